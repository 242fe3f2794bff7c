/*
 * Saves and loads UIStageRule entries as a pretty-printed JSON array of objects with the fields
 * id, type, stage and params, in a fixed file under the loader's config directory. save writes all
 * four fields for each rule, and load reads them back, filling in defaults for any that are
 * missing. Neither method throws: errors are logged, and load then returns an empty list.
 */
package it.ramp.restage.ui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Persistenza delle {@link UIStageRule} su JSON in {@code config/restage/ui_stage_rules.json}.
 */
public final class StageRuleStorage {

    private static final Logger LOGGER = LoggerFactory.getLogger(StageRuleStorage.class);
    private static final Gson   GSON   = new GsonBuilder().setPrettyPrinting().create();
    private static final Path   STORAGE_PATH =
            FMLPaths.CONFIGDIR.get().resolve("restage").resolve("ui_stage_rules.json");

    private StageRuleStorage() {}

    /** Carica le regole dal file JSON. Ritorna lista vuota se il file non esiste. */
    public static List<UIStageRule> load() {
        // A missing file means no rules yet; a new ArrayList is returned so the caller can add to
        // it.
        if (!Files.exists(STORAGE_PATH)) return new ArrayList<>();
        try (Reader reader = Files.newBufferedReader(STORAGE_PATH)) {
            JsonArray arr = GSON.fromJson(reader, JsonArray.class);
            // Gson returns null for an empty file, which is treated as no rules.
            if (arr == null) return new ArrayList<>();
            List<UIStageRule> result = new ArrayList<>();
            for (JsonElement el : arr) {
                // An element that is not an object throws here, and the catch below then discards
                // every rule, not just this one.
                JsonObject obj = el.getAsJsonObject();
                // A missing id gets a new random UUID, so it changes on each load until the rules
                // are saved.
                String id    = obj.has("id")    ? obj.get("id").getAsString()    : UUID.randomUUID().toString();
                String type  = obj.has("type")  ? obj.get("type").getAsString()  : "";
                String stage = obj.has("stage") ? obj.get("stage").getAsString() : "";
                List<String> params = new ArrayList<>();
                if (obj.has("params")) {
                    for (JsonElement p : obj.get("params").getAsJsonArray()) {
                        params.add(p.getAsString());
                    }
                }
                result.add(new UIStageRule(id, type, stage, Collections.unmodifiableList(params)));
            }
            return result;
        } catch (Exception e) {
            LOGGER.warn("[Stages] Errore lettura ui_stage_rules.json: {}", e.getMessage());
            return new ArrayList<>();
        }
    }

    /** Salva la lista di regole sul file JSON. */
    public static void save(List<UIStageRule> rules) {
        try {
            // Creates the restage folder first, because opening the writer fails if the parent
            // directory does not exist.
            Files.createDirectories(STORAGE_PATH.getParent());
            JsonArray arr = new JsonArray();
            for (UIStageRule rule : rules) {
                JsonObject obj = new JsonObject();
                obj.addProperty("id",    rule.id());
                obj.addProperty("type",  rule.type());
                obj.addProperty("stage", rule.stage());
                JsonArray params = new JsonArray();
                for (String p : rule.params()) params.add(p);
                obj.add("params", params);
                arr.add(obj);
            }
            // The writer truncates the existing file, so the file is replaced by the full list; an
            // empty list writes [].
            try (Writer writer = Files.newBufferedWriter(STORAGE_PATH)) {
                GSON.toJson(arr, writer);
            }
        } catch (Exception e) {
            // The caller is not told that saving failed; it is only logged.
            LOGGER.error("[Stages] Errore salvataggio ui_stage_rules.json: {}", e.getMessage());
        }
    }

    /** Percorso del file di storage. */
    public static Path storagePath() { return STORAGE_PATH; }
}
