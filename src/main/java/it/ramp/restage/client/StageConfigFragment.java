/*
 * Builds the Modern UI view for the stage list panel and keeps it in step with the controller's
 * rule list. onCreateView assembles a header, a scrolling list, a hidden status line and a footer,
 * then calls refreshList to fill the list. refreshList groups the rules by stage name and rebuilds
 * one card per stage, showing per-category counts and, for the stage held in
 * confirmingDeleteStage, an inline Yes/No delete banner. Buttons call back into StageConfigScreen
 * to edit, create or delete stages, and showStatus posts a message onto the status line.
 * onDestroyView drops the view references, so later refreshList and showStatus calls do nothing.
 */
package it.ramp.restage.client;

import icyllis.modernui.fragment.Fragment;
import icyllis.modernui.graphics.drawable.ColorDrawable;
import icyllis.modernui.util.DataSet;
import icyllis.modernui.view.Gravity;
import icyllis.modernui.view.LayoutInflater;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;
import icyllis.modernui.widget.Button;
import icyllis.modernui.widget.LinearLayout;
import icyllis.modernui.widget.ScrollView;
import icyllis.modernui.widget.TextView;

import it.ramp.restage.ui.UIStageRule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static icyllis.modernui.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static icyllis.modernui.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * Dark theme stage list. All sizing via dp() helpers.
 * Layout: header(32dp) + divider + scrollable stage list + optional status line +
 *         divider + footer(32dp w/ Close and New Stage).
 */
public class StageConfigFragment extends Fragment {

    // ── Color constants ───────────────────────────────────────────────────────
    private static final int C_PANEL       = 0xe8141020;   // dark panel background
    private static final int C_CARD        = 0xcc0e0c1a;   // stage card background
    private static final int C_CONFIRM     = 0xbb3d1515;   // danger confirm bg
    private static final int C_DIVIDER     = 0x44504080;
    /**
     * These are ARGB ints with alpha in the top byte, so 0xff values are opaque and the 0x44, 0xbb
     * and 0xcc ones let the background show through.
     */
    private static final int C_STRIPE      = 0xff7c5cfc;
    private static final int C_TITLE       = 0xffc4b5fd;
    private static final int C_TEXT        = 0xffe2deff;
    private static final int C_MUTED       = 0xff8b7bae;
    private static final int C_DIM         = 0xff5a4f72;
    private static final int C_GREEN       = 0xff4ade80;
    private static final int C_RED         = 0xffff6b6b;
    private static final int C_BTN         = 0xbb3d2f6a;
    private static final int C_DEL         = 0xbb5a1515;
    private static final int C_CAT_RULE    = 0xff7c5cfc;
    private static final int C_CAT_COND    = 0xff34d399;
    private static final int C_CAT_REST    = 0xfffc7c7c;

    // Category index → ordinal range of the rule type
    private static final int[][] CAT_RANGES = {{0, 6}, {6, 11}, {11, 14}};
    /**
     * The three category arrays are parallel and indexed 0..2. CAT_RANGES holds half-open ordinal
     * ranges matching UIStageRuleType's sections, so {6, 11} counts ordinals 6 to 10 as Conditions.
     */
    private static final String[] CAT_NAMES = {"Rules", "Conditions", "Restrictions"};
    /**
     * A category's badge color is picked by the same index as its name and range.
     */
    private static final int[] CAT_COLORS = {C_CAT_RULE, C_CAT_COND, C_CAT_REST};

    // ── DPI-scaled metrics ────────────────────────────────────────────────────
    private int dp1, dp2, dp4, dp6, dp8, dp12, dp20, dp24, dp28, dp32;

    /**
     * The controller owns the rule list; this fragment only reads controller.rules and passes
     * every change back through the controller's methods.
     */
    private final StageConfigScreen controller;
    /**
     * Both view references are set only between onCreateView and onDestroyView; each user checks
     * for null first.
     */
    @Nullable private LinearLayout stageListLayout;
    @Nullable private TextView statusView;
    /**
     * A single field, so at most one card shows the delete banner at a time; null means none. It
     * is matched by name, so if that stage disappears no card matches and the banner simply stops
     * showing.
     */
    @Nullable private String confirmingDeleteStage = null;

