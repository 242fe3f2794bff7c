/*
 * Client-only game-bus listeners: on each post player tick they open the stage screen for every
 * queued press of the stage key while the GUI config allows it, and on each item tooltip they add
 * one line naming the stage that locks every recipe producing that item. The tooltip path depends
 * on StageClientCache, which keeps per-item results until the next sync.
 */
package it.ramp.restage.client;

import it.ramp.restage.ReStageConfig;
import it.ramp.restage.StageManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Handler eventi client-side per ReStage.
 *
 * Gestisce:
 *   - Apertura GUI stage da tastiera
 *   - Tooltip "stage bloccato" sugli item
 */
@EventBusSubscriber(modid = "restage", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public class StageClientEvents {

    // =========================================================================
    // === Keyboard — apertura GUI =============================================
    // =========================================================================

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Only the local player's tick handles keys; ticks of other player entities are ignored.
        if (!(event.getEntity() instanceof LocalPlayer)) return;
        if (!ReStageConfig.ENABLE_GUI.get()) return;

        // Consuma tutti i click pendenti, aprendo la GUI per ciascuno
        while (StageKeyMapping.OPEN_STAGE_SCREEN.consumeClick()) {
            Minecraft.getInstance().setScreen(new StageScreen());
        }
    }

    // =========================================================================
    // === Tooltip — item bloccati dagli stage =================================
    // =========================================================================

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        if (event.getItemStack().isEmpty()) return;
        // Early exit: with no blocked recipes the stage lookup would return empty anyway, so the
        // registry lookup is skipped.
        if (StageClientCache.getBlockedRecipes().isEmpty()) return;

        ResourceLocation itemId = BuiltInRegistries.ITEM
                .getKey(event.getItemStack().getItem());
        if (itemId == null) return;

        // An empty string means not blocked.
        String blockingStage = StageClientCache.getBlockingStageForItem(itemId);
        if (!blockingStage.isEmpty()) {
            String tooltip = StageClientCache.getItemBlockedTooltip();
            // String.replace swaps every literal "%s", so a template like "Locked by %s" takes the
            // formatted stage name, while a template without "%s" is shown unchanged.
            String formatted = tooltip.contains("%s")
                    ? tooltip.replace("%s", StageManager.formatStage(blockingStage))
                    : tooltip;
            event.getToolTip().add(Component.literal(formatted));
        }
    }
}
