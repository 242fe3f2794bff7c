package it.ramp.restage.client;

import it.ramp.restage.network.StageSyncPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * Cache lato client dello stato degli stage, popolata da {@link StageSyncPacket}.
 */
public final class StageClientCache {
    private StageClientCache() {}

    /**
     * Each field is replaced as a whole by update() or clear() and is never mutated in place, so
     * the getters can return these collections directly.
     */
    private static Set<String>                             playerStages    = Set.of();
    private static List<String>                            allDefinedStages = List.of();
    private static Map<String, List<StageSyncPacket.ConditionDesc>> conditionDescs = Map.of();
    private static Map<String, Integer>                    progress        = Map.of();
    private static Map<String, String>                     blockedRecipes  = Map.of();
    /**
     * The %s is filled with the formatted stage name by StageClientEvents.
     */
    private static String                                  itemBlockedTooltip =
            "§c[Stages] Recipe locked by stage §e%s";

    // Callback per rinfrescare il catalogo JEI
    private static Runnable jeiRefreshCallback = null;

    // Stage bloccante calcolato per ogni item (stringa vuota = non bloccato)
    private static final Map<ResourceLocation, String> itemBlockingStageCache = new HashMap<>();

    public static void setJeiRefreshCallback(Runnable callback) {
        jeiRefreshCallback = callback;
    }

    // =========================================================================
    // === Update ==============================================================
    // =========================================================================

    public static void update(StageSyncPacket packet) {
        // Copies keep later changes to the packet's collections out of the cache. Linked types
        // keep the packet's ordering.
        playerStages     = Collections.unmodifiableSet(new LinkedHashSet<>(packet.playerStages()));
        allDefinedStages = Collections.unmodifiableList(new ArrayList<>(packet.allDefinedStages()));
        conditionDescs   = Collections.unmodifiableMap(new LinkedHashMap<>(packet.conditionDescs()));
        progress         = Collections.unmodifiableMap(new LinkedHashMap<>(packet.progress()));
        itemBlockedTooltip = packet.tooltipText();
        Map<String, String> blocked = new LinkedHashMap<>(packet.blockedRecipes().size());
        for (Map.Entry<ResourceLocation, String> entry :
                packet.blockedRecipes().entrySet()) {
            // Keys are stored as strings, so isBlocked and computeBlockingStage look them up with
            // id.toString().
            blocked.put(entry.getKey().toString(), entry.getValue());
        }
        blockedRecipes = Collections.unmodifiableMap(blocked);
        // Cached blocking results depend on blockedRecipes, so they are dropped whenever it is
        // replaced.
        itemBlockingStageCache.clear();
        // Notifica JEI di rinfrescare il catalogo dopo ogni aggiornamento
        if (jeiRefreshCallback != null) jeiRefreshCallback.run();
    }

    public static void clear() {
        playerStages     = Set.of();
        allDefinedStages = List.of();
        conditionDescs   = Map.of();
        progress         = Map.of();
        blockedRecipes   = Map.of();
        itemBlockedTooltip = "§c[Stages] Ricetta bloccata dallo stage §e%s";
        itemBlockingStageCache.clear();
    }

    // =========================================================================
    // === Item blocking =======================================================
    // =========================================================================

    // Protezione ricorsione per computeBlockingStage
    private static boolean computingItemBlocked = false;

    // Sentinella "non bloccato" (stringa vuota), usata con itemBlockingStageCache
    private static final String NOT_BLOCKED = "";

    /**
     * @return {@code true} se l'item è bloccato (non è possibile craftarlo/ottenerlo).
     * Un item è "craftabile" se ALMENO UNA ricetta che lo produce è sbloccata.
     * Basta una sola via di produzione accessibile per considerare l'item craftabile.
     */
    public static boolean isItemFullyBlocked(ResourceLocation itemId) {
        return !getBlockingStageForItem(itemId).isEmpty();
    }

    /**
     * Restituisce l'ID dello stage che blocca la ricetta per questo item,
     * oppure una stringa vuota se l'item non è bloccato.
     *
     * Un item e' bloccato se TUTTE le ricette che lo producono sono bloccate
     * da uno stage. Basta una sola ricetta senza stage assegnato per rendere
     * l'item accessibile.
     *
     * Lo stage restituito e' quello della prima ricetta bloccata trovata.
     */
    public static String getBlockingStageForItem(ResourceLocation itemId) {
        // A nested call made while a computation is running gets NOT_BLOCKED instead of recursing,
        // and that answer is not cached.
        if (computingItemBlocked) return NOT_BLOCKED;
        // Controlla prima la cache per evitare la rilettura di tutti i RecipeHolder
        String cached = itemBlockingStageCache.get(itemId);
        // A cached "" means computed and not blocked. Null means never computed.
        if (cached != null) return cached;
        computingItemBlocked = true;
        try {
            String result = computeBlockingStage(itemId);
            // Whatever comes back is kept until the next update() or clear(). This includes the
            // NOT_BLOCKED given when there is no connection or level.
            itemBlockingStageCache.put(itemId, result);
            return result;
        } finally {
            computingItemBlocked = false;
        }
    }

    private static String computeBlockingStage(ResourceLocation itemId) {
        // With no blocked recipes nothing can be blocked, so the full recipe scan is skipped.
        if (blockedRecipes.isEmpty()) return NOT_BLOCKED;

        Minecraft mc = Minecraft.getInstance();
        if (mc.getConnection() == null || mc.level == null) return NOT_BLOCKED;

        RegistryAccess registries = mc.level.registryAccess();
        boolean foundAny = false;
        String stageName = null;

        // Linear scan over every recipe, done once per uncached item.
        for (RecipeHolder<?> holder :
                mc.getConnection().getRecipeManager().getRecipes()) {
            try {
                ItemStack result = holder.value().getResultItem(registries);
                if (result.isEmpty()) continue;
                ResourceLocation outId =
                        BuiltInRegistries.ITEM.getKey(result.getItem());
                if (!itemId.equals(outId)) continue;
                foundAny = true;
                // The first stage found is kept, and any unstaged recipe ends the scan. Example:
                // recipes A (stage "iron") and B (stage "gold") give "iron". Adding an unstaged
                // recipe C gives "".
                String stage = blockedRecipes.get(holder.id().toString());
                if (stage != null) {
                    if (stageName == null) stageName = stage;
                } else {
                    // Trovata ricetta accessibile senza stage: l'item non è bloccato
                    return NOT_BLOCKED;
                }
            } catch (Exception ignored) {}
        }
        // Tutte le ricette che producono questo item sono bloccate
        return (foundAny && stageName != null) ? stageName : NOT_BLOCKED;
    }

    // =========================================================================
    // === Queries =============================================================
    // =========================================================================

    public static boolean hasStage(String stage) {
        return playerStages.contains(stage);
    }

    public static boolean isBlocked(ResourceLocation recipeId) {
        return blockedRecipes.containsKey(recipeId.toString());
    }

    public static Set<String> getBlockedRecipes() {
        // Read-only view of the current map's keys.
        return blockedRecipes.keySet();
    }

    public static String getItemBlockedTooltip() {
        return itemBlockedTooltip;
    }

    public static Set<String> getPlayerStages() {
        return playerStages;
    }

    public static List<String> getAllDefinedStages() {
        return allDefinedStages;
    }

    public static List<StageSyncPacket.ConditionDesc> getConditions(String stage) {
        // An unknown stage gives an empty list, just as an unknown progress key gives 0.
        return conditionDescs.getOrDefault(stage, List.of());
    }

    public static int getProgress(String progressKey) {
        return progress.getOrDefault(progressKey, 0);
    }
}
