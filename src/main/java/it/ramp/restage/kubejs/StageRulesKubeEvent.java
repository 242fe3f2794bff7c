package it.ramp.restage.kubejs;

import dev.latvian.mods.kubejs.event.EventResult;
import dev.latvian.mods.kubejs.event.KubeEvent;

import it.ramp.restage.StageManager;
import it.ramp.restage.conditions.AdvancementUnlockCondition;
import it.ramp.restage.conditions.CraftUnlockCondition;
import it.ramp.restage.conditions.ItemUnlockCondition;
import it.ramp.restage.conditions.KillUnlockCondition;
import it.ramp.restage.conditions.StagePrerequisiteCondition;
import it.ramp.restage.items.ItemRestriction;
import it.ramp.restage.items.RestrictionMatcher;
import it.ramp.restage.rules.DimensionStageRule;
import it.ramp.restage.rules.IdStageRule;
import it.ramp.restage.rules.ModStageRule;
import it.ramp.restage.rules.OutputStageRule;
import it.ramp.restage.rules.RegexOutputStageRule;
import it.ramp.restage.rules.RegexStageRule;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Evento KubeJS lanciato all'avvio del server sul gruppo {@code RestageEvents}.
 *
 * <p>Uso negli script KubeJS:</p>
 * <pre>
 * RestageEvents.addStageRules(event => {
 *     event.addModRule("stage3",  "projectred_integration");
 *     event.addModRule("stage3",  "botania");
 *     event.addIdRule("stage3",   "examplemod:machine_base");
 *     event.addRegexRule("stage3", ".*automation.*");
 *     event.addRegexRule("stage3", ".*woodcutter.*");
 *     event.addDimensionRule("stage3", "twilightforest:twilight_forest");
 * });
 * </pre>
 */
public class StageRulesKubeEvent implements KubeEvent {

    /**
     * Clearing in the constructor makes each post replace earlier script rules instead of adding
     * to them. The event must be built before handlers run.
     */
    public StageRulesKubeEvent() {
        StageManager.clearPendingKubeRules();
    }

    /**
     * Proibisce tutte le ricette di un mod finché lo stadio non è sbloccato.
     *
     * @param stage      Nome dello stadio (es. {@code "stage3"})
     * @param modId      Namespace della ricetta (es. {@code "projectred_integration"})
     * @param exceptions Eccezioni da escludere (es. {@code "mechanical_loom"})
     */
    public void addModRule(String stage, String modId, String... exceptions) {
        // With no exceptions the set is empty. Duplicate exceptions collapse into one entry.
        var rule = new ModStageRule(stage, modId, new HashSet<>(Arrays.asList(exceptions)));
        StageManager.addPendingKubeRecipeRules(List.of(rule));
    }

    /**
     * Proibisce una specifica ricetta finché lo stadio non è sbloccato.
     *
     * @param stage    Nome dello stadio
     * @param recipeId ID completo della ricetta (es. {@code "examplemod:machine_base"})
     */
    public void addIdRule(String stage, String recipeId) {
        // ResourceLocation.parse throws on a malformed id. The error reaches the script and no
        // rule is queued.
        var rule = new IdStageRule(stage, ResourceLocation.parse(recipeId));
        StageManager.addPendingKubeRecipeRules(List.of(rule));
    }

    /**
     * Proibisce tutte le ricette il cui ID corrisponde al pattern.
     *
     * @param stage      Nome dello stadio
     * @param pattern    Regex
     * @param exceptions Eccezioni da escludere
     */
    public void addRegexRule(String stage, String pattern, String... exceptions) {
        // Pattern.compile throws on an invalid regex before anything is queued.
        var rule = new RegexStageRule(stage, Pattern.compile(pattern),
                new HashSet<>(Arrays.asList(exceptions)));
        StageManager.addPendingKubeRecipeRules(List.of(rule));
    }

    /**
     * Proibisce tutte le ricette il cui output corrisponde al pattern.
     *
     * @param stage   Nome dello stadio
     * @param pattern Regex applicata all'ID dell'output
     * @param exceptions Eccezioni da escludere (es. {@code "projectred_mechanical:cut_planks"})
     */
    public void addOutputRegexRule(String stage, String pattern, String... exceptions) {
        // This regex tests the recipe output id, not the recipe id used by addRegexRule.
        var rule = new RegexOutputStageRule(stage, Pattern.compile(pattern),
                new HashSet<>(Arrays.asList(exceptions)));
        StageManager.addPendingKubeRecipeRules(List.of(rule));
    }

    /**
     * Proibisce le ricette che producono l'item specificato, finché lo stadio non è sbloccato.
     *
     * @param stage  Nome dello stadio
     * @param itemId ID dell'item output (es. {@code "examplemod:example_item"})
     */
    public void addOutputRule(String stage, String itemId) {
        // A malformed item id throws before the rule is queued.
        var rule = new OutputStageRule(stage, ResourceLocation.parse(itemId));
        StageManager.addPendingKubeRecipeRules(List.of(rule));
    }

