package it.ramp.restage.client;

import icyllis.modernui.core.Context;
import icyllis.modernui.graphics.Canvas;
import icyllis.modernui.view.View;

import javax.annotation.Nonnull;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

/**
 * View che mostra l'icona di un item.
 * Il disegno vero e proprio viene delegato a {@link ItemIconRenderer}, che usa
 * il rendering vanilla di Minecraft.
 */
public class ItemIconView extends View {

    private ItemStack stack = ItemStack.EMPTY;

    public ItemIconView(Context context) {
        super(context);
    }

    public void setStack(ItemStack stack) {
        // Null becomes EMPTY so onDraw can call isEmpty() without a null check.
        this.stack = stack != null ? stack : ItemStack.EMPTY;
        invalidate();
    }

    @Override
    protected void onDraw(@Nonnull Canvas canvas) {
        if (stack.isEmpty() || ItemIconRenderer.isRendering()) return;

        int viewWidth = getWidth();
        if (viewWidth <= 0) return;

        // getLocationInWindow restituisce pixel fisici; converti in unita GUI di MC
        int[] loc = new int[2];
        getLocationInWindow(loc);
        Minecraft mc = Minecraft.getInstance();
        double guiScale = mc.getWindow().getGuiScale();
        // The cast truncates toward zero. At guiScale 3, physical x 100 gives GUI x 33.
        int mcX = (int) (loc[0] / guiScale);
        int mcY = (int) (loc[1] / guiScale);

        // renderItem disegna 16x16 unita di MC. Scala per farle corrispondere a viewWidth px-fisici.
        float scale = viewWidth / (16f * (float) guiScale);

        // Example: a 96 px wide view at guiScale 3 gives scale 96 / 48 = 2, so the 16-unit icon
        // spans 32 GUI units, which is 96 px.
        ItemIconRenderer.schedule(stack, mcX, mcY, scale, this);
    }
}
