/*
 * Holds the parameters for one rule edit and opens a Modern UI fragment that reads them back
 * through package-private accessors. The newest instance is kept in a static field, so
 * autocomplete results arriving through the static bridge reach the fragment of the most recently
 * constructed editor. The fragment reports save and cancel through this object, which passes each
 * to the parent edit screen.
 */
package it.ramp.restage.client;

import icyllis.modernui.mc.neoforge.MuiForgeApi;

import it.ramp.restage.ui.UIStageRule;

import java.util.List;

import net.minecraft.client.Minecraft;

import org.jetbrains.annotations.Nullable;

/**
 * Entry point for the MUI fragment rule editor.
 * Creates and opens {@link StageRuleEditFragment} with the given parameters.
 */
public class StageRuleEditScreen {

    private final StageEditScreen parent;
    private final @Nullable UIStageRule existing;
    private final String fixedStageName;
    private final int defaultTypeIdx;

    private @Nullable StageRuleEditFragment fragment;
    private static @Nullable StageRuleEditScreen INSTANCE;

    public StageRuleEditScreen(StageEditScreen parent,
                               @Nullable UIStageRule existing,
                               String fixedStageName,
                               int defaultTypeIdx) {
        this.parent = parent;
        this.existing = existing;
        this.fixedStageName = fixedStageName;
        this.defaultTypeIdx = defaultTypeIdx;
        // Set in the constructor rather than in open(), so a constructed but unopened editor
        // already owns the bridge, and results are dropped until its fragment exists.
        INSTANCE = this;
    }

    public void open() {
        fragment = new StageRuleEditFragment(this);
        // The screen switch is queued on the client thread with tell rather than done inline, so
        // it runs on the main game thread.
        Minecraft.getInstance().tell(() -> {
            Minecraft.getInstance().setScreen(MuiForgeApi.get().createScreen(fragment, null, null, null));
        });
    }

    /** Static bridge that forwards autocomplete results to the open fragment. */
    public static void onAutocompleteResult(String type, List<String> suggestions) {
        // Both checks are needed: no editor may have been built yet, and an editor's fragment is
        // only set once open() runs.
        if (INSTANCE != null && INSTANCE.fragment != null) {
            INSTANCE.fragment.onAutocompleteResult(suggestions);
        }
    }

    // ------------------------------------------------------------------ //
    // Accessors for the fragment                                           //
    // ------------------------------------------------------------------ //

    @Nullable UIStageRule getExisting() { return existing; }

    String getFixedStageName() { return fixedStageName; }

    int getDefaultTypeIdx() { return defaultTypeIdx; }

    void onSave(UIStageRule rule) {
        parent.onRuleSaved(rule);
    }

    void onCancel() {
        parent.onRuleEditCancelled();
    }
}
