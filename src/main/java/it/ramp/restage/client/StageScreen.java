/*
 * Draws a centred panel listing every defined stage from the client cache, with unlock status,
 * conditions and progress, at most five entries at a time. Each frame rebuilds the submit-button
 * hit rectangles, and clicks are tested against the positions recorded by the latest render.
 * Clicking a submit button sends a packet naming that stage to the server. Scrolling moves the
 * first visible entry by one stage, and the panel height is recomputed from the condition counts
 * of the visible stages, so it changes as the list scrolls.
 */
package it.ramp.restage.client;

import it.ramp.restage.StageManager;
import it.ramp.restage.network.StageSubmitItemsPacket;
import it.ramp.restage.network.StageSyncPacket;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Stage overview screen. Scrollable list of all defined stages with their
 * unlock conditions and current progress. Manual item-submission conditions show
 * a "Submit Items" button that sends a submit request for that stage to the server.
 */
public class StageScreen extends Screen {

    private static final int PANEL_W  = 280;
    private static final int HEADER_H = 28;
    private static final int ENTRY_H  = 42;  // base entry height (title + padding)
    private static final int COND_H   = 12;  // per-condition row
    /**
     * Maximum entries drawn at once. The scroll limit and the scroll indicator use this same
     * bound.
     */
    private static final int MAX_VIS  = 5;
    private static final int PAD      = 8;
    private static final int BTN_W    = 90;
    private static final int BTN_H    = 14;
    private static final int BAR_H    = 5;

    // Colors
    private static final int C_BG        = 0xFF1A0E08;
    private static final int C_BG_HEADER = 0xFF3D1F0F;
    private static final int C_BORDER    = 0xFF6B3A1A;
    private static final int C_BORDER_IN = 0xFF4A2510;
    private static final int C_DIVIDER   = 0xFF5A2810;
    private static final int C_BTN_BOR   = 0xFF7B4A20;
    private static final int C_BTN_BG    = 0xFF3A1E0C;
    private static final int C_BTN_HOV_BOR = 0xFF9B6A30;
    private static final int C_BTN_HOV_BG  = 0xFF5E3010;
    private static final int C_TITLE     = 0xFFFFD580;
    private static final int C_TEXT      = 0xFFE8D4B0;
    private static final int C_MUTED     = 0xFF998866;
    private static final int C_GREEN     = 0xFF50C030;
    private static final int C_RED       = 0xFFE04030;
    private static final int C_AMBER     = 0xFFFFCC40;
    private static final int C_BAR_BG    = 0xFF2A1A0A;
    private static final int C_BAR_FILL      = 0xFF8B5A20;


    /**
     * Index of the first visible stage. mouseScrolled keeps it within 0 to size minus five, and
     * drawBody clamps it again in case the stage list has shrunk.
     */
    private int scrollOffset = 0;
    /**
     * Maps a stage name to the {x, y, width, height} of its submit button as drawn in the last
     * frame.
     */
    private final Map<String, int[]> submitBtnRects = new HashMap<>();

    // Tooltip text and position; drawn after the body when set
    private String pendingTooltip = null;
    private int ttX, ttY;

    public StageScreen() {
        // Empty title, since the header draws its own heading.
        super(Component.empty());
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the screen is open in single player.
        return false;
    }

    /**
     * Overridden with an empty body so nothing is drawn behind the panel.
     */
    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {}

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        // Reset first so a stage that scrolled out of view or became unlocked leaves no stale
        // clickable rectangle.
        submitBtnRects.clear();
        pendingTooltip = null;

        List<String> stages = StageClientCache.getAllDefinedStages();
        Set<String> owned = StageClientCache.getPlayerStages();

        int visibleCount = Math.min(stages.size(), MAX_VIS);
        // Example: two visible stages with 1 and 3 conditions give (42+12) + (42+36) + 8 = 140, so
        // panelH = 28 + 1 + 140 = 169.
        int bodyH = computeBodyHeight(stages, scrollOffset, visibleCount);
        int panelH = HEADER_H + 1 + bodyH;
        int px = (width - PANEL_W) / 2;
        int py = (height - panelH) / 2;

        // Order matters: the shell fills the whole panel, then the header and body paint over it.
        drawShell(g, px, py, panelH);
        drawHeader(g, px, py, owned.size(), stages.size());

        int y = py + HEADER_H + 1;
        drawBody(g, mx, my, px, y, stages, owned);

        if (pendingTooltip != null) {
            g.renderTooltip(font, Component.literal(pendingTooltip), ttX, ttY);
        }

