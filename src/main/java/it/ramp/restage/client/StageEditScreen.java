package it.ramp.restage.client;

import icyllis.modernui.fragment.Fragment;
import icyllis.modernui.graphics.drawable.ColorDrawable;
import icyllis.modernui.mc.neoforge.MuiForgeApi;
import icyllis.modernui.text.Editable;
import icyllis.modernui.text.TextWatcher;
import icyllis.modernui.util.DataSet;
import icyllis.modernui.view.Gravity;
import icyllis.modernui.view.LayoutInflater;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;
import icyllis.modernui.widget.Button;
import icyllis.modernui.widget.EditText;
import icyllis.modernui.widget.LinearLayout;
import icyllis.modernui.widget.ScrollView;
import icyllis.modernui.widget.TextView;

import it.ramp.restage.ui.UIStageRule;
import it.ramp.restage.ui.UIStageRuleType;

import java.util.List;

import net.minecraft.client.Minecraft;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static icyllis.modernui.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static icyllis.modernui.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * Controller for editing one stage: its name and its rules.
 *
 * <p>Works on the filtered copy handed in by {@link StageConfigScreen}; nothing reaches the
 * config controller until Save calls onStageSaved.
 */
public class StageEditScreen {

    /** First type index of each section of {@link UIStageRuleType}: rules, conditions, restrictions. */
    private static final int[] SECTION_START = {
        UIStageRuleType.MOD_RULE.ordinal(),
        UIStageRuleType.ITEM_CONDITION.ordinal(),
        UIStageRuleType.ITEM_RESTRICTION.ordinal()};
    private static final String[] SECTION_NAMES = {"+ Rule", "+ Condition", "+ Restriction"};

    private final StageConfigScreen controller;
    /** Null for a new stage, so onStageSaved removes nothing. */
    private final @Nullable String originalName;
    private final List<UIStageRule> rules;
    /** Kept here so the typed name survives the trips to the rule editor. */
    private String name;

    public StageEditScreen(StageConfigScreen controller, @Nullable String stageName,
                           List<UIStageRule> rules) {
        this.controller = controller;
        this.originalName = stageName;
        this.rules = rules;
        this.name = stageName != null ? stageName : "";
    }

    public void open() {
        // Scheduled through tell() so the screen change runs on the client thread.
        Minecraft.getInstance().tell(() -> Minecraft.getInstance()
            .setScreen(MuiForgeApi.get().createScreen(new EditFragment(this), null, null, null)));
    }

    // ── Rule editor callbacks ─────────────────────────────────────────────────

    void onRuleSaved(UIStageRule rule) {
        // A rule with the same id is replaced in place; a new one goes to the end.
        int idx = -1;
        for (int i = 0; i < rules.size(); i++)
            if (rules.get(i).id().equals(rule.id())) idx = i;
        if (idx >= 0) rules.set(idx, rule);
        else rules.add(rule);
        open();
    }

    void onRuleEditCancelled() {
        open();
    }

    // ── Actions ───────────────────────────────────────────────────────────────

    private void openRuleEditor(@Nullable UIStageRule existing, int typeIdx) {
        new StageRuleEditScreen(this, existing, name.trim(), typeIdx).open();
    }

    /** Returns false, saving nothing, when the stage name is empty. */
    private boolean save() {
        String newName = name.trim();
        if (newName.isEmpty()) return false;
        controller.onStageSaved(originalName, newName, rules);
        controller.openSelf();
        return true;
    }

    // ── Fragment ──────────────────────────────────────────────────────────────

    /**
     * Dark theme stage editor, same palette as {@link StageConfigFragment}.
     * Layout: header(32dp) + name row + divider + scrollable rule list + add buttons +
     *         status line + divider + footer(32dp w/ Back and Save).
     */
    static class EditFragment extends Fragment {

        private static final int C_CARD    = 0xcc0e0c1a;
        private static final int C_TITLE   = 0xffc4b5fd;
        private static final int C_TEXT    = 0xffe2deff;
        private static final int C_MUTED   = 0xff8b7bae;

        private int dp1, dp4, dp6, dp8, dp20, dp32;

        private final StageEditScreen screen;
        @Nullable private LinearLayout ruleListLayout;
        @Nullable private TextView statusView;

        EditFragment(StageEditScreen screen) {
            this.screen = screen;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            ruleListLayout = null;
            statusView     = null;
        }

