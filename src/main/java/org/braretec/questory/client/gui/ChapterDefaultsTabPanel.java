/*
 * Tab with two text fields for the chapter's default quest shape and size. loadFromChapter fills
 * the fields and remembers the chapter. Until it has run, render draws nothing and saveToChapter
 * does nothing. Clicking a field makes it the screen's focused element, which is how it receives
 * typing.
 */
package org.braretec.questory.client.gui;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;

import org.braretec.questory.quest.ChapterData;

/**
 * Chapter editor Defaults tab: shape and size for the quests placed on the chapter.
 */
public class ChapterDefaultsTabPanel {
    private final ChapterArtEditorScreen screen;
    private final int x, y;
    private final class_342 shapeField, sizeField;
    private ChapterData chapter;

    public ChapterDefaultsTabPanel(ChapterArtEditorScreen screen, int x, int y, int w, int h) {
        this.screen = screen;
        this.x = x;
        this.y = y;
        shapeField = new class_342(screen.getFont(), x + 120, y + 30, Math.min(200, w - 132), 18, class_2561.method_43470("Shape"));
        sizeField = new class_342(screen.getFont(), x + 120, y + 56, 80, 18, class_2561.method_43470("Size"));
        shapeField.method_47404(class_2561.method_43470("theme default"));
    }

    public void loadFromChapter(ChapterData chapter) {
        this.chapter = chapter;
        shapeField.method_1852(chapter.getDefaultShape());
        // Shown through String.valueOf, so a size of 1.5 appears as "1.5".
        sizeField.method_1852(String.valueOf(chapter.getDefaultSize()));
    }

    /** A size that does not parse keeps the chapter's value. */
    public void saveToChapter(ChapterData chapter) {
        // The check uses the loaded chapter, but writes go to the chapter passed in, which may be
        // a different object.
        if (this.chapter == null) return;
        // The shape is saved even when blank, so clearing the box clears the chapter's shape.
        chapter.setDefaultShape(shapeField.method_1882().trim());
        // For example, "big" or "1,5" leave the old size, while "2" saves 2.0.
        try { chapter.setDefaultSize(Double.parseDouble(sizeField.method_1882().trim())); } catch (NumberFormatException ignored) {}
    }

    public void render(class_332 g, int mouseX, int mouseY, float partialTick) {
        if (chapter == null) return;
        g.method_25303(screen.getFont(), "§lDefaults for quests in this chapter", x + 12, y + 12, 0xFFFFFFAA);
        g.method_25303(screen.getFont(), "Quest Shape:", x + 12, y + 35, 0xFFFFFFFF);
        g.method_25303(screen.getFont(), "Quest Size:", x + 12, y + 61, 0xFFFFFFFF);
        for (class_342 f : List.of(shapeField, sizeField)) f.method_25394(g, mouseX, mouseY, partialTick);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (class_342 f : List.of(shapeField, sizeField)) {
            // The first field under the cursor takes focus and the click is consumed here, not
            // forwarded to the field.
            if (f.method_25405(mouseX, mouseY)) {
                screen.method_25395(f);
                return true;
            }
        }
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        // Nothing in this tab scrolls, so scroll events are always left to the caller.
        return false;
    }
}
