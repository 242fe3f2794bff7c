/*
 * Connects game events to the stage logic in StageManager. Crafting, kills, login and earned
 * advancements feed unlock checks. Item pickup, right-click, attacks, armor equipping, inventory
 * holding and dimension travel are checked against the player's active restriction and are
 * cancelled or undone. Every handler except the logout one returns early unless the acting entity
 * is a ServerPlayer. Block messages go out only while STAGE_NOTIFY_ON_BLOCK is on, and pickup
 * messages are rate-limited per player through a shared concurrent map.
 */
package it.ramp.restage;

import it.ramp.restage.client.StageClientCache;
import it.ramp.restage.conditions.AdvancementUnlockCondition;
import it.ramp.restage.conditions.StageUnlockCondition;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class StageEventHandler {

    /**
     * Maps each player's UUID to the time in milliseconds of their last pickup-block message;
     * entries are overwritten per player and are not removed in this class.
     */
    private static final Map<UUID, Long> pickupMsgCooldown = new ConcurrentHashMap<>();
    /**
     * Example: a message sent at t=1000 silences a block at t=2500 (1500 < 2000), while a block at
     * t=3000 sends again.
     */
    private static final long            PICKUP_MSG_COOLDOWN_MS = 2000L;

    /**
     * Prefers the restriction's own message function when it exists and returns non-null for the
     * stack. Otherwise it fills the config template by replacing each "%s" with the stage, so
     * "Requires %s" with stage "nether" becomes "Requires nether"; a null template gives an empty
     * message.
     */
    private static Component resolveMsg(
            Function<ItemStack, Component> custom,
            ItemStack stack, ModConfigSpec.ConfigValue<String> cfg, String stage) {
        if (custom != null) {
            Component c = custom.apply(stack);
            if (c != null) return c;
        }
        String tmpl = cfg.get();
        return Component.literal(tmpl != null ? tmpl.replace("%s", stage) : "");
    }

    // ── Stage Unlock Events ───────────────────────────────────────
    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The registry id of the crafted item, not the stack, is what tryUnlockViaCraft receives;
        // a null key skips the call.
        ResourceLocation outputId =
                BuiltInRegistries.ITEM.getKey(event.getCrafting().getItem());
        if (outputId != null) StageManager.tryUnlockViaCraft(player, outputId);
    }

    @SubscribeEvent
    public static void onEntityTravelToDimension(EntityTravelToDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ResourceLocation dim = event.getDimension().location();
        if (StageManager.isDimensionBlocked(player, dim)) {
            // Cancelling stops the travel outright; the message names the stage reported by
            // getDimensionBlockingStage for that dimension.
            event.setCanceled(true);
            if (ReStageConfig.STAGE_NOTIFY_ON_BLOCK.get()) {
                player.sendSystemMessage(Component.literal(
                        ReStageConfig.STAGE_DIMENSION_BLOCKED_MSG.get().replace("%s",
                        StageManager.getDimensionBlockingStage(player, dim))));
            }
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // The killer is read from the damage source, so deaths with no player attacker unlock
        // nothing.
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) return;
        ResourceLocation entityType =
                BuiltInRegistries.ENTITY_TYPE.getKey(event.getEntity().getType());
        if (entityType == null) return;
        StageManager.tryUnlockViaKill(player, entityType);
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Stages are synced first, then the advancement catch-up may unlock more through
        // StageManager.
        StageManager.syncPlayer(player);
        checkAdvancementsForPlayer(player);
    }

    /**
     * Catches up unlocks for advancements finished before login. For each advancement condition
     * whose stage the player lacks, it scans every server advancement for the matching id and
     * unlocks only when that progress is done. The break ends the scan at the first id match,
     * whether or not it was done.
     */
    private static void checkAdvancementsForPlayer(ServerPlayer player) {
        for (StageUnlockCondition cond : StageManager.getUnlockConditions()) {
            if (!(cond instanceof AdvancementUnlockCondition ac)) continue;
            if (StageManager.hasStage(player, ac.stage())) continue;
            for (AdvancementHolder holder : player.server.getAdvancements().getAllAdvancements()) {
                if (!holder.id().equals(ac.advancement())) continue;
                AdvancementProgress progress = player.getAdvancements()
                        .getOrStartProgress(holder);
                if (progress.isDone()) StageManager.tryUnlockViaAdvancement(player, ac.advancement());
                break;
            }
        }
    }

    /** Advancements earned during play unlock their stages at once, not at the next login. */
    @SubscribeEvent
    public static void onAdvancementEarned(AdvancementEvent.AdvancementEarnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Only the earned advancement's id is passed; tryUnlockViaAdvancement receives it and no
        // stage check happens here.
        StageManager.tryUnlockViaAdvancement(player, event.getAdvancement().id());
    }

    // ── Item Restrictions ─────────────────────────────────────────
    @SubscribeEvent
    public static void onItemPickup(ItemEntityPickupEvent.Pre event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        ItemStack stack = event.getItemEntity().getItem();
        StageManager.getActiveRestriction(player, stack)
                .filter(r -> !r.isCanPickedUp())
                .ifPresent(r -> {
                    // The pickup is denied on every attempt; only the message below is throttled.
                    event.setCanPickup(TriState.FALSE);
                    if (!ReStageConfig.STAGE_NOTIFY_ON_BLOCK.get()) return;
                    long now  = System.currentTimeMillis();
                    Long last = pickupMsgCooldown.get(player.getUUID());
                    // A missing entry means no earlier message, so the first block always
                    // notifies.
                    if (last != null && now - last < PICKUP_MSG_COOLDOWN_MS) return;
                    pickupMsgCooldown.put(player.getUUID(), now);
                    player.sendSystemMessage(resolveMsg(
                            r.getPickupMessage(), stack,
                            ReStageConfig.ITEM_RESTRICT_PICKUP_MSG, r.getStage()));
                });
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack stack = event.getItemStack();
        StageManager.getActiveRestriction(player, stack)
                .filter(r -> !r.isCanItemBeRightClicked())
                .ifPresent(r -> {
                    // Cancelling stops the item's use.
                    event.setCanceled(true);
                    if (!ReStageConfig.STAGE_NOTIFY_ON_BLOCK.get()) return;
                    player.sendSystemMessage(resolveMsg(
                            r.getUsageMessage(), stack,
                            ReStageConfig.ITEM_RESTRICT_USE_MSG, r.getStage()));
                });
    }

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack stack = player.getMainHandItem();
        // A bare hand has no item to restrict, so attacks with it are never checked.
        if (stack.isEmpty()) return;
        StageManager.getActiveRestriction(player, stack)
                .filter(r -> !r.isCanAttack() || !r.isCanItemBeLeftClicked())
                .ifPresent(r -> {
                    event.setCanceled(true);
                    if (!ReStageConfig.STAGE_NOTIFY_ON_BLOCK.get()) return;
                    player.sendSystemMessage(resolveMsg(
                            r.getUsageMessage(), stack,
                            ReStageConfig.ITEM_RESTRICT_ATTACK_MSG, r.getStage()));
                });
    }

    @SubscribeEvent
    public static void onEquipChange(LivingEquipmentChangeEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack newItem = event.getTo();
        if (newItem.isEmpty()) return;
        EquipmentSlot slot = event.getSlot();
        // Only the four armor slots are policed; hand and offhand changes pass through.
        boolean isArmorSlot = slot == EquipmentSlot.HEAD || slot == EquipmentSlot.CHEST
                || slot == EquipmentSlot.LEGS || slot == EquipmentSlot.FEET;
        if (!isArmorSlot) return;

        StageManager.getActiveRestriction(player, newItem)
                .filter(r -> !r.isCanBeEquipped())
                .ifPresent(r -> {
                    // The undo runs as a later server task and re-reads the slot, so if the item
                    // was moved away or replaced by an allowed one, nothing is done.
                    player.getServer().execute(() -> {
                        ItemStack current = player.getItemBySlot(slot);
                        if (current.isEmpty()) return;
                        if (StageManager.getActiveRestriction(player, current)
                                .map(x -> !x.isCanBeEquipped()).orElse(false)) {
                            // The slot is emptied before the stack is added back to the inventory,
                            // so the item is never in both places. What does not fit is dropped.
                            player.setItemSlot(slot, ItemStack.EMPTY);
                            if (!player.getInventory().add(current)) player.drop(current, false);
                            // The message uses the restriction found in the first check, with the
                            // stack now in the slot.
                            if (ReStageConfig.STAGE_NOTIFY_ON_BLOCK.get())
                                player.sendSystemMessage(resolveMsg(
                                        r.getUsageMessage(), current,
                                        ReStageConfig.ITEM_RESTRICT_EQUIP_MSG, r.getStage()));
                        }
                    });
                });
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Scans once per 20 ticks per player, at tickCount 0, 20, 40 and so on.
        if (player.tickCount % 20 != 0) return;
        Inventory inv = player.getInventory();
        // Walks every slot the inventory reports, not only the hotbar.
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.isEmpty()) continue;
            final int slot = i;
            StageManager.getActiveRestriction(player, stack)
                    .filter(r -> !r.isCanBeStoredInInventory())
                    .ifPresent(r -> {
                        // The slot is cleared before dropping so the stack is never both held and
                        // on the ground.
                        inv.setItem(slot, ItemStack.EMPTY);
                        player.drop(stack, false);
                        if (!ReStageConfig.STAGE_NOTIFY_ON_BLOCK.get()) return;
                        player.sendSystemMessage(resolveMsg(
                                r.getDropMessage(), stack,
                                ReStageConfig.ITEM_RESTRICT_INVENTORY_MSG, r.getStage()));
                    });
        }
    }

    // ── Client: cache cleanup on logout ──────────────────────────
    @SubscribeEvent
    @OnlyIn(Dist.CLIENT)
    public static void onPlayerLoggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Runs only on the client when leaving a server, emptying the cached stage data there.
        StageClientCache.clear();
    }
}