    /**
     * Proibisce l'ingresso in una dimensione finché lo stadio non è sbloccato.
     *
     * @param stage       Nome dello stadio
     * @param dimensionId ID della dimensione (es. {@code "twilightforest:twilight_forest"})
     */
    public void addDimensionRule(String stage, String dimensionId) {
        var rule = new DimensionStageRule(stage, ResourceLocation.parse(dimensionId));
        // Dimension rules go to their own pending list, apart from recipe rules.
        StageManager.addPendingKubeDimensionRules(List.of(rule));
    }

    /**
     * Aggiunge una condizione item manuale per uno stadio.
     *
     * @param stage  Nome dello stadio
     * @param itemId ID dell'item (es. {@code "minecraft:obsidian"})
     * @param count  Quantità da consegnare
     */
    public void addItemCondition(String stage, String itemId, int count) {
        // The count is passed through as given. The positive check applied by ConditionParser is
        // not repeated here.
        StageManager.addPendingKubeConditions(
                List.of(new ItemUnlockCondition(stage, ResourceLocation.parse(itemId), count)));
    }

    /**
     * Aggiunge una condizione kill automatica per uno stadio.
     *
     * @param stage      Nome dello stadio
     * @param entityId   ID del tipo di entità (es. {@code "minecraft:zombie"})
     * @param count      Numero di uccisioni richieste
     */
    public void addKillCondition(String stage, String entityId, int count) {
        StageManager.addPendingKubeConditions(
                List.of(new KillUnlockCondition(stage, ResourceLocation.parse(entityId), count)));
    }

    /**
     * Aggiunge una condizione advancement (soddisfatta quando il
     * giocatore ottiene l'advancement richiesto).
     *
     * @param stage         Nome dello stadio
     * @param advancementId ID dell'advancement (es. {@code "minecraft:story/root"})
     */
    public void addAdvancementCondition(String stage, String advancementId) {
        // Advancement conditions take no count; a malformed id throws before queuing.
        StageManager.addPendingKubeConditions(
                List.of(new AdvancementUnlockCondition(stage, ResourceLocation.parse(advancementId))));
    }

    /**
     * Aggiunge una condizione craft: lo stadio non può essere sbloccato finché
     * il giocatore non ha craftato almeno {@code count} unità dell'item.
     *
     * @param stage  Nome dello stadio
     * @param itemId ID dell'item (es. {@code "minecraft:blast_furnace"})
     * @param count  Quantità da craftare
     */
    public void addCraftCondition(String stage, String itemId, int count) {
        StageManager.addPendingKubeConditions(
                List.of(new CraftUnlockCondition(stage, ResourceLocation.parse(itemId), count)));
    }

    /**
     * Aggiunge una condizione prerequisito stage: {@code requiredStage} deve essere
     * sbloccato prima che {@code stage} possa essere sbloccato a sua volta.
     *
     * @param stage         Nome dello stadio che richiede il prerequisito
     * @param requiredStage Nome dello stadio che deve essere stato sbloccato prima
     */
    public void addStagePrerequisite(String stage, String requiredStage) {
        // The code does not check that requiredStage exists or differs from stage.
        StageManager.addPendingKubeConditions(
                List.of(new StagePrerequisiteCondition(stage, requiredStage)));
    }

    /**
     * Proibisce un item specifico finché lo stadio non è sbloccato.
     * Usa la fluent API di {@link ItemRestriction} per configurare le azioni.
     */
    public ItemRestriction addItemRestriction(String stage, String itemId) {
        // The same object put in the pending list is returned, so scripts can chain
        // ItemRestriction setters on it.
        var r = new ItemRestriction(stage, RestrictionMatcher.ofItem(ResourceLocation.parse(itemId)));
        StageManager.addPendingKubeItemRestrictions(List.of(r));
        return r;
    }

    /**
     * Proibisce tutti gli item appartenenti a un tag finché lo stadio non è sbloccato.
     *
     * @param stage Nome dello stadio
     * @param tagId Tag in formato {@code "namespace:path"} (es. {@code "c:ingots/iron"})
     */
    public ItemRestriction addTagRestriction(String stage, String tagId) {
        // A malformed tag id throws inside ofTag, so nothing is queued.
        var r = new ItemRestriction(stage, RestrictionMatcher.ofTag(tagId));
        StageManager.addPendingKubeItemRestrictions(List.of(r));
        return r;
    }

    /**
     * Proibisce tutti gli item appartenenti a un mod finché lo stadio non è sbloccato.
     *
     * @param stage Nome dello stadio
     * @param modId Namespace del mod (es. {@code "botania"})
     */
    public ItemRestriction addModItemRestriction(String stage, String modId) {
        // The mod id is matched against the item namespace only.
        var r = new ItemRestriction(stage, RestrictionMatcher.ofMod(modId));
        StageManager.addPendingKubeItemRestrictions(List.of(r));
        return r;
    }

    @Override
    public void afterPosted(EventResult result) {
        // This runs after the handlers, so loadRules sees everything the scripts queued during
        // this post.
        StageManager.loadRules();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // When no server is running, getCurrentServer returns null and the player sync is skipped.
        if (server != null) {
            server.getPlayerList().getPlayers().forEach(StageManager::syncPlayer);
        }
    }
}