    /**
     * Package-private: StageConfigScreen.asScreen creates a new instance each time the panel
     * opens.
     */
    StageConfigFragment(StageConfigScreen controller) {
        this.controller = controller;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these makes refreshList and any status message posted afterwards return without
        // touching destroyed views.
        stageListLayout = null;
        statusView      = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable DataSet savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackground(new ColorDrawable(0xf0060410));
        // Cache scaled metrics from the root view
        dp1=root.dp(1f); dp2=root.dp(2f); dp4=root.dp(4f); dp6=root.dp(6f); dp8=root.dp(8f);
        // These fields stay zero until this point, so they must be cached before buildHeader,
        // buildFooter and refreshList below read them.
        dp12=root.dp(12f); dp20=root.dp(20f); dp24=root.dp(24f); dp28=root.dp(28f); dp32=root.dp(32f);

        // ── Header ────────────────────────────────────────────────────────────
        root.addView(buildHeader(), new LinearLayout.LayoutParams(MATCH_PARENT, dp32));
        // ── Divider ───────────────────────────────────────────────────────────
        root.addView(divider(), new LinearLayout.LayoutParams(MATCH_PARENT, dp1));
        // ── Stage list ────────────────────────────────────────────────────────
        ScrollView scroll = new ScrollView(getContext());
        // Assigned before refreshList runs, which would otherwise return early; the dp(int) helper
        // also scales through this view.
        stageListLayout = new LinearLayout(getContext());
        stageListLayout.setOrientation(LinearLayout.VERTICAL);
        stageListLayout.setPadding(dp8, dp8, dp8, dp8);
        scroll.addView(stageListLayout, new ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        // Height 0 with weight 1 lets the scroll view take all vertical space left over after the
        // fixed header, dividers, status line and footer.
        root.addView(scroll, new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f));
        // ── Status ────────────────────────────────────────────────────────────
        statusView = new TextView(getContext());
        statusView.setGravity(Gravity.CENTER_HORIZONTAL);
        statusView.setTextSize(10);
        // GONE takes no space, so the list grows into this area until showStatus makes the line
        // visible.
        statusView.setVisibility(View.GONE);
        statusView.setPadding(dp8, dp4, dp8, dp4);
        root.addView(statusView, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        // ── Footer ────────────────────────────────────────────────────────────
        root.addView(divider(), new LinearLayout.LayoutParams(MATCH_PARENT, dp1));
        // The root is passed only so the footer can scale its button widths with ref.dp.
        root.addView(buildFooter(root), new LinearLayout.LayoutParams(MATCH_PARENT, dp32));

        refreshList();
        return root;
    }

    // ── Header ────────────────────────────────────────────────────────────────

    private LinearLayout buildHeader() {
        LinearLayout h = new LinearLayout(getContext());
        h.setOrientation(LinearLayout.HORIZONTAL);
        h.setBackground(new ColorDrawable(C_PANEL));
        h.setGravity(Gravity.CENTER_VERTICAL);
        // Only right padding, so the accent stripe sits flush against the left edge.
        h.setPadding(0, 0, dp8, 0);

        View stripe = new View(getContext());
        stripe.setBackground(new ColorDrawable(C_STRIPE));
        h.addView(stripe, new LinearLayout.LayoutParams(dp4, MATCH_PARENT));
        h.addView(hSpacer(dp8));

        TextView title = new TextView(getContext());
        title.setText("Stage Config");
        title.setTextColor(C_TITLE);
        title.setTextSize(13);
        // Width 0 with weight 1 makes the title fill whatever width the stripe and spacer leave.
        h.addView(title, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f));
        return h;
    }

    // ── Footer ────────────────────────────────────────────────────────────────

    private LinearLayout buildFooter(View ref) {
        LinearLayout footer = new LinearLayout(getContext());
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setBackground(new ColorDrawable(C_PANEL));
        footer.setGravity(Gravity.CENTER_VERTICAL);
        footer.setPadding(dp8, dp4, dp8, dp4);

        // Closing goes through Minecraft.tell so setScreen(null) runs as a task on the client
        // thread instead of inside the click handler.
        footer.addView(btn("✕ Close", true,
            v -> Minecraft.getInstance().tell(() -> Minecraft.getInstance().setScreen(null))),
            new LinearLayout.LayoutParams(ref.dp(80f), MATCH_PARENT));
        // An empty weighted view absorbs the spare width, pushing the New Stage button to the
        // right edge.
        footer.addView(new View(getContext()),
            new LinearLayout.LayoutParams(0, 1, 1f));
        footer.addView(btn("+ New Stage", false, v -> controller.openNewStage()),
            new LinearLayout.LayoutParams(ref.dp(100f), MATCH_PARENT));
        return footer;
    }

