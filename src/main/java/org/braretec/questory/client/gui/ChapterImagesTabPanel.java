/*
 * Tab for a chapter's background and its list of image entries. The background box is written by
 * saveToChapter. Adding an image and picking a background go through IconPickerScreen, whose
 * callback writes into the chapter. Remove deletes the selected entry from the chapter's list at
 * once. selectedIndex ties together the list rows, the highlight and the Remove button, and it is
 * reset whenever a chapter loads or an entry is removed.
 */
package org.braretec.questory.client.gui;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;

import org.braretec.questory.quest.ChapterData;

/**
 * Chapter editor Images tab: the background texture and the chapter's images. Images are added from the
 * icon browser and removed on the chapter directly.
 */
public class ChapterImagesTabPanel {
    private final ChapterArtEditorScreen screen;
    private final int x, y, w, h;
    private final class_342 backgroundField;
    private final class_4185 browseBtn, addBtn, removeBtn;
    private ChapterData chapter;
    /**
     * -1 means no row is selected; render feeds selectedIndex >= 0 into removeBtn.field_22763.
     */
    private int selectedIndex = -1;

    public ChapterImagesTabPanel(ChapterArtEditorScreen screen, int x, int y, int w, int h) {
        this.screen = screen;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        // The box leaves 180 for the label and the Browse button; for example, w = 300 gives a
        // width of 120.
        int fieldW = Math.min(240, w - 180);
        backgroundField = new class_342(screen.getFont(), x + 90, y + 12, fieldW, 18, class_2561.method_43470("Background"));
        backgroundField.method_1880(500);
        browseBtn = class_4185.method_46430(class_2561.method_43470("Browse..."), b -> openPicker(true))
                .method_46434(x + 94 + fieldW, y + 11, 70, 20).method_46431();
        addBtn = class_4185.method_46430(class_2561.method_43470("Add Image..."), b -> openPicker(false))
                .method_46434(x + 12, y + h - 28, 90, 20).method_46431();
        removeBtn = class_4185.method_46430(class_2561.method_43470("Remove"), b -> {
            // Removes by index from the list that getImages returns, without going through
            // saveToChapter.
            chapter.getImages().remove(selectedIndex);
            // The selection is cleared because the entries after the removed one have shifted up.
            selectedIndex = -1;
        }).method_46434(x + 106, y + h - 28, 70, 20).method_46431();
    }

    /**
     * The picker returns to a rebuilt editor, so its result goes straight into the chapter; the background box
     * is saved first so its edit is not lost.
     */
    private void openPicker(boolean background) {
        // The chapter is captured now, so the callback writes to this object even if the panel
        // loads another one in the meantime.
        ChapterData target = chapter;
        saveToChapter(target);
        // Background picks start from the current background; image picks start empty.
        screen.getMinecraft().method_1507(new IconPickerScreen(screen, background ? target.getBackground() : "", result -> {
            if (background) target.setBackground(result);
            else target.getImages().add(result);
        }));
    }

    public void loadFromChapter(ChapterData chapter) {
        this.chapter = chapter;
        selectedIndex = -1;
        backgroundField.method_1852(chapter.getBackground());
    }

    public void saveToChapter(ChapterData chapter) {
        if (this.chapter == null) return;
        chapter.setBackground(backgroundField.method_1882().trim());
    }

    public void render(class_332 g, int mouseX, int mouseY, float partialTick) {
        if (chapter == null) return;
        List<String> images = chapter.getImages();
        g.method_25303(screen.getFont(), "Background:", x + 12, y + 17, 0xFFFFFFFF);
        g.method_25303(screen.getFont(), "§lImages (" + images.size() + ")", x + 12, y + 40, 0xFFFFFFAA);
        g.method_44379(x, y + 52, x + w, y + h - 32);
        for (int i = 0; i < images.size(); i++) {
            // Rows are 14 apart starting at y + 54, and each highlight spans from 2 above its row
            // to 12 below it, matching the hit test in mouseClicked.
            int ry = y + 54 + i * 14;
            if (i == selectedIndex) g.method_25294(x + 10, ry - 2, x + w - 10, ry + 12, 0xFF3A5A7A);
            g.method_25303(screen.getFont(), images.get(i), x + 14, ry, 0xFFFFFFFF);
        }
        g.method_44380();
        backgroundField.method_25394(g, mouseX, mouseY, partialTick);
        // Recomputed every frame, so Remove follows the current selection.
        removeBtn.field_22763 = selectedIndex >= 0;
        for (class_4185 b : List.of(browseBtn, addBtn, removeBtn)) b.method_25394(g, mouseX, mouseY, partialTick);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Buttons are checked first, then the background box, then the list, so where they overlap
        // the earlier one wins.
        for (class_4185 b : List.of(browseBtn, addBtn, removeBtn)) if (b.method_25402(mouseX, mouseY, button)) return true;
        if (backgroundField.method_25405(mouseX, mouseY)) {
            screen.method_25395(backgroundField);
            return true;
        }
        // A click at y + 80 gives floor(28 / 14) = 2, the third row, whose highlight runs from y +
        // 80 to y + 94.
        int index = (int) Math.floor((mouseY - y - 52) / 14);
        // The list does not scroll, so only rows above y + h - 32 can be clicked; the size check
        // rejects clicks below the last entry.
        if (mouseX >= x && mouseX <= x + w && mouseY >= y + 52 && mouseY < y + h - 32 && index < chapter.getImages().size()) {
            // Clicking the selected row again clears the selection.
            selectedIndex = index == selectedIndex ? -1 : index;
            return true;
        }
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        // The image list has no scroll offset, so scroll events go back to the caller.
        return false;
    }
}
