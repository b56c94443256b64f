/*
 * Tab with title, description and icon boxes for one chapter, plus a preview of the icon as it is
 * typed. loadFromChapter copies the values in and remembers the chapter. The remembered chapter
 * gates render and saveToChapter. mouseClicked hands focus for the clicked box to the screen.
 */
package org.braretec.questory.client.gui;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;

import org.braretec.questory.quest.ChapterData;

/**
 * Chapter editor General tab: title, description and icon. Boxes are focused through the screen, which then
 * sends them the keys.
 */
public class ChapterGeneralTabPanel {
    private final ChapterArtEditorScreen screen;
    private final int x, y;
    private final class_342 titleField, descField, iconField;
    private ChapterData chapter;

    public ChapterGeneralTabPanel(ChapterArtEditorScreen screen, int x, int y, int w, int h) {
        this.screen = screen;
        this.x = x;
        this.y = y;
        // The boxes are at most 300 wide; narrower panels shrink them so that the right edge stays
        // at x + w - 12. For example, w = 350 gives 238.
        int fieldW = Math.min(300, w - 112);
        titleField = new class_342(screen.getFont(), x + 100, y + 30, fieldW, 18, class_2561.method_43470("Title"));
        descField = new class_342(screen.getFont(), x + 100, y + 56, fieldW, 18, class_2561.method_43470("Description"));
        iconField = new class_342(screen.getFont(), x + 100, y + 82, fieldW, 18, class_2561.method_43470("Icon"));
        descField.method_1880(1000);
        iconField.method_1880(500);
        iconField.method_47404(class_2561.method_43470("minecraft:book"));
    }

    public void loadFromChapter(ChapterData chapter) {
        this.chapter = chapter;
        titleField.method_1852(chapter.getTitle());
        descField.method_1852(chapter.getDescription());
        iconField.method_1852(chapter.getIcon());
    }

    public void saveToChapter(ChapterData chapter) {
        if (this.chapter == null) return;
        String title = titleField.method_1882().trim();
        // A blank title is ignored, keeping the chapter's current title.
        if (!title.isEmpty()) chapter.setTitle(title);
        // The description is not trimmed, so its leading and trailing spaces are kept.
        chapter.setDescription(descField.method_1882());
        // The icon is trimmed and saved even when empty, which clears the chapter's icon.
        chapter.setIcon(iconField.method_1882().trim());
    }

    public void render(class_332 g, int mouseX, int mouseY, float partialTick) {
        if (chapter == null) return;
        // The header shows the chapter id, which this tab cannot edit.
        g.method_25303(screen.getFont(), "§lChapter §7" + chapter.getId(), x + 12, y + 12, 0xFFFFFFAA);
        g.method_25303(screen.getFont(), "Title:", x + 12, y + 35, 0xFFFFFFFF);
        g.method_25303(screen.getFont(), "Description:", x + 12, y + 61, 0xFFFFFFFF);
        g.method_25303(screen.getFont(), "Icon:", x + 12, y + 87, 0xFFFFFFFF);
        for (class_342 f : List.of(titleField, descField, iconField)) f.method_25394(g, mouseX, mouseY, partialTick);
        // The preview reads the box rather than the chapter, so it follows unsaved typing; a blank
        // box draws no preview.
        if (!iconField.method_1882().isBlank()) QuestIconRenderer.render(g, iconField.method_1882(), x + 100, y + 108, 32, false, false);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (class_342 f : List.of(titleField, descField, iconField)) {
            // The first box under the cursor takes focus through the screen, and the click stops
            // here.
            if (f.method_25405(mouseX, mouseY)) {
                screen.method_25395(f);
                return true;
            }
        }
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        // Nothing in this tab scrolls, so scroll events go back to the caller.
        return false;
    }
}
