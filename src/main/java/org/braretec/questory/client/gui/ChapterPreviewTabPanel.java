/*
 * Draws a read-only summary of one chapter: icon, formatted title, description, background and
 * image names, then a map of everything placed on it. Quests from ClientQuestManager and the
 * chapter's quest links are gathered into one list of boxes in chapter coordinates. The boxes are
 * shrunk together to fit the dark map area, and the label of the box under the mouse is drawn by
 * the cursor. Until loadFromChapter runs, render draws nothing.
 */
package org.braretec.questory.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_332;

import org.braretec.questory.client.ClientQuestManager;
import org.braretec.questory.quest.ChapterData;
import org.braretec.questory.quest.Quest;
import org.braretec.questory.quest.QuestLink;

/**
 * Chapter editor Preview tab: the chapter's header and a map of its quests and quest links,
 * scaled to fit the panel. Read-only.
 */
public class ChapterPreviewTabPanel {
    private final ChapterArtEditorScreen screen;
    private final int x, y, w, h;
    private ChapterData chapter;

    public ChapterPreviewTabPanel(ChapterArtEditorScreen screen, int x, int y, int w, int h) {
        this.screen = screen;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public void loadFromChapter(ChapterData chapter) {
        this.chapter = chapter;
    }

    public void render(class_332 g, int mouseX, int mouseY, float partialTick) {
        if (chapter == null) return;
        if (!chapter.getIcon().isBlank()) QuestIconRenderer.render(g, chapter.getIcon(), x + 12, y + 8, 24, false, false);
        g.method_27535(screen.getFont(), TextFormatter.parse(chapter.getTitle()), x + 42, y + 10, 0xFFFFFFFF);
        g.method_25303(screen.getFont(), "§7" + chapter.getDescription(), x + 42, y + 22, 0xFFAAAAAA);
        g.method_25303(screen.getFont(), "§7Background: " + (chapter.getBackground().isBlank() ? "none" : chapter.getBackground())
                + "  Images: " + String.join(", ", chapter.getImages()), x + 12, y + 36, 0xFFAAAAAA);

        // Items in chapter coordinates: {x, y, w, h, kind} with kind 1 quest, 2 link
        List<int[]> items = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        // Base box side in chapter units. A size of 1.5 gives a 36-unit box; fractions are
        // truncated.
        int node = 24;
        for (Quest q : ClientQuestManager.getInstance().getAllQuests()) {
            // A quest belongs here if its group equals the chapter title or its chapter id equals
            // this chapter's id; either match is enough.
            if (!chapter.getTitle().equals(q.getGroup()) && !chapter.getId().equals(q.getChapterId())) continue;
            int size = (int) (node * q.getSize());
            items.add(new int[]{q.getX(), q.getY(), size, size, 1});
            labels.add(q.getTitle());
        }
        for (QuestLink link : chapter.getQuestLinks()) {
            int size = (int) (node * link.getSize());
            items.add(new int[]{link.getX(), link.getY(), size, size, 2});
            labels.add(link.getLinkedQuestId());
        }
        int mapX = x + 12, mapY = y + 50, mapW = w - 24, mapH = h - 62;
        g.method_25294(mapX, mapY, mapX + mapW, mapY + mapH, 0xFF101010);
        if (items.isEmpty()) {
            g.method_25303(screen.getFont(), "§7Nothing placed on this chapter yet", mapX + 6, mapY + 6, 0xFF888888);
            return;
        }
        // Bounding box of all items; the right and bottom edges include each box's size.
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (int[] it : items) {
            minX = Math.min(minX, it[0]);
            minY = Math.min(minY, it[1]);
            maxX = Math.max(maxX, it[0] + it[2]);
            maxY = Math.max(maxY, it[1] + it[3]);
        }
        // The scale never exceeds 1, so small layouts keep their size. A 384-unit span in a 200 px
        // wide map gives (200-8)/384 = 0.5. Math.max(1, ...) keeps a single point or a zero-width
        // span from dividing by zero.
        double scale = Math.min(1.0, Math.min((mapW - 8) / (double) Math.max(1, maxX - minX), (mapH - 8) / (double) Math.max(1, maxY - minY)));
        g.method_44379(mapX, mapY, mapX + mapW, mapY + mapH);
        String hover = null;
        for (int i = 0; i < items.size(); i++) {
            int[] it = items.get(i);
            int x1 = mapX + 4 + (int) ((it[0] - minX) * scale), y1 = mapY + 4 + (int) ((it[1] - minY) * scale);
            // Each box is at least 2 px wide and tall, so tiny nodes stay visible when heavily
            // scaled down.
            int x2 = x1 + Math.max(2, (int) (it[2] * scale)), y2 = y1 + Math.max(2, (int) (it[3] * scale));
            int color = it[4] == 1 ? 0xFF3A6A9A : 0xFF9A6A3A;
            g.method_49601(x1, y1, x2 - x1, y2 - y1, color);
            // The fill keeps the outline's RGB with alpha cut to 0x80, so the inside is
            // translucent.
            g.method_25294(x1 + 1, y1 + 1, x2 - 1, y2 - 1, color & 0x80FFFFFF);
            // Later items overwrite hover, so where boxes overlap the last one wins, which puts
            // links above quests.
            if (mouseX >= x1 && mouseX < x2 && mouseY >= y1 && mouseY < y2) hover = labels.get(i);
        }
        g.method_44380();
        // Drawn after the clip ends, so the label may extend past the map.
        if (hover != null) g.method_25303(screen.getFont(), hover, mouseX + 8, mouseY - 10, 0xFFFFFFFF);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        return false;
    }
}
