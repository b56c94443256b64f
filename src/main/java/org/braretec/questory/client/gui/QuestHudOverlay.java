/*
 * Draws the tracked quests as one panel on the HUD. render reads the tracked set and HUD options
 * from ClientConfig and builds an Entry per known quest through entry(). It measures the panel
 * from those entries and places it by the position setting. It then draws each row under a
 * translated and scaled matrix. Measuring and drawing share rowHeight so they agree, and every
 * colour passes through fade so the opacity setting dims theme colours too.
 */
package org.braretec.questory.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.braretec.questory.client.ClientConfig;
import org.braretec.questory.client.ClientQuestManager;
import org.braretec.questory.quest.Quest;
import org.braretec.questory.quest.QuestProgress;
import org.braretec.questory.quest.Requirement;
import org.braretec.questory.theme.property.ThemeProperties;

/**
 * The tracked quests on the in-game HUD: icon, title, requirement progress and a progress bar,
 * placed, scaled and faded by the ClientConfig HUD settings.
 */
public class QuestHudOverlay {
    private static final int PAD = 4;
    private static final int MIN_W = 100;

    /**
     * Per-row data worked out once: met and total count requirements, lines are the texts under
     * the title, and selectors choose the theme colours.
     */
    private record Entry(Quest quest, class_2561 title, boolean completed, int met, int total, List<String> lines, String[] selectors) {}

    public static void render(class_332 g, float tickDelta) {
        class_310 mc = class_310.method_1551();
        // Nothing is drawn without a client or player, while field_1755 holds a screen, or while
        // the field_1842 option is set.
        if (mc == null || mc.field_1724 == null || mc.field_1755 != null || mc.field_1690.field_1842) return;
        java.util.Set<String> tracked = ClientConfig.getTrackedQuests();
        if (tracked.isEmpty()) return;
        // The opacity is taken as a percentage: 50 becomes round(127.5) = 128, clamped to 0-255.
        int alpha = Math.max(0, Math.min(255, Math.round(ClientConfig.getHudOpacity() * 2.55f)));
        // The font draws colours with alpha below 4 fully opaque, so a nearly invisible HUD is skipped.
        if (alpha < 8) return;

        ClientQuestManager cqm = ClientQuestManager.getInstance();
        QuestProgress progress = cqm.getProgress();
        boolean compact = ClientConfig.isHudCompactMode();
        boolean icons = ClientConfig.isHudShowIcons();
        boolean bars = ClientConfig.isHudShowProgressBars();
        class_327 font = mc.field_1772;

        List<Entry> entries = new ArrayList<>();
        // A TreeSet gives the rows a stable alphabetical order; ids without a quest are skipped.
        for (String id : new TreeSet<>(tracked)) {
            Quest q = cqm.getQuest(id);
            if (q != null) entries.add(entry(q, progress, compact));
        }
        if (entries.isEmpty()) return;

        int iconSize = compact ? 10 : 16;
        int textX = icons ? iconSize + 3 : 0;
        int w = MIN_W;
        int h = 0;
        for (Entry e : entries) {
            // The width is the widest title or line plus the icon column, with the compact status
            // and a 6 px gap added to titles, and never below MIN_W.
            w = Math.max(w, textX + font.method_27525(e.title()) + (compact ? 6 + font.method_1727(status(e)) : 0));
            for (String line : e.lines()) w = Math.max(w, textX + font.method_1727(line));
            h += rowHeight(e, icons, bars, iconSize);
        }
        w += PAD * 2;
        // The top and bottom PAD are added minus 3, since the last row's own trailing 3 px gap
        // already supplies most of the bottom padding.
        h += PAD * 2 - 3;

        float scale = ClientConfig.getHudScale();
        String pos = String.valueOf(ClientConfig.getHudPosition()).toUpperCase(Locale.ROOT);
        int sw = g.method_51421(), sh = g.method_51443();
        // RIGHT anchors to the right edge less the offset, and CENTER without LEFT centres and
        // shifts by the offset. Anything else sits offset from the left. A null setting becomes
        // NULL and lands top left.
        float sx = pos.contains("RIGHT") ? sw - ClientConfig.getHudOffsetX() - w * scale
                : pos.contains("CENTER") && !pos.contains("LEFT") ? (sw - w * scale) / 2 + ClientConfig.getHudOffsetX()
                : ClientConfig.getHudOffsetX();
        // BOTTOM anchors to the bottom, and a value starting with CENTER or containing MIDDLE is
        // centred; anything else sits at the top. So CENTER_LEFT is centred vertically but
        // left-aligned.
        float sy = pos.contains("BOTTOM") ? sh - ClientConfig.getHudOffsetY() - h * scale
                : pos.startsWith("CENTER") || pos.contains("MIDDLE") ? (sh - h * scale) / 2 + ClientConfig.getHudOffsetY()
                : ClientConfig.getHudOffsetY();

        // Translate then scale, so all drawing below uses unscaled panel coordinates from 0,0; the
        // pop at the end restores the matrix.
        g.method_51448().method_22903();
        g.method_51448().method_46416(sx, sy, 0);
        g.method_51448().method_22905(scale, scale, 1f);
        g.method_25294(0, 0, w, h, fade(ThemeProperties.HUD_BACKGROUND_COLOR.get(), alpha));
        int y = PAD;
        for (Entry e : entries) {
            int text = fade(ThemeProperties.TEXT_COLOR.getFor(e.selectors()), alpha);
            int muted = fade(ThemeProperties.TEXT_MUTED_COLOR.getFor(e.selectors()), alpha);
            int done = fade(ThemeProperties.QUEST_COMPLETED_COLOR.getFor(e.selectors()), alpha);
            int rowH = rowHeight(e, icons, bars, iconSize);
            // Centres the 8 px text on the icon: (16-8)/2 puts it 4 px down.
            int titleY = y + (icons ? (iconSize - 8) / 2 : 0);
            if (icons) QuestIconRenderer.render(g, e.quest().getIcon(), PAD, y, iconSize, e.completed(), false);
            g.method_27535(font, e.title(), PAD + textX, titleY, text);
            if (compact) {
                String s = status(e);
                g.method_25303(font, s, w - PAD - font.method_1727(s), titleY, e.completed() ? done : muted);
            }
            int ly = y + Math.max(icons ? iconSize : 0, 9) + 1;
            for (String line : e.lines()) {
                g.method_25303(font, line, PAD + textX, ly, e.completed() ? done : muted);
                ly += 10;
            }
            if (bars) {
                int bx = PAD + textX, bw = w - PAD - bx;
                // A completed quest shows a full bar and a quest without requirements an empty
                // one. 2 of 3 met on a 120 px bar fills 80 px.
                float frac = e.completed() ? 1f : e.total() == 0 ? 0f : (float) e.met() / e.total();
                g.method_25294(bx, ly, bx + bw, ly + 3, fade(ThemeProperties.PROGRESS_BAR_BACKGROUND_COLOR.getFor(e.selectors()), alpha));
                g.method_25294(bx, ly, bx + Math.round(bw * frac), ly + 3, e.completed() ? done : fade(ThemeProperties.PROGRESS_BAR_COLOR.getFor(e.selectors()), alpha));
            }
            y += rowH;
        }
        g.method_51448().method_22909();
    }

