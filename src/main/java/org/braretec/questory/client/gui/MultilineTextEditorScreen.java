/*
 * Holds the text as a list of strings and builds text boxes only for the visible window, from
 * scroll to scroll + rows(). Each box writes edits straight into its list slot, so rebuilding the
 * screen through moveTo or the wheel loses nothing. Key handling finds the focused box's line,
 * changes lines or focusLine, and rebuilds the window. Done passes the joined lines to onDone
 * without leaving; Cancel and Escape go back to the parent.
 */
package org.braretec.questory.client.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Edits a text of several lines, one box a line: Enter starts a new line, Backspace on an empty line
 * removes it, Up and Down move between lines. Done hands the lines joined by "\n" to the callback.
 */
public class MultilineTextEditorScreen extends class_437 {
    private final class_437 parent;
    private final Consumer<String> onDone;
    private final List<String> lines;
    private final List<class_342> boxes = new ArrayList<>();
    private int scroll = 0;
    private int focusLine = 0;

    public MultilineTextEditorScreen(class_437 parent, String text, Consumer<String> onDone) {
        super(class_2561.method_43470("Edit Text"));
        this.parent = parent;
        this.onDone = onDone;
        // The -1 limit keeps empty trailing parts, so "a\n" becomes a and an empty line and joins
        // back to the same text. A null text starts as one empty line.
        this.lines = new ArrayList<>(Arrays.asList((text == null ? "" : text).split("\n", -1)));
    }

    private int rows() {
        // One 20 px row per line between the top and the button area, with at least one row on
        // very short screens.
        return Math.max(1, (this.field_22790 - 80) / 20);
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Cleared first because every re-init creates new boxes for the current window.
        boxes.clear();
        int boxW = Math.min(400, this.field_22789 - 60);
        int left = (this.field_22789 - boxW) / 2;
        for (int i = scroll; i < Math.min(lines.size(), scroll + rows()); i++) {
            // Copied into a local so each box's listener writes to its own line index.
            int line = i;
            class_342 box = new class_342(this.field_22793, left, 30 + (i - scroll) * 20, boxW, 18, class_2561.method_43470("Line " + (i + 1)));
            box.method_1880(1000);
            box.method_1852(lines.get(i));
            box.method_1863(s -> lines.set(line, s));
            boxes.add(this.method_37063(box));
        }
        // Focus is restored only if focusLine lies inside the window; after a wheel scroll moves
        // it out, no box gets focus.
        if (focusLine >= scroll && focusLine - scroll < boxes.size()) this.method_25395(boxes.get(focusLine - scroll));
        int btnY = this.field_22790 - 30;
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Done"), b -> onDone.accept(String.join("\n", lines)))
                .method_46434(this.field_22789 / 2 - 104, btnY, 100, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), b -> this.method_25419())
                .method_46434(this.field_22789 / 2 + 4, btnY, 100, 20).method_46431());
    }

    /** Focuses a line, scrolling it into view; the boxes are rebuilt from the lines. */
    private void moveTo(int line) {
        focusLine = line;
        if (line < scroll) scroll = line;
        if (line >= scroll + rows()) scroll = line - rows() + 1;
        this.method_25423(this.field_22787, this.field_22789, this.field_22790);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Only keys pressed while a line box has focus are handled here; all others go straight to
        // the default handling.
        int cur = boxes.indexOf(this.method_25399());
        if (cur >= 0) {
            int line = scroll + cur;
            switch (keyCode) {
                // The first case inserts an empty line after the current one and moves there. Text
                // after the cursor stays on the current line.
                case 257, 335 -> { lines.add(line + 1, ""); moveTo(line + 1); return true; }
                // Removes only an empty line that is not the first. Otherwise the key goes on to
                // super, so the box deletes characters as usual.
                case 259 -> { if (line > 0 && lines.get(line).isEmpty()) { lines.remove(line); moveTo(line - 1); return true; } }
                case 265 -> { if (line > 0) { moveTo(line - 1); return true; } }
                case 264 -> { if (line < lines.size() - 1) { moveTo(line + 1); return true; } }
                default -> { }
            }
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double delta) {
        int max = Math.max(0, lines.size() - rows());
        // Moves one line per wheel notch, clamped to the last full page; returns false when
        // already at the limit.
        int next = Math.max(0, Math.min(max, scroll - (int) Math.signum(delta)));
        if (next == scroll) return false;
        scroll = next;
        this.method_25423(this.field_22787, this.field_22789, this.field_22790);
        return true;
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        this.method_25420(g);
        g.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 12, 0xFFFFFFFF);
        int left = (this.field_22789 - Math.min(400, this.field_22789 - 60)) / 2;
        for (int i = 0; i < boxes.size(); i++) {
            // Line numbers are 1-based, follow the scroll, and sit 22 px left of the boxes.
            g.method_25303(this.field_22793, String.valueOf(scroll + i + 1), left - 22, 35 + i * 20, 0xFF888888);
        }
        g.method_25303(this.field_22793, "§7" + lines.size() + " line(s)", left, this.field_22790 - 44, 0xFF888888);
        super.method_25394(g, mouseX, mouseY, partialTick);
    }

    /** Escape and Cancel return to the parent without a result. */
    @Override
    public void method_25419() {
        this.field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
