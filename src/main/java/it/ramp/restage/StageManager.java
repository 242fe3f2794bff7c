package it.ramp.restage;

import it.ramp.restage.conditions.AdvancementUnlockCondition;
import it.ramp.restage.conditions.ConditionParser;
import it.ramp.restage.conditions.CraftUnlockCondition;
import it.ramp.restage.conditions.ItemUnlockCondition;
import it.ramp.restage.conditions.KillUnlockCondition;
import it.ramp.restage.conditions.StagePrerequisiteCondition;
import it.ramp.restage.conditions.StageUnlockCondition;
import it.ramp.restage.items.ItemRestriction;
import it.ramp.restage.network.StageSyncPacket;
import it.ramp.restage.rules.DimensionStageRule;
import it.ramp.restage.rules.OutputStageRule;
import it.ramp.restage.rules.RegexOutputStageRule;
import it.ramp.restage.rules.StageRule;
import it.ramp.restage.rules.StageRuleParser;
import it.ramp.restage.ui.StageRuleStorage;
import it.ramp.restage.ui.UIStageRule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Central hub: stage data queries, rule matching, unlock condition evaluation,
 * and progress tracking dispatch.
 *
 * Uses the Minecraft server overworld SavedData for persistent player stages.
 * Loaded rules/conditions are published as immutable lists.
 */
public final class StageManager {
    private StageManager() {}

    private static final Logger LOGGER = LoggerFactory.getLogger(StageManager.class);

    // ── Cached & immutable rules/conditions ──────────────────────────────

    private static volatile List<StageRule> recipeRules = List.of();
    private static volatile List<DimensionStageRule> dimensionRules = List.of();
    private static volatile List<StageUnlockCondition> unlockConditions = List.of();

    /** Pre-computed: player → set of output item ResourceLocations that are blocked. */
    private static final Map<UUID, Set<ResourceLocation>> blockedOutputCache = new ConcurrentHashMap<>();

    /** Fast-path: IdentityHashMap<Recipe<?>, ResourceLocation> built when rules are loaded. */
    private static volatile Map<Recipe<?>, ResourceLocation> recipeIdMap = Map.of();

    /** Pending KubeJS rules, merged after the config rules in loadRules(). */
    private static final List<StageRule> pendingKubeRecipe = new ArrayList<>();
    private static final List<DimensionStageRule> pendingKubeDimension = new ArrayList<>();
    private static final List<StageUnlockCondition> pendingKubeConditions = new ArrayList<>();
    private static final List<ItemRestriction> pendingKubeItemRestrictions = new ArrayList<>();

    /** Item-level restrictions from KubeJS and UI-created rules. */
    private static volatile List<ItemRestriction> itemRestrictions = List.of();

    // ══════════════════════════════════════════════════════════════════════
    //  Recipe ID map & output rule resolution
    // ══════════════════════════════════════════════════════════════════════

    public static void buildRecipeIdMap(MinecraftServer server) {
        // Keyed by object identity, not equals(), so a lookup only hits the exact Recipe instances
        // the recipe manager held when this map was built. Rebuild it whenever the recipe
        // manager's contents are replaced.
        var map = new IdentityHashMap<Recipe<?>, ResourceLocation>();
        server.getRecipeManager().getRecipes().forEach(holder ->
                map.put(holder.value(), holder.id()));
        // The unmodifiable wrapper still looks up by identity. It is swapped in with a single
        // volatile write, so readers see either the old map or the new one, never a half-built
        // one.
        recipeIdMap = Collections.unmodifiableMap(map);
    }

    private static void resolveOutputRules(MinecraftServer server) {
        Collection<RecipeHolder<?>> allRecipes = server.getRecipeManager().getRecipes();
        var registries = server.registryAccess();
        for (StageRule rule : recipeRules) {
            if (rule instanceof OutputStageRule outputRule) {
                outputRule.resolve(allRecipes, registries);
            } else if (rule instanceof RegexOutputStageRule regexRule) {
                regexRule.resolve(allRecipes, registries);
            }
        }
    }

    public static boolean isRecipeObjectBlocked(Recipe<?> recipe) {
        // There is no player here, so the global check decides: a rule blocks unless some online
        // player holds its stage.
        if (recipeRules.isEmpty()) return false;
        var id = recipeIdMap.get(recipe);
        // A recipe object that was not in the manager at the last build is treated as unblocked.
        if (id == null) return false;
        return isRecipeBlockedGlobally(id);
    }