        @Nullable
        @Override
        public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable DataSet savedInstanceState) {
            LinearLayout root = new LinearLayout(getContext());
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackground(new ColorDrawable(0xf0060410));
            dp1=root.dp(1f); dp4=root.dp(4f); dp6=root.dp(6f); dp8=root.dp(8f);
            dp20=root.dp(20f); dp32=root.dp(32f);

            // ── Header ────────────────────────────────────────────────────────
            root.addView(StageRuleEditFragment.header(getContext(),
                screen.originalName == null ? "New Stage" : "Edit Stage", dp4, dp8), new LinearLayout.LayoutParams(MATCH_PARENT, dp32));
            // ── Name ──────────────────────────────────────────────────────────
            EditText nameField = new EditText(getContext());
            nameField.setHint("Stage name");
            nameField.setText(screen.name);
            nameField.setTextColor(C_TEXT);
            nameField.setTextSize(11);
            nameField.setPadding(dp8, dp4, dp8, dp4);
            nameField.addTextChangedListener(new TextWatcher() {
                @Override public void afterTextChanged(Editable s) { screen.name = s.toString(); }
            });
            root.addView(nameField, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
            root.addView(StageRuleEditFragment.divider(getContext()), new LinearLayout.LayoutParams(MATCH_PARENT, dp1));
            // ── Rule list ─────────────────────────────────────────────────────
            ScrollView scroll = new ScrollView(getContext());
            ruleListLayout = new LinearLayout(getContext());
            ruleListLayout.setOrientation(LinearLayout.VERTICAL);
            ruleListLayout.setPadding(dp8, dp8, dp8, dp8);
            scroll.addView(ruleListLayout, new ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
            root.addView(scroll, new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f));
            // ── Add buttons, one per section of the type enum ─────────────────
            LinearLayout addRow = new LinearLayout(getContext());
            addRow.setOrientation(LinearLayout.HORIZONTAL);
            addRow.setGravity(Gravity.CENTER_VERTICAL);
            addRow.setPadding(dp8, dp4, dp8, dp4);
            for (int i = 0; i < SECTION_START.length; i++) {
                int typeIdx = SECTION_START[i];
                addRow.addView(btn(SECTION_NAMES[i], false, v -> screen.openRuleEditor(null, typeIdx)),
                    new LinearLayout.LayoutParams(0, MATCH_PARENT, 1f));
                addRow.addView(hSpacer(dp4));
            }
            root.addView(addRow, new LinearLayout.LayoutParams(MATCH_PARENT, dp32));
            // ── Status ────────────────────────────────────────────────────────
            statusView = StageRuleEditFragment.statusLine(getContext(), dp4, dp8);
            root.addView(statusView, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
            // ── Footer ────────────────────────────────────────────────────────
            root.addView(StageRuleEditFragment.divider(getContext()), new LinearLayout.LayoutParams(MATCH_PARENT, dp1));
            // Back drops every change made here: the controller still holds the old rules.
            root.addView(StageRuleEditFragment.footer(getContext(), root, "← Back", v -> screen.controller.openSelf(),
                "✓ Save", v -> {
                    if (!screen.save()) StageRuleEditFragment.showStatus(statusView, "The stage name is empty.");
                }, dp4, dp8), new LinearLayout.LayoutParams(MATCH_PARENT, dp32));

            refreshList();
            return root;
        }

        private void refreshList() {
            if (ruleListLayout == null) return;
            ruleListLayout.removeAllViews();
            if (screen.rules.isEmpty()) {
                TextView empty = new TextView(getContext());
                empty.setText("No rules yet. Add one below.");
                empty.setTextColor(C_MUTED);
                empty.setTextSize(11);
                empty.setGravity(Gravity.CENTER);
                empty.setPadding(dp8, dp20, dp8, dp20);
                ruleListLayout.addView(empty, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                return;
            }
            for (UIStageRule rule : List.copyOf(screen.rules)) {
                ruleListLayout.addView(buildRuleRow(rule), new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                ruleListLayout.addView(StageRuleEditFragment.spacer(getContext(), 1, dp4));
            }
        }

        private LinearLayout buildRuleRow(UIStageRule rule) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setBackground(new ColorDrawable(C_CARD));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp8, dp6, dp8, dp6);

            TextView typeLbl = new TextView(getContext());
            typeLbl.setText(rule.ruleType().label);
            typeLbl.setTextColor(C_TITLE);
            typeLbl.setTextSize(9);
            row.addView(typeLbl, new LinearLayout.LayoutParams(dp(90), WRAP_CONTENT));

            TextView summary = new TextView(getContext());
            summary.setText(rule.summary());
            summary.setTextColor(C_TEXT);
            summary.setTextSize(9);
            row.addView(summary, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f));

            row.addView(btn("Edit", false, v -> screen.openRuleEditor(rule, rule.ruleType().ordinal())),
                new LinearLayout.LayoutParams(dp(40), dp(20)));
            row.addView(hSpacer(dp4));
            row.addView(btn("Delete", true, v -> {
                screen.rules.remove(rule);
                refreshList();
            }), new LinearLayout.LayoutParams(dp(48), dp(20)));
            return row;
        }

        private int dp(int val) {
            LinearLayout ll = ruleListLayout;
            return ll != null ? ll.dp(val) : val;
        }

        private Button btn(String text, boolean danger, View.OnClickListener onClick) {
            return StageRuleEditFragment.btn(getContext(), text, danger, onClick);
        }

        private View hSpacer(int w) {
            return StageRuleEditFragment.spacer(getContext(), w, 1);
        }
    }
}
