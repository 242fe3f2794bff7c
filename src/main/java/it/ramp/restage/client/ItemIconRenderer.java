package it.ramp.restage.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * Disegna le icone degli item nei widget ModernUI usando il rendering vanilla di Minecraft.
 * Le icone vengono renderizzate nell'evento
 * ScreenEvent.Render.Post alle coordinate di Minecraft (unita GUI), scalate per farle
 * corrispondere alla posizione dei view in pixel fisici ModernUI.
 *
 * Coda thread-safe poll-destructive: ogni icona viene disegnata una sola volta e poi rimossa.
 * {@code isRendering} previene la ri-accodatura da parte di {@link ItemIconView} durante
 * l'esecuzione di {@link #onRenderScreenPost}.
 */
@EventBusSubscriber(modid = "restage", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public class ItemIconRenderer {

    /**
     * Un'icona in sospeso da disegnare.
     *
     * @param stack      l'item da disegnare
     * @param x          coordinata X in unità GUI di Minecraft (non punti logici ModernUI)
     * @param y          coordinata Y in unità GUI di Minecraft (non punti logici ModernUI)
     * @param scale      rapporto: (dimensione view in px fisici ModernUI) / (16 * guiScale)
     * @param view       la ItemIconView che ha richiesto questo rendering
     */
    private record PendingIcon(ItemStack stack, int x, int y, float scale, ItemIconView view) {}

    /**
     * Concurrent queue so schedule() and the drain loop below can add and poll without a shared
     * lock.
     */
    private static final ConcurrentLinkedQueue<PendingIcon> pending = new ConcurrentLinkedQueue<>();

    /** true mentre il listener RenderPost e' in esecuzione. */
    private static volatile boolean rendering = false;

    /** true mentre il listener RenderPost sta disegnando le icone. */
    static boolean isRendering() {
        return rendering;
    }

    /** Accodato dai metodi onDraw() di ItemIconView. */
    static void schedule(ItemStack stack, int x, int y, float scale, ItemIconView view) {
        pending.add(new PendingIcon(stack, x, y, scale, view));
    }

    @SubscribeEvent
    public static void onRenderScreenPost(ScreenEvent.Render.Post event) {
        // Evita passate di rendering annidate.
        // pending.poll() drena la coda: ogni icona processata viene rimossa.
        if (rendering || pending.isEmpty()) return;
        // Set before the loop so any onDraw that runs while icons are being drawn sees
        // isRendering() and does not queue the same icon again.
        rendering = true;

        try {
            GuiGraphics gg = event.getGuiGraphics();
            PendingIcon icon;
            while ((icon = pending.poll()) != null) {
                PoseStack pose = gg.pose();
                // Push and pop for each icon so one icon's translate and scale never carry over to
                // the next icon or the rest of the screen.
                pose.pushPose();
                pose.translate(icon.x(), icon.y(), 0.0f);
                // Scale comes after translate, so the 16x16 item grows from (x, y). For example,
                // scale 2 covers 32x32 GUI units starting at that corner.
                pose.scale(icon.scale(), icon.scale(), 1.0f);
                gg.renderItem(icon.stack(), 0, 0);
                pose.popPose();
                // Richiede un nuovo disegno della view.
                // postInvalidate() e' sicuro da chiamare da qualsiasi thread.
                icon.view().postInvalidate();
            }
        } finally {
            // Reset in finally so an exception from renderItem cannot leave the flag set and block
            // every later pass.
            rendering = false;
        }
    }
}