    public static boolean isItemOutputBlocked(ServerPlayer player, ResourceLocation itemId) {
        return getBlockedOutputItems(player).contains(itemId);
    }

    /**
     * Returns true only if EVERY recipe that produces {@code itemId} is currently blocked
     * for this player (i.e. they cannot craft it by any means). Returns false if any
     * unblocked recipe exists, or if the item has no recipes at all.
     */
    public static boolean isItemCompletelyBlocked(ServerPlayer player, ResourceLocation itemId) {
        var server = ServerLifecycleHooks.getCurrentServer();
        if (server == null || recipeRules.isEmpty()) return false;
        boolean foundAnyRecipe = false;
        for (var recipeHolder : server.getRecipeManager().getRecipes()) {
            try {
                var result = recipeHolder.value().getResultItem(server.registryAccess());
                // Recipes whose result is empty do not count as producing the item. A recipe that
                // throws is skipped the same way and never sets foundAnyRecipe.
                if (result.isEmpty()) continue;
                var outId = BuiltInRegistries.ITEM.getKey(result.getItem());
                if (!itemId.equals(outId)) continue;
                foundAnyRecipe = true;
                // Check if this recipe is blocked for the player
                boolean thisRecipeBlocked = false;
                for (StageRule rule : recipeRules) {
                    if (rule.blocksRecipe(recipeHolder.id()) && !effectivelyHasStage(player, rule.stage())) {
                        thisRecipeBlocked = true;
                        break;
                    }
                }
                if (!thisRecipeBlocked) return false; // found at least one usable recipe
            } catch (Exception e) { /* skip */ }
        }
        return foundAnyRecipe; // only completely blocked if we found recipes and all were blocked
    }

    private static Set<ResourceLocation> getBlockedOutputItems(ServerPlayer player) {
        // Cached per player UUID. Anything that changes a player's stages must go through
        // syncPlayer, or this set stays stale until loadRules clears the whole cache.
        return blockedOutputCache.computeIfAbsent(player.getUUID(), uuid -> computeBlockedOutputItems(player));
    }

    /**
     * An item lands in this set if ANY recipe producing it is blocked, even when another recipe
     * for it is usable. isItemCompletelyBlocked is the all-recipes variant.
     */
    private static Set<ResourceLocation> computeBlockedOutputItems(ServerPlayer player) {
        var server = ServerLifecycleHooks.getCurrentServer();
        if (server == null || recipeRules.isEmpty()) return Set.of();
        Set<ResourceLocation> blocked = new HashSet<>();
        for (var recipeHolder : server.getRecipeManager().getRecipes()) {
            ResourceLocation id = recipeHolder.id();
            for (StageRule rule : recipeRules) {
                if (rule.blocksRecipe(id) && !effectivelyHasStage(player, rule.stage())) {
                    try {
                        var result = recipeHolder.value().getResultItem(server.registryAccess());
                        if (!result.isEmpty()) {
                            var outId = BuiltInRegistries.ITEM.getKey(result.getItem());
                            if (outId != null) blocked.add(outId);
                        }
                    } catch (Exception e) { /* skip problematic recipes */ }
                    // This break sits outside the try. Once one rule blocks the recipe, no further
                    // rules are checked, even if reading the result threw.
                    break;
                }
            }
        }
        return Collections.unmodifiableSet(blocked);
    }

    // ══════════════════════════════════════════════════════════════════════
    //  Config loading
    // ══════════════════════════════════════════════════════════════════════