    private static Entry entry(Quest q, QuestProgress progress, boolean compact) {
        String id = q.getId();
        // Without progress nothing counts as completed or met, but every requirement still adds to
        // total.
        boolean completed = progress != null && progress.isQuestCompleted(id);
        int met = 0, total = 0;
        List<String> lines = new ArrayList<>();
        for (Requirement r : q.getRequirements()) {
            total++;
            boolean ok = completed;
            String display = "";
            try {
                if (progress != null) {
                    // Completion short-circuits isMet, so every requirement of a completed quest
                    // counts as met.
                    ok = ok || r.isMet(progress, id);
                    display = r.getProgressDisplay(progress, id);
                }
            } catch (RuntimeException ignored) {}
            if (ok) met++;
            if (!compact && !completed && display != null && !display.isEmpty()) lines.add(display);
        }
        // A non-compact row always gets at least one line when the quest is completed or has
        // requirements: a tick line, or met/total when no requirement gave text.
        if (!compact && completed) lines.add("✔ Complete");
        else if (!compact && lines.isEmpty() && total > 0) lines.add(met + "/" + total);
        return new Entry(q, TextFormatter.parse(q.getTitle()), completed, met, total, lines, selectors(q));
    }

    /**
     * Theme sections that apply to a quest, most specific first: [quest:<id>], [#<tag>],
     * [chapter:<id>], [type:quest].
     */
    private static String[] selectors(Quest q) {
        List<String> s = new ArrayList<>();
        s.add("quest:" + q.getId());
        if (q.getTags() != null) for (String t : q.getTags()) s.add("#" + t);
        if (q.getChapterId() != null) s.add("chapter:" + q.getChapterId());
        s.add("type:quest");
        return s.toArray(new String[0]);
    }

    private static String status(Entry e) {
        return e.completed() ? "✔" : e.met() + "/" + e.total();
    }

    private static int rowHeight(Entry e, boolean icons, boolean bars, int iconSize) {
        // With 16 px icons, two lines and bars on: 16 + 1 + 20 + 4 + 3 = 44.
        return Math.max(icons ? iconSize : 0, 9) + 1 + e.lines().size() * 10 + (bars ? 4 : 0) + 3;
    }

    private static int fade(int argb, int alpha) {
        // Scales the colour's own alpha by the HUD alpha: 0xCC (204) at alpha 128 gives
        // 204*128/255 = 102.
        int a = ((argb >>> 24) * alpha) / 255;
        return (a << 24) | (argb & 0x00FFFFFF);
    }
}
