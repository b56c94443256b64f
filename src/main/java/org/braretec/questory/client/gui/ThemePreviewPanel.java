/*
 * Draws a fixed sample into its rectangle every frame, reading the theme properties fresh each
 * time, so theme changes show at once. The sample is a row of four nodes in quest states joined by
 * dependency lines, followed by a HUD-style box with two tasks and a progress bar. Everything is
 * clipped to the panel.
 */
package org.braretec.questory.client.gui;

import net.minecraft.class_327;
import net.minecraft.class_332;

import org.braretec.questory.client.rendering.ThemeIconRenderer;
import org.braretec.questory.theme.property.IconProperty;
import org.braretec.questory.theme.property.ThemeProperties;

/**
 * Sample quest nodes (available, completed, locked, hidden) joined by dependency lines, with a progress
 * bar and a HUD line, drawn from the live theme values each frame.
 */
public class ThemePreviewPanel {
    private final int x, y, w, h;
    private final class_327 font;

    public ThemePreviewPanel(int x, int y, int w, int h, class_327 font) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.font = font;
    }

    public void render(class_332 g, int mouseX, int mouseY) {
        int size = ThemeProperties.QUEST_WIDGET_SIZE.get();
        int line = ThemeProperties.DEPENDENCY_LINE_COLOR.get();
        // Thickness is rounded to whole pixels and is at least 1.
        int thick = Math.max(1, (int) Math.round(ThemeProperties.DEPENDENCY_LINE_THICKNESS.get()));
        boolean circle = "circle".equals(ThemeProperties.QUEST_SHAPE.get());
        g.method_44379(x, y, x + w, y + h);
        g.method_25294(x + 4, y + 4, x + w - 4, y + h - 4, ThemeProperties.BACKGROUND_COLOR.get());
        g.method_25303(font, "Preview", x + 8, y + 8, ThemeProperties.TEXT_COLOR.get());

        String[] labels = {"Available", "Completed", "Locked", "Hidden"};
        int[] fills = {ThemeProperties.QUEST_COLOR.get(), ThemeProperties.QUEST_COMPLETED_COLOR.get(),
                ThemeProperties.QUEST_LOCKED_COLOR.get(), ThemeProperties.QUEST_LOCKED_COLOR.get()};
        IconProperty[] badges = {null, ThemeProperties.CHECK_ICON, ThemeProperties.LOCK_ICON, ThemeProperties.HIDDEN_ICON};
        // The four nodes are spread over the width, but never placed closer than the node size
        // plus 16 px, so they cannot overlap on a narrow panel.
        int step = Math.max(size + 16, (w - 24) / 4);
        int cy = y + 24 + size / 2;
        for (int i = 0; i < 4; i++) {
            int cx = x + 12 + size / 2 + i * step;
            // Only the first three nodes draw a connector, each reaching to the next node's edge.
            // A thickness of 3 spans cy-1 to cy+2.
            if (i < 3) g.method_25294(cx + size / 2, cy - thick / 2, cx + step - size / 2, cy - thick / 2 + thick, line);
            drawNode(g, cx, cy, size, fills[i], circle);
            // Badges are 10 px and sit near the top-right corner of the node.
            if (badges[i] != null) ThemeIconRenderer.draw(g, badges[i], cx + size / 2 - 8, cy - size / 2 - 4, 10, 10);
            g.method_25303(font, labels[i], cx - size / 2, cy + size / 2 + 4, i == 0 ? ThemeProperties.TEXT_COLOR.get()
                    : ThemeProperties.TEXT_MUTED_COLOR.get());
        }

        // The HUD box starts 20 px under the node row, leaving room for the labels.
        int by = cy + size / 2 + 20;
        g.method_25294(x + 12, by, x + w - 12, by + 36, ThemeProperties.HUD_BACKGROUND_COLOR.get());
        ThemeIconRenderer.draw(g, ThemeProperties.CHECKMARK_TASK_ACTIVE, x + 16, by + 4, 8, 8);
        g.method_25303(font, "Collect 3 logs", x + 28, by + 4, ThemeProperties.TEXT_COLOR.get());
        ThemeIconRenderer.draw(g, ThemeProperties.CHECKMARK_TASK_INACTIVE, x + 16, by + 14, 8, 8);
        g.method_25303(font, "Craft a table", x + 28, by + 14, ThemeProperties.TEXT_MUTED_COLOR.get());
        int barW = w - 40;
        g.method_25294(x + 16, by + 26, x + 16 + barW, by + 31, ThemeProperties.PROGRESS_BAR_BACKGROUND_COLOR.get());
        // The bar is filled to a fixed two thirds of its width.
        g.method_25294(x + 16, by + 26, x + 16 + barW * 2 / 3, by + 31, ThemeProperties.PROGRESS_BAR_COLOR.get());
        g.method_44380();
    }

    /** A node with a border: a square, or a circle built from horizontal spans. */
    private static void drawNode(class_332 g, int cx, int cy, int size, int fill, boolean circle) {
        int border = ThemeProperties.QUEST_BORDER_COLOR.get();
        int r = size / 2;
        if (!circle) {
            g.method_25294(cx - r, cy - r, cx + r, cy + r, border);
            g.method_25294(cx - r + 1, cy - r + 1, cx + r - 1, cy + r - 1, fill);
            return;
        }
        for (int dy = -r; dy < r; dy++) {
            // Half-widths are measured at the middle of each row. For example, with r 12 the top
            // row gives sqrt(144 - 132.25) = 3.4, which is 3.
            int half = (int) Math.sqrt(r * r - (dy + 0.5) * (dy + 0.5));
            g.method_25294(cx - half, cy + dy, cx + half, cy + dy + 1, border);
            // The fill uses radius r - 1, leaving a one-pixel border ring. Rows where the inner
            // width is 0, such as the very top row, show only border.
            int inner = (int) Math.sqrt(Math.max(0, (r - 1) * (r - 1) - (dy + 0.5) * (dy + 0.5)));
            if (inner > 0) g.method_25294(cx - inner, cy + dy, cx + inner, cy + dy + 1, fill);
        }
    }
}