    /** Load (or reload) all rules & conditions from config. */
    public static void loadRules() {
        // Order matters: config rules first, then pending KubeJS rules, then UI rules. Lookups
        // that return the first blocking rule report the stage of the earliest matching entry in
        // this order.
        List<StageRule> fromConfig = new ArrayList<>(
                StageRuleParser.parseRecipeRules(ReStageConfig.STAGE_RECIPE_RULES.get()));
        fromConfig.addAll(pendingKubeRecipe);

        List<DimensionStageRule> dimFromConfig = new ArrayList<>(
                StageRuleParser.parseDimensionRules(ReStageConfig.STAGE_DIMENSION_RULES.get()));
        dimFromConfig.addAll(pendingKubeDimension);

        List<StageUnlockCondition> condFromConfig = new ArrayList<>(
                ConditionParser.parse(ReStageConfig.STAGE_UNLOCK_CONDITIONS.get()));
        condFromConfig.addAll(pendingKubeConditions);

        // UI rules may add to any of the four lists, so every list must be built before any of
        // them is published.
        List<ItemRestriction> restrictFromKube = new ArrayList<>(pendingKubeItemRestrictions);

        // Add UI-created rules from storage
        for (UIStageRule uiRule : StageRuleStorage.load()) {
            uiRule.addToLists(fromConfig, dimFromConfig, condFromConfig, restrictFromKube);
        }

        // Each list is replaced whole. A reader still holding an old list keeps iterating that
        // list safely. The four writes are separate, though, so a reader may briefly combine new
        // recipe rules with old dimension rules.
        recipeRules = Collections.unmodifiableList(fromConfig);
        dimensionRules = Collections.unmodifiableList(dimFromConfig);
        unlockConditions = Collections.unmodifiableList(condFromConfig);
        itemRestrictions = Collections.unmodifiableList(restrictFromKube);

        // Cleared after the new rules are published, so recomputed entries use the new rules.
        blockedOutputCache.clear();
        var server = ServerLifecycleHooks.getCurrentServer();
        // Without a running server, the recipe ID map keeps its previous contents and output rules
        // stay unresolved until a later load happens with a server.
        if (server != null) {
            buildRecipeIdMap(server);
            resolveOutputRules(server);
        }

        LOGGER.info("[Stages] Loaded {} recipe rules, {} dimension rules, {} conditions, {} item restrictions",
                recipeRules.size(), dimensionRules.size(), unlockConditions.size(), itemRestrictions.size());
    }

    /** Clears the pending KubeJS rule lists. */
    public static void clearPendingKubeRules() {
        // Pending lists survive loadRules and are merged again on every reload until this is
        // called.
        pendingKubeRecipe.clear();
        pendingKubeDimension.clear();
        pendingKubeConditions.clear();
        pendingKubeItemRestrictions.clear();
    }

    /** Adds KubeJS recipe-level stage rules as pending. */
    public static void addPendingKubeRecipeRules(List<StageRule> rules) {
        pendingKubeRecipe.addAll(rules);
    }

    /** Adds KubeJS dimension rules as pending. */
    public static void addPendingKubeDimensionRules(List<DimensionStageRule> rules) {
        pendingKubeDimension.addAll(rules);
    }

    /** Adds KubeJS conditions as pending. */
    public static void addPendingKubeConditions(List<StageUnlockCondition> conditions) {
        pendingKubeConditions.addAll(conditions);
    }

    /** Adds KubeJS item restrictions as pending. */
    public static void addPendingKubeItemRestrictions(List<ItemRestriction> restrictions) {
        pendingKubeItemRestrictions.addAll(restrictions);
    }

    /**
     * Returns the first active (blocking) ItemRestriction for this player+stack, or empty.
     */
    public static Optional<ItemRestriction> getActiveRestriction(ServerPlayer player, ItemStack stack) {
        // An empty stack is never restricted. Among several matching restrictions, the first one
        // in list order whose stage the player lacks wins.
        if (stack.isEmpty() || itemRestrictions.isEmpty()) return Optional.empty();
        for (ItemRestriction r : itemRestrictions) {
            if (r.isRestricted(stack) && !effectivelyHasStage(player, r.getStage()))
                return Optional.of(r);
        }
        return Optional.empty();
    }

    /** Returns the current item restrictions (immutable). */
    public static List<ItemRestriction> getItemRestrictions() {
        return itemRestrictions;
    }

    // ══════════════════════════════════════════════════════════════════════
    //  Data access — delegated to server overworld SavedData
    // ══════════════════════════════════════════════════════════════════════

    private static StageSavedData data(ServerLevel level) {
        // All players' stages and progress live in the overworld's saved data, whatever dimension
        // the player is in.
        return StageSavedData.get(level.getServer().overworld());
    }

    public static boolean hasStage(ServerPlayer player, String stage) {
        // Assumes a server-side player, whose level is always a ServerLevel.
        return data((ServerLevel) player.level()).hasStage(player.getUUID(), stage);
    }

    public static Set<String> getStages(ServerPlayer player) {
        return data((ServerLevel) player.level()).getStages(player.getUUID());
    }

