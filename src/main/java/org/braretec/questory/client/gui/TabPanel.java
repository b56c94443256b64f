/*
 * Holds the content rectangle shared by every quest editor tab, along with its scroll offset and
 * text boxes. loadFromQuest fills a tab from a quest, and saveToQuest writes it back. Clicks and
 * scrolling reach a tab through mouseClicked and mouseScrolled.
 */
package org.braretec.questory.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;

import org.braretec.questory.quest.Quest;

/**
 * Base of the quest editor tabs: the content area of QuestEditorScreen at (x, y, w, h). Text boxes made
 * with createField (or added to fields) receive the editor's keys and characters.
 */
public abstract class TabPanel {
    protected final QuestEditorScreen editor;
    protected final int x, y, w, h;
    /**
     * Pixels the content is moved up by, kept within 0..h by mouseScrolled.
     */
    protected int scrollOffset = 0;
    /**
     * Boxes receiving keyboard input. Subclasses may clear and refill this list.
     */
    protected final List<class_342> fields = new ArrayList<>();

    protected TabPanel(QuestEditorScreen editor, int x, int y, int w, int h) {
        this.editor = editor;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    protected class_342 createField(int fx, int fy, int width, String placeholder) {
        class_342 field = new class_342(getFont(), fx, fy, width, 18, class_2561.method_43470(placeholder));
        field.method_47404(class_2561.method_43470(placeholder));
        // The box is registered here so that it gets focus and typing without any further step.
        fields.add(field);
        return field;
    }

    protected class_327 getFont() {
        return editor.getFont();
    }

    protected class_310 getMinecraft() {
        return editor.getMinecraft();
    }

    public List<class_342> getFields() {
        return fields;
    }

    public abstract void loadFromQuest(Quest quest);

    /**
     * Tabs that write nothing back can leave this empty.
     */
    public void saveToQuest(Quest quest) {
    }

    public abstract void render(class_332 g, int mouseX, int mouseY, float partialTick);

    /** Focuses the box under the mouse (the last created one where boxes overlap) and unfocuses the rest; the editor
     * holds it as its focused element, so tabs whose boxes the editor does not feed (Team) still get typing. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        class_342 hit = null;
        for (class_342 f : fields) {
            // Every box is tested and the last hit is kept, so where boxes overlap the later one
            // wins.
            if (mouseX >= f.method_46426() && mouseX < f.method_46426() + f.method_25368()
                    && mouseY >= f.method_46427() && mouseY < f.method_46427() + f.method_25364()) hit = f;
        }
        // All other boxes lose focus, so typing goes to one box at most.
        for (class_342 f : fields) f.method_25365(f == hit);
        if (hit == null) return false;
        editor.method_25395(hit);
        hit.method_25402(mouseX, mouseY, button);
        return true;
    }

    /** Scrolls the panel content by 16 px a notch, at most one panel height. */
    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        if (mouseX < x || mouseX > x + w || mouseY < y || mouseY > y + h) return false;
        // Only the scroll direction counts, and each notch is 16 px. Scrolling down from 0 gives
        // 16, scrolling up at 0 stays at 0, and the offset never exceeds h.
        scrollOffset = Math.max(0, Math.min(h, scrollOffset - (int) Math.signum(delta) * 16));
        return true;
    }
}