        // Called last so any renderables added to the screen draw above the panel.
        super.render(g, mx, my, pt);
    }

    private void drawShell(GuiGraphics g, int px, int py, int ph) {
        // Three nested fills, each inset by one pixel: outer border, inner border, then
        // background.
        g.fill(px - 2, py - 2, px + PANEL_W + 2, py + ph + 2, C_BORDER);
        g.fill(px - 1, py - 1, px + PANEL_W + 1, py + ph + 1, C_BORDER_IN);
        g.fill(px, py, px + PANEL_W, py + ph, C_BG);
    }

    private void drawHeader(GuiGraphics g, int px, int py, int owned, int total) {
        g.fill(px, py, px + PANEL_W, py + HEADER_H, C_BG_HEADER);
        g.fill(px, py + HEADER_H, px + PANEL_W, py + HEADER_H + 1, C_DIVIDER);

        // §l is the Minecraft formatting code for bold.
        g.drawString(font, "§lStages", px + PAD, py + 10, C_TITLE, false);

        // Stage count badge
        String badge = owned + " / " + total;
        // Badge width is the text width plus 10 pixels, and the badge is right-aligned PAD pixels
        // from the panel edge.
        int bw = font.width(badge) + 10;
        int bx = px + PANEL_W - bw - PAD;
        int by = py + 9;
        g.fill(bx - 3, by - 2, bx + bw, by + 11, C_BORDER_IN);
        g.fill(bx - 2, by - 1, bx + bw - 1, by + 10, C_BG);
        // Green only when the owned count equals the total and at least one stage exists, so 0 / 0
        // stays amber.
        int badgeCol = (owned == total && total > 0) ? C_GREEN : C_AMBER;
        g.drawString(font, badge, bx + 3, by + 1, badgeCol, false);
    }

    private void drawBody(GuiGraphics g, int mx, int my,
                          int px, int startY,
                          List<String> stages, Set<String> owned) {
        // Both bounds are clamped to the list size, so a stale offset yields a shorter or empty
        // sublist instead of an exception.
        List<String> visible = stages.subList(
                Math.min(scrollOffset, stages.size()),
                Math.min(scrollOffset + MAX_VIS, stages.size())
        );

        int y = startY + PAD;

        for (String stage : visible) {
            boolean unlocked = owned.contains(stage);
            List<StageSyncPacket.ConditionDesc> conds = StageClientCache.getConditions(stage);
            // Uses the same formula as computeBodyHeight, so the entries exactly fill the computed
            // panel body.
            int entryH = ENTRY_H + conds.size() * COND_H;

            boolean hov = mx >= px + PAD && mx < px + PANEL_W - PAD
                    && my >= y && my < y + entryH;

            // Entry background
            g.fill(px + PAD, y, px + PANEL_W - PAD, y + entryH,
                    (hov && !unlocked) ? 0xFF200E06 : C_BG);

            // Status icon
            String icon = unlocked ? "✓" : "✗";
            int iconCol = unlocked ? C_GREEN : C_RED;
            g.drawString(font, icon, px + PAD + 3, y + 4, iconCol, false);

            // Stage name (formatted)
            String title = StageManager.formatStage(stage);
            g.drawString(font, title, px + PAD + 18, y + 4,
                    unlocked ? C_TEXT : C_MUTED, false);

            // Unlocked text / Submit button
            if (unlocked) {
                String doneText = "Unlocked";
                g.drawString(font, doneText, px + PANEL_W - PAD - font.width(doneText) - 4, y + 4, C_GREEN, false);
            } else {
                // Check if there are any manual conditions to show submit button
                boolean hasManual = conds.stream().anyMatch(StageSyncPacket.ConditionDesc::isManual);
                // Only locked stages with at least one manual condition get a button, and its
                // rectangle is recorded for mouseClicked.
                if (hasManual) {
                    // Sits on the title row, 2 pixels inside the entry's right edge.
                    int bx = px + PANEL_W - PAD - BTN_W - 2;
                    int by = y + 2;
                    boolean btnHov = mx >= bx && mx < bx + BTN_W && my >= by && my < by + BTN_H;
                    drawButton(g, bx, by, btnHov, "Submit Items");
                    submitBtnRects.put(stage, new int[]{bx, by, BTN_W, BTN_H});
                }
            }

            // Conditions with progress bars
            int cy = y + ENTRY_H - 4;
            for (StageSyncPacket.ConditionDesc cond : conds) {
                // A max of 0 means the condition has no count, so it shows no fraction and is
                // drawn green.
                int current = StageClientCache.getProgress(cond.progressKey());
                int max = cond.maxProgress();

                String condText = "  • " + cond.displayText();
                if (max > 0) {
                    condText += "  " + current + "/" + max;
                }

                int condCol = (max == 0 || current >= max) ? C_GREEN : C_MUTED;
                g.drawString(font, condText, px + PAD + 3, cy, condCol, false);

                // Mini progress bar for quantity conditions
                if (max > 0 && !cond.isManual()) {
                    int barW = 80;
                    int barX = px + PANEL_W - PAD - barW;
                    int barY = cy + 1;
                    g.fill(barX, barY, barX + barW, barY + BAR_H, C_BAR_BG);
                    // Clamped to full width once the target is reached, and max > 0 rules out
                    // division by zero. Example: 30 of 64 on an 80-pixel bar gives 80 × 0.46875 =
                    // 37.5, truncated to 37.
                    int fill = (int)(barW * Math.min(1f, (float) current / max));
                    int fillC = current >= max ? C_GREEN : C_BAR_FILL;
                    // Skipped when the fill truncates to zero pixels.
                    if (fill > 0) g.fill(barX, barY, barX + fill, barY + BAR_H, fillC);
                }

                cy += COND_H;
            }

            // Separator line
            g.fill(px + PAD, y + entryH - 1, px + PANEL_W - PAD, y + entryH, C_BORDER_IN);

            // Entries stack with no gap, and each separator occupies the last pixel row of its own
            // entry.
            y += entryH;
        }

        // Scroll indicator
        if (stages.size() > MAX_VIS) {
            int totalH = computeBodyHeight(stages, 0, stages.size());
            int visH = computeBodyHeight(stages, scrollOffset, MAX_VIS);
            // Thumb height is the visible height scaled by five over the stage count, with a
            // minimum of 12 pixels. Example: visH 300 with 10 stages gives 150.
            int barH = Math.max(12, (visH * MAX_VIS) / stages.size());
            // Runs from 0 at the top to 1 at the last offset. The divisor is positive because this
            // block runs only when there are more than MAX_VIS stages.
            float ratio = (float) scrollOffset / (stages.size() - MAX_VIS);
            int barY = startY + PAD + (int)((visH - barH) * ratio);
            int barX = px + PANEL_W - 4;
            // Track first, then the thumb on top of it.
            g.fill(barX - 3, startY + PAD, barX, startY + PAD + visH, C_BORDER_IN);
            g.fill(barX - 3, barY, barX, barY + barH, C_MUTED);
        }
    }

    private void drawButton(GuiGraphics g, int x, int y, boolean hover, String label) {
        g.fill(x, y, x + BTN_W, y + BTN_H, hover ? C_BTN_HOV_BOR : C_BTN_BOR);
        g.fill(x + 1, y + 1, x + BTN_W - 1, y + BTN_H - 1, hover ? C_BTN_HOV_BG : C_BTN_BG);
        // drawCenteredString draws with a shadow, unlike the other text here, which passes false.
        g.drawCenteredString(font, label, x + BTN_W / 2, y + 3,
                hover ? 0xFFFFFFFF : C_TEXT);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Only the first matching rectangle sends a request, and the click is consumed without
        // reaching the superclass.
        for (var entry : submitBtnRects.entrySet()) {
            int[] r = entry.getValue();
            if (mx >= r[0] && mx < r[0] + r[2] && my >= r[1] && my < r[1] + r[3]) {
                PacketDistributor.sendToServer(new StageSubmitItemsPacket(entry.getKey()));
                return true;
            }
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        List<String> stages = StageClientCache.getAllDefinedStages();
        // Largest offset that still shows five entries; it is zero when there are five or fewer
        // stages.
        int max = Math.max(0, stages.size() - MAX_VIS);
        // A negative vertical amount (wheel down) moves toward later stages, and each event moves
        // one entry whatever its magnitude.
        if (sy < 0) scrollOffset = Math.min(scrollOffset + 1, max);
        if (sy > 0) scrollOffset = Math.max(scrollOffset - 1, 0);
        // The scroll is always consumed, even when the pointer is outside the panel.
        return true;
    }

    private int computeBodyHeight(List<String> stages, int from, int count) {
        int h = 0;
        // Stops at the list end, so a count running past it is harmless.
        int to = Math.min(from + count, stages.size());
        for (int i = from; i < to; i++) {
            int conds = StageClientCache.getConditions(stages.get(i)).size();
            h += ENTRY_H + conds * COND_H;
        }
        // PAD is added once for the top margin that drawBody leaves before the first entry.
        return h + PAD;
    }
}
