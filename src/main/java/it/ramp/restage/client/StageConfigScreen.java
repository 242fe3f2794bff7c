/*
 * Holds the working copy of the rule list for the stage panel and links the list fragment with the
 * stage edit screens. asScreen wraps a new StageConfigFragment in a Modern UI screen; each save or
 * delete changes the local list and then sends the whole list to the server in one
 * StageUiSavePacket. The static INSTANCE lets onSaveResult route the server's reply to the newest
 * controller's fragment as a status line.
 */
package it.ramp.restage.client;

import icyllis.modernui.mc.neoforge.MuiForgeApi;

import it.ramp.restage.network.StageUiSavePacket;
import it.ramp.restage.ui.UIStageRule;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Controller for the stage config panel.
 *
 * <p>Holds the editable rule list, opens the Modern UI fragment and the stage
 * edit screens, and sends the full rule list to the server on every change.
 */
public class StageConfigScreen {

    /**
     * Package-private so the fragment can read it directly; it is a copy, so changes never reach
     * the list the caller passed in.
     */
    final List<UIStageRule> rules;

    @Nullable private StageConfigFragment fragment;
    /**
     * Set by each constructor call, so only the most recently created controller receives save
     * results.
     */
    @Nullable private static StageConfigScreen INSTANCE;


    public StageConfigScreen(List<UIStageRule> rules) {
        this.rules = new ArrayList<>(rules);
        INSTANCE = this;
    }

    public Screen asScreen() {
        // A fresh fragment is made on every call and replaces the previous one, which then no
        // longer gets status messages.
        fragment = new StageConfigFragment(this);
        return MuiForgeApi.get().createScreen(fragment, null, null, null);
    }

    public static void onSaveResult(boolean success, String msg) {
        // Does nothing if no controller exists yet or its screen was never built.
        if (INSTANCE != null && INSTANCE.fragment != null)
            INSTANCE.fragment.showStatus(success, msg);
    }

    // ── Rule mutation ─────────────────────────────────────────────────────────

    void sendSave() {
        // List.copyOf takes a snapshot, so later edits to rules do not change the packet already
        // built.
        PacketDistributor.sendToServer(new StageUiSavePacket(List.copyOf(rules)));
    }

    void onStageSaved(@Nullable String oldName, String newName, List<UIStageRule> stageRules) {
        // A null oldName means a new stage; otherwise the old rules are removed first so edited
        // ones are not duplicated. New rules are appended, so an edited stage moves to the last
        // card.
        if (oldName != null) rules.removeIf(r -> r.stage().equals(oldName));
        for (UIStageRule r : stageRules) {
            // Rules still carrying another stage name, as after a rename, are rebuilt with newName
            // while keeping id, type and params.
            rules.add(newName.equals(r.stage()) ? r
                : new UIStageRule(r.id(), r.type(), newName, r.params()));
        }
        sendSave();
    }

    void deleteStage(String stageName) {
        rules.removeIf(r -> r.stage().equals(stageName));
        sendSave();
    }

    // ── Sub-screen navigation ─────────────────────────────────────────────────

    void openStageEdit(String stageName) {
        // The edit screen gets a separate filtered list, so its changes reach rules only through
        // onStageSaved.
        List<UIStageRule> stageRules = this.rules.stream()
            .filter(r -> r.stage().equals(stageName))
            .collect(Collectors.toList());
        new StageEditScreen(this, stageName, stageRules).open();
    }

    void openNewStage() {
        // A null name and an empty list mark this as a new stage.
        new StageEditScreen(this, null, new ArrayList<>()).open();
    }

    void openSelf() {
        // Runs on the client thread; asScreen builds a new fragment, so the list is redrawn from
        // the current rules.
        Minecraft.getInstance().tell(() -> Minecraft.getInstance().setScreen(asScreen()));
    }
}