    // ── Stage list ────────────────────────────────────────────────────────────

    void refreshList() {
        if (stageListLayout == null) return;
        // Every call rebuilds all cards from scratch, so confirm state and counts always come from
        // current fields rather than from old views.
        stageListLayout.removeAllViews();

        // LinkedHashMap keeps stages in the order their first rule appears; rules for stages A, B,
        // A give card A with 2 rules, then card B with 1.
        Map<String, List<UIStageRule>> grouped = new LinkedHashMap<>();
        for (UIStageRule r : controller.rules)
            grouped.computeIfAbsent(r.stage(), k -> new ArrayList<>()).add(r);

        // Only true when controller.rules is empty, since each rule adds its stage.
        if (grouped.isEmpty()) {
            // Empty state
            TextView empty = new TextView(getContext());
            empty.setText("No stages configured. Create one with \"+ New Stage\".");
            empty.setTextColor(C_MUTED);
            empty.setTextSize(11);
            empty.setGravity(Gravity.CENTER);
            empty.setPadding(dp8, dp20, dp8, dp20);
            stageListLayout.addView(empty, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
            return;
        }

        for (Map.Entry<String, List<UIStageRule>> entry : grouped.entrySet()) {
            stageListLayout.addView(buildStageCard(entry.getKey(), entry.getValue()),
                new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
            // A spacer follows every card, including the last one.
            stageListLayout.addView(vSpacer(dp6));
        }
    }

    private LinearLayout buildStageCard(String stageName, List<UIStageRule> rules) {
        // Called on stageName because confirmingDeleteStage may be null.
        boolean confirming = stageName.equals(confirmingDeleteStage);

        LinearLayout card = new LinearLayout(getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackground(new ColorDrawable(C_CARD));

        // ── Top row: stripe · name · Edit · Del ───────────────────────────────
        LinearLayout topRow = new LinearLayout(getContext());
        topRow.setOrientation(LinearLayout.HORIZONTAL);
        topRow.setGravity(Gravity.CENTER_VERTICAL);
        topRow.setPadding(0, dp8, dp8, dp8);

        View stripe = new View(getContext());
        stripe.setBackground(new ColorDrawable(C_STRIPE));
        topRow.addView(stripe, new LinearLayout.LayoutParams(dp4, MATCH_PARENT));
        topRow.addView(hSpacer(dp8));

        TextView nameLbl = new TextView(getContext());
        nameLbl.setText(stageName);
        nameLbl.setTextColor(C_TITLE);
        nameLbl.setTextSize(12);
        topRow.addView(nameLbl, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f));

        topRow.addView(btn("Edit", false, v -> controller.openStageEdit(stageName)),
            new LinearLayout.LayoutParams(dp(48), dp(22)));
        topRow.addView(hSpacer(dp4));
        // Del deletes nothing: it marks this stage and rebuilds so its card shows the confirm
        // banner; pressing Del on another card moves the banner there.
        topRow.addView(btn("Del", true, v -> {
            confirmingDeleteStage = stageName;
            refreshList();
        }), new LinearLayout.LayoutParams(dp(40), dp(22)));

        card.addView(topRow, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

        // ── Category counts row ───────────────────────────────────────────────
        LinearLayout countsRow = new LinearLayout(getContext());
        countsRow.setOrientation(LinearLayout.HORIZONTAL);
        countsRow.setPadding(dp12, dp2, dp8, dp8);
        countsRow.setGravity(Gravity.CENTER_VERTICAL);

        // Loops over CAT_RANGES.length, so CAT_NAMES and CAT_COLORS must have at least as many
        // entries.
        for (int i = 0; i < CAT_RANGES.length; i++) {
            // Rules with type ordinals 0, 3 and 7 show "Rules: 2", "Conditions: 1" and
            // "Restrictions: 0".
            int count = countRulesForCategory(rules, i);
            TextView badge = new TextView(getContext());
            badge.setText(CAT_NAMES[i] + ": " + count);
            badge.setTextColor(CAT_COLORS[i]);
            badge.setTextSize(8);
            badge.setPadding(0, 0, dp12, 0);
            countsRow.addView(badge, new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        }
        card.addView(countsRow, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

        // ── Inline confirm banner ─────────────────────────────────────────────
        if (confirming) {
            LinearLayout confirmRow = new LinearLayout(getContext());
            confirmRow.setOrientation(LinearLayout.HORIZONTAL);
            confirmRow.setBackground(new ColorDrawable(C_CONFIRM));
            confirmRow.setGravity(Gravity.CENTER_VERTICAL);
            confirmRow.setPadding(dp12, dp6, dp8, dp6);

            TextView msg = new TextView(getContext());
            msg.setText("Delete stage \"" + stageName + "\" and all its rules?");
            msg.setTextColor(C_TEXT);
            msg.setTextSize(9);
            confirmRow.addView(msg, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f));
            confirmRow.addView(hSpacer(dp8));
            confirmRow.addView(btn("Yes", true, v -> {
                // The controller removes the stage's rules and sends the save; clearing the state
                // before refreshList keeps the banner off the rebuilt list.
                controller.deleteStage(stageName);
                confirmingDeleteStage = null;
                refreshList();
            }), new LinearLayout.LayoutParams(dp(36), dp(20)));
            confirmRow.addView(hSpacer(dp4));
            confirmRow.addView(btn("No", false, v -> {
                // Cancelling just clears the mark and rebuilds, leaving the rules untouched.
                confirmingDeleteStage = null;
                refreshList();
            }), new LinearLayout.LayoutParams(dp(36), dp(20)));

            card.addView(confirmRow, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        }

        return card;
    }

    // ── Status ────────────────────────────────────────────────────────────────

    /** Called from StageConfigScreen.onSaveResult() — must be thread-safe (posts to view). */
    void showStatus(boolean success, String msg) {
        // Reading the field once lets the null check and post use the same view reference.
        TextView tv = statusView;
        if (tv == null) return;
        tv.post(() -> {
            // Checked again because the view may be destroyed between posting and running this
            // task.
            if (statusView == null) return;
            statusView.setText(msg);
            statusView.setTextColor(success ? C_GREEN : C_RED);
            statusView.setVisibility(View.VISIBLE);
        });
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static int countRulesForCategory(List<UIStageRule> rules, int catIdx) {
        // Ranges are half-open: {11, 14} counts ordinals 11 to 13, and an ordinal outside every
        // range is counted in no category.
        int from = CAT_RANGES[catIdx][0];
        int to   = CAT_RANGES[catIdx][1];
        int count = 0;
        for (UIStageRule r : rules) {
            // Counts depend on the enum's declaration order, so reordering its constants shifts
            // rules between categories.
            int ord = r.ruleType().ordinal();
            if (ord >= from && ord < to) count++;
        }
        return count;
    }

    private int dp(int val) {
        LinearLayout ll = stageListLayout;
        // Before stageListLayout exists the raw value is returned unscaled.
        return ll != null ? ll.dp(val) : val;
    }

    private Button btn(String text, boolean danger, View.OnClickListener onClick) {
        Button b = new Button(getContext());
        b.setText(text);
        b.setTextSize(9);
        b.setTextColor(C_TEXT);
        // danger picks the red background for Close, Del and Yes; the rest use the purple one.
        b.setBackground(new ColorDrawable(danger ? C_DEL : C_BTN));
        b.setOnClickListener(onClick);
        return b;
    }

    private View divider() {
        View v = new View(getContext());
        // No size is set here; callers add it with a height of dp1.
        v.setBackground(new ColorDrawable(C_DIVIDER));
        return v;
    }

    private View hSpacer(int w) {
        View v = new View(getContext());
        // Layout params are set on the view itself because callers add it without params of their
        // own.
        v.setLayoutParams(new LinearLayout.LayoutParams(w, 1));
        return v;
    }

    private View vSpacer(int h) {
        View v = new View(getContext());
        // Same as hSpacer, but fixes the height for vertical gaps between cards.
        v.setLayoutParams(new LinearLayout.LayoutParams(1, h));
        return v;
    }
}