    // ── Stage modification ───────────────────────────────────────────────

    public static void addStage(ServerPlayer player, String stage) {
        data(player.getServer().overworld()).addStage(player.getUUID(), stage);
        // Syncs even when the stage was already held. removeStage, by contrast, syncs only when
        // something was actually removed.
        syncPlayer(player);
    }

    public static boolean removeStage(ServerPlayer player, String stage) {
        boolean removed = data(player.getServer().overworld()).removeStage(player.getUUID(), stage);
        if (removed) syncPlayer(player);
        return removed;
    }

    public static void removeAllStages(ServerPlayer player) {
        data(player.getServer().overworld()).clearStages(player.getUUID());
        syncPlayer(player);
    }

    /** Formats a stage key for display: underscores become spaces, each word gets first letter uppercased. */
    public static String formatStage(String stage) {
        // Example: "IRON_age" becomes "Iron Age". A doubled underscore, as in "a__b", gives "A
        // B". Trailing underscores vanish because split drops trailing empty strings, and a
        // leading underscore adds no space, so "_x" becomes "X". An empty key gives "".
        String[] words = stage.split("_");
        StringBuilder sb = new StringBuilder();
        for (String word : words) {
            if (sb.length() > 0) sb.append(' ');
            if (!word.isEmpty())
                sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1).toLowerCase());
        }
        return sb.toString();
    }

    // ══════════════════════════════════════════════════════════════════════
    //  Recipe blocking
    // ══════════════════════════════════════════════════════════════════════

    /** Check if a recipe should be blocked for this player — single-pass. */
    public static boolean isRecipeBlocked(ServerPlayer player, ResourceLocation recipeId) {
        // Any single matching rule whose stage is not effective blocks. When several rules name
        // the same recipe, the player needs every one of their stages.
        for (StageRule rule : recipeRules) {
            if (rule.blocksRecipe(recipeId)) {
                if (!effectivelyHasStage(player, rule.stage())) return true;
            }
        }
        return false;
    }

    /** Returns true if a rule blocks the recipe and no online player holds that rule's stage. */
    public static boolean isRecipeBlockedGlobally(ResourceLocation recipeId) {
        var server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return false;
        // With nobody online, every rule that matches the recipe blocks.
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        for (StageRule rule : recipeRules) {
            if (!rule.blocksRecipe(recipeId)) continue;
            // Uses plain hasStage, not effectivelyHasStage, so prerequisites are ignored in the
            // global check.
            boolean anyHasStage = players.stream().anyMatch(p -> StageManager.hasStage(p, rule.stage()));
            if (!anyHasStage) return true;
        }
        return false;
    }

    /** Check if a dimension should be blocked for this player. */
    public static boolean isDimensionBlocked(ServerPlayer player, ResourceLocation dimensionId) {
        for (DimensionStageRule rule : dimensionRules) {
            if (rule.blocksDimension(dimensionId)) {
                if (!effectivelyHasStage(player, rule.stage())) return true;
            }
        }
        return false;
    }

    /**
     * Returns "?" when no rule blocks, so callers always get a printable value.
     */
    public static String getBlockingStage(ServerPlayer player, ResourceLocation recipeId) {
        for (StageRule rule : recipeRules) {
            if (rule.blocksRecipe(recipeId) && !effectivelyHasStage(player, rule.stage()))
                return rule.stage();
        }
        return "?";
    }

    public static String getDimensionBlockingStage(ServerPlayer player, ResourceLocation dim) {
        for (DimensionStageRule rule : dimensionRules) {
            if (rule.blocksDimension(dim) && !effectivelyHasStage(player, rule.stage()))
                return rule.stage();
        }
        return "?";
    }

    // ══════════════════════════════════════════════════════════════════════
    //  Auto-unlock event handlers
    // ══════════════════════════════════════════════════════════════════════

    /** Called when a mob is killed by a player. */
    public static void tryUnlockViaKill(ServerPlayer player, ResourceLocation entityType) {
        var savedData = data(player.getServer().overworld());
        // Every matching kill condition counts the same kill. Conditions for a stage already held,
        // or whose prerequisites are unmet, do not advance.
        for (var cond : unlockConditions) {
            if (cond instanceof KillUnlockCondition killCond) {
                if (killCond.entityType().equals(entityType)
                        && !hasStage(player, killCond.stage())
                        && meetsPrerequisites(player, killCond.stage())) {
                    int newVal = savedData.incrementProgress(player.getUUID(), killCond.progressKey());
                    // When the count is reached and every other condition of the stage is met,
                    // grantStage also syncs. Otherwise the sync only pushes the new progress
                    // number to the client.
                    if (newVal >= killCond.count() && allConditionsMet(player, killCond.stage())) {
                        // Later conditions in this loop for the same stage now see the stage held
                        // and skip it.
                        grantStage(player, killCond.stage());
                    } else {
                        syncPlayer(player);
                    }
                }
            }
        }
    }

    /** Called when an item is crafted by a player. */
    public static void tryUnlockViaCraft(ServerPlayer player, ResourceLocation outputItem) {
        var savedData = data(player.getServer().overworld());
        for (var cond : unlockConditions) {
            if (cond instanceof CraftUnlockCondition craftCond) {
                if (craftCond.item().equals(outputItem)
                        && !hasStage(player, craftCond.stage())
                        && meetsPrerequisites(player, craftCond.stage())) {
                    int newVal = savedData.incrementProgress(player.getUUID(), craftCond.progressKey());
                    if (newVal >= craftCond.count() && allConditionsMet(player, craftCond.stage())) {
                        grantStage(player, craftCond.stage());
                    } else {
                        syncPlayer(player);
                    }
                }
            }
        }
    }

    /** Called when an advancement is completed. */
    public static void tryUnlockViaAdvancement(ServerPlayer player, ResourceLocation advId) {
        // Advancements carry no progress counter. The first match grants the stage, subject to
        // prerequisites and the stage's other conditions.
        for (var cond : unlockConditions) {
            if (cond instanceof AdvancementUnlockCondition advCond) {
                if (advCond.advancement().equals(advId)
                        && !hasStage(player, advCond.stage())
                        && meetsPrerequisites(player, advCond.stage())
                        && allConditionsMet(player, advCond.stage())) {
                    grantStage(player, advCond.stage());
                }
            }
        }
    }

    // ══════════════════════════════════════════════════════════════════════
    //  Manual unlock via item submission
    // ══════════════════════════════════════════════════════════════════════

    /**
     * Attempts to unlock the given stage for a player by submitting item conditions.
     * All item conditions for the stage must be satisfied, plus all other conditions for the stage.
     * Returns true if the stage was granted.
     */
    public static boolean tryUnlockViaItemSubmission(ServerPlayer player, String targetStage) {
        // Three phases: check every item condition, then every non-item condition, and only then
        // take items. Nothing is consumed unless all checks pass.
        if (hasStage(player, targetStage)) return false;

        // Collect item conditions for this stage
        var itemConds = unlockConditions.stream()
                .filter(c -> c instanceof ItemUnlockCondition ic && ic.stage().equals(targetStage))
                .map(c -> (ItemUnlockCondition) c)
                .collect(Collectors.toList());

        // A stage with no item conditions can never be unlocked through submission.
        if (itemConds.isEmpty()) return false;

        // Check all item conditions can be fulfilled
        for (var cond : itemConds) {
            // Counts only the main inventory list. Armor and offhand slots are not included.
            // Conditions naming the same item add up, as all of them are consumed below.
            int available = countItemsInInventory(player, cond.item());
            int needed = itemConds.stream().filter(c -> c.item().equals(cond.item()))
                    .mapToInt(ItemUnlockCondition::count).sum();
            if (available < needed) {
                // The message template receives the condition's display text through its format
                // placeholder. It is sent only when block notifications are enabled.
                if (ReStageConfig.STAGE_NOTIFY_ON_BLOCK.get()) {
                    player.sendSystemMessage(Component.literal(
                            ReStageConfig.STAGE_MISSING_ITEMS_MSG.get().replace("%s", cond.displayText())));
                }
                return false;
            }
        }

        // Check all other conditions for this stage are also met
        for (var cond : unlockConditions) {
            // Prerequisite conditions for the target stage are enforced here through
            // isConditionMet.
            if (cond.stage().equals(targetStage) && !(cond instanceof ItemUnlockCondition)) {
                if (!isConditionMet(player, cond)) {
                    if (ReStageConfig.STAGE_NOTIFY_ON_BLOCK.get()) {
                        player.sendSystemMessage(Component.literal(
                                ReStageConfig.STAGE_CONDITION_NOT_MET_MSG.get().replace("%s", cond.displayText())));
                    }
                    return false;
                }
            }
        }

        // Consume items
        for (var cond : itemConds) consumeItems(player, cond.item(), cond.count());

        // Grant
        grantStage(player, targetStage);
        return true;
    }

    // ══════════════════════════════════════════════════════════════════════
    //  Grant stage (with title + chat + sync)
    // ══════════════════════════════════════════════════════════════════════

    /** Grants a stage to a player with fancy title and chat message. */
    public static void grantStage(ServerPlayer player, String stage) {
        data(player.getServer().overworld()).addStage(player.getUUID(), stage);

        // Title
        player.connection.send(new ClientboundSetTitlesAnimationPacket(10, 70, 20));
        player.connection.send(new ClientboundSetSubtitleTextPacket(
                Component.literal(ReStageConfig.STAGE_GRANT_SUBTITLE.get().replace("%s", formatStage(stage)))));
        player.connection.send(new ClientboundSetTitleTextPacket(
                Component.literal(ReStageConfig.STAGE_GRANT_TITLE.get())));

        // Chat
        if (ReStageConfig.STAGE_NOTIFY_ON_BLOCK.get()) {
            player.sendSystemMessage(Component.literal(
                    ReStageConfig.STAGE_GRANT_CHAT_MSG.get().replace("%s", formatStage(stage))));
        }

        syncPlayer(player);
    }

    // ══════════════════════════════════════════════════════════════════════
    //  Sync
    // ══════════════════════════════════════════════════════════════════════

    /** Sends stage data + conditions + progress to client. */
    public static void syncPlayer(ServerPlayer player) {
        // Invalidate output item cache so restrictions are recomputed with the updated stage set
        blockedOutputCache.remove(player.getUUID());
        var savedData = data(player.getServer().overworld());
        // The stages sent to the client are the raw saved set. The blocked map below applies
        // prerequisites on top of it.
        Set<String> stages = savedData.getStages(player.getUUID());

        Set<String> allDefined = getAllDefinedStages();

        // Build all condition descriptions
        Map<String, List<StageSyncPacket.ConditionDesc>> conds = buildConditionDescriptions();

        // Build progress map for this player
        Map<String, Integer> prog = new HashMap<>(savedData.getAllProgress(player.getUUID()));
        // A prerequisite reads as met while its required stage is held; nothing is stored for it.
        for (var cond : unlockConditions) {
            if (cond instanceof StagePrerequisiteCondition prereq && stages.contains(prereq.requiredStage()))
                prog.put(prereq.progressKey(), 1);
        }

        // Compute blocked recipes for this player
        Map<ResourceLocation, String> blocked = computeBlockedRecipes(player, stages);

        StageSyncPacket.sendToPlayer(player, stages, allDefined, conds, prog, blocked,
                ReStageConfig.STAGE_ITEM_BLOCKED_TOOLTIP.get());
    }

    // ── Internal: meets prerequisites ────────────────────────────────────

    private static boolean meetsPrerequisites(ServerPlayer player, String stage) {
        for (var cond : unlockConditions) {
            if (cond instanceof StagePrerequisiteCondition prereq) {
                if (prereq.stage().equals(stage) && !hasStage(player, prereq.requiredStage()))
                    return false;
            }
        }
        return true;
    }

    /** Returns true only if the player holds the stage AND all its prerequisites are still met.
     *  Prevents stages from being effective when their prerequisite was removed. */
    private static boolean effectivelyHasStage(ServerPlayer player, String stage) {
        // Example: a player holds "b", and "b" requires "a". If "a" is removed, "b" stops
        // unblocking anything until "a" is regained.
        return hasStage(player, stage) && meetsPrerequisites(player, stage);
    }

    // ── Internal: is condition met ──────────────────────────────────────

    /** True when every condition of the stage is met. Item conditions are met only by a hand-in. */
    private static boolean allConditionsMet(ServerPlayer player, String stage) {
        return unlockConditions.stream()
                .filter(c -> c.stage().equals(stage))
                .allMatch(c -> isConditionMet(player, c));
    }

    private static boolean isConditionMet(ServerPlayer player, StageUnlockCondition cond) {
        // For kill and craft: use progress-based check
        if (cond instanceof KillUnlockCondition kc) {
            int prog = data(player.getServer().overworld()).getProgress(player.getUUID(), kc.progressKey());
            return prog >= kc.count();
        }
        if (cond instanceof CraftUnlockCondition cc) {
            int prog = data(player.getServer().overworld()).getProgress(player.getUUID(), cc.progressKey());
            return prog >= cc.count();
        }
        if (cond instanceof AdvancementUnlockCondition ac) {
            // Linear scan over all advancements. An unknown advancement id counts as not met.
            for (var holder : player.server.getAdvancements().getAllAdvancements()) {
                if (holder.id().equals(ac.advancement())) {
                    return player.getAdvancements().getOrStartProgress(holder).isDone();
                }
            }
            return false;
        }
        if (cond instanceof StagePrerequisiteCondition prereq) {
            return hasStage(player, prereq.requiredStage());
        }
        // Any other condition type is never met here. Item conditions are filtered out before this
        // is called.
        return false;
    }

    // ── Internal: item helpers ──────────────────────────────────────────

    private static int countItemsInInventory(ServerPlayer player, ResourceLocation itemId) {
        // Unknown ids and air count as zero, so a condition naming them with a positive count can
        // never be satisfied.
        Item item = BuiltInRegistries.ITEM.getOptional(itemId).orElse(null);
        if (item == null || item == Items.AIR) return 0;
        int count = 0;
        for (ItemStack stack : player.getInventory().items) {
            if (stack.is(item)) count += stack.getCount();
        }
        return count;
    }

    private static void consumeItems(ServerPlayer player, ResourceLocation itemId, int amount) {
        Item item = BuiltInRegistries.ITEM.getOptional(itemId).orElse(null);
        if (item == null || item == Items.AIR) return;
        int remaining = amount;
        // Takes from the first matching slots onward and stops once the amount is taken. Stacks
        // shrunk to zero become empty stacks.
        for (ItemStack stack : player.getInventory().items) {
            if (remaining <= 0) break;
            if (stack.is(item)) {
                int take = Math.min(remaining, stack.getCount());
                stack.shrink(take);
                remaining -= take;
            }
        }
    }

    // ══════════════════════════════════════════════════════════════════════
    //  Internal helpers — all stage names and descriptions
    // ══════════════════════════════════════════════════════════════════════

    public static Set<String> getAllDefinedStages() {
        // First-seen order across recipe rules, dimension rules, conditions and restrictions. A
        // stage named in several places appears once.
        Set<String> names = new LinkedHashSet<>();
        for (var r : recipeRules) names.add(r.stage());
        for (var r : dimensionRules) names.add(r.stage());
        for (var c : unlockConditions) names.add(c.stage());
        for (var r : itemRestrictions) names.add(r.getStage());
        return Collections.unmodifiableSet(names);
    }

    /** Builds all condition descriptions for sync. */
    public static Map<String, List<StageSyncPacket.ConditionDesc>> buildConditionDescriptions() {
        // Groups descriptions by stage, keeping both stage order and per-stage condition order as
        // they appear in the condition list.
        Map<String, List<StageSyncPacket.ConditionDesc>> map = new LinkedHashMap<>();
        for (var cond : unlockConditions) {
            map.computeIfAbsent(cond.stage(), k -> new ArrayList<>())
               .add(new StageSyncPacket.ConditionDesc(
                       cond.stage(),
                       cond.displayText(),
                       cond.progressKey(),
                       cond.maxProgress(),
                       cond.isManual()
               ));
        }
        return map;
    }

    /** Computes the recipes blocked for this player, mapped to the blocking stage. */
    public static Map<ResourceLocation, String> computeBlockedRecipes(ServerPlayer player, Set<String> playerStageSet) {
        var server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return Map.of();
        Map<ResourceLocation, String> blocked = new HashMap<>();
        var allRecipes = player.getServer().getRecipeManager().getRecipes();
        for (var recipeHolder : allRecipes) {
            ResourceLocation id = recipeHolder.id();
            for (StageRule rule : recipeRules) {
                // Only the first blocking rule's stage is recorded per recipe.
                if (rule.blocksRecipe(id)) {
                    if (!effectivelyHasStage(player, rule.stage())) {
                        blocked.put(id, rule.stage());
                        break;
                    }
                }
            }
        }
        return blocked;
    }

    /** Returns the cached recipe rules list (immutable). */
    public static List<StageRule> getRecipeRules() { return recipeRules; }

    /** Returns the cached dimension rules list (immutable). */
    public static List<DimensionStageRule> getDimensionRules() { return dimensionRules; }

    /** Returns the cached unlock conditions list (immutable). */
    public static List<StageUnlockCondition> getUnlockConditions() { return unlockConditions; }

    // ══════════════════════════════════════════════════════════════════════
    //  Machine/window/block entity blocking
    // ══════════════════════════════════════════════════════════════════════

    /** Cooldown per BlockPos (5 seconds) to avoid spamming nearby players. */
    private static final Map<BlockPos, Long> machineBlockedNotify = new ConcurrentHashMap<>();
    /**
     * Keyed only by BlockPos, so identical coordinates share one cooldown entry.
     */
    private static final long MACHINE_NOTIFY_COOLDOWN_MS = 5000;

    /**
     * Returns the stage of the first rule that blocks, for this player, a recipe whose output
     * is the given item, or "?" if none does.
     */
    public static String getBlockingStageForItemOutput(ServerPlayer player, ResourceLocation itemId) {
        var server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return "?";
        for (var recipeHolder : server.getRecipeManager().getRecipes()) {
            try {
                var result = recipeHolder.value().getResultItem(server.registryAccess());
                if (result.isEmpty()) continue;
                var outId = BuiltInRegistries.ITEM.getKey(result.getItem());
                if (!itemId.equals(outId)) continue;
                // The first recipe in recipe-manager order that has a blocking rule decides the
                // stage returned, even when other recipes for the item are usable.
                for (StageRule rule : recipeRules) {
                    if (rule.blocksRecipe(recipeHolder.id()) && !effectivelyHasStage(player, rule.stage()))
                        return rule.stage();
                }
            } catch (Exception e) { /* skip */ }
        }
        return "?";
    }

    /**
     * Returns the first blocking stage for a recipe regardless of any specific player,
     * used for BlockEntity notifications where no single player is responsible.
     */
    private static String getGlobalBlockingStage(ResourceLocation recipeId) {
        // Ignores every player and returns the first matching rule in list order. Returns null
        // when no rule matches, and the caller turns that into "?".
        for (StageRule rule : recipeRules) {
            if (rule.blocksRecipe(recipeId)) return rule.stage();
        }
        return null;
    }

    /**
     * Sends a chat message to every player within 8 blocks of the given BlockEntity,
     * at most once per position per cooldown. Does not cancel any work.
     */
    public static void notifyNearbyPlayersIfBlocked(BlockEntity be) {
        notifyNearbyPlayersIfBlocked(be, null);
    }

    /**
     * Overload that includes the blocking stage for the active recipe in the message (if the template
     * contains a %s placeholder).
     */
    public static void notifyNearbyPlayersIfBlocked(BlockEntity be, ResourceLocation recipeId) {
        if (!ReStageConfig.STAGE_NOTIFY_ON_BLOCK.get()) return;
        if (!(be.getLevel() instanceof ServerLevel serverLevel)) return;
        BlockPos pos = be.getBlockPos();
        long now = System.currentTimeMillis();
        Long last = machineBlockedNotify.get(pos);
        // The timestamp is updated only when a message actually goes out, so the 5-second window
        // starts at the last sent notification.
        if (last != null && (now - last) < MACHINE_NOTIFY_COOLDOWN_MS) return;
        machineBlockedNotify.put(pos, now);
        String template = ReStageConfig.STAGE_MACHINE_BLOCKED_MSG.get();
        String text;
        // Without a stage, "%s" is filled with "?".
        if (template.contains("%s")) {
            String stageName = recipeId != null ? getGlobalBlockingStage(recipeId) : null;
            text = stageName != null
                    ? template.replace("%s", formatStage(stageName))
                    : template.replace("%s", "?");
        } else {
            text = template;
        }
        var msg = Component.literal(text);
        // Compared against squared distance to avoid a square root: 8 × 8 = 64.
        double maxDistSq = 64.0; // 8 blocks squared
        for (ServerPlayer player : serverLevel.players()) {
            // Distance is measured to the block's center, hence the +0.5 on each axis.
            if (player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= maxDistSq) {
                player.sendSystemMessage(msg);
            }
        }
    }
}
