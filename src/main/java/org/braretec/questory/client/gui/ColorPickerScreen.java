/*
 * Shows a 24 by 9 grid of 10 px swatches above a hex text box, a preview swatch and an alpha
 * readout, all sharing one color field. A grid click replaces only the RGB bits, keeping the alpha
 * byte, and rewrites the hex box. Valid typed text replaces the whole ARGB value, alpha included.
 * OK passes the value to onPick and then shows the parent; Cancel only shows the parent.
 */
package org.braretec.questory.client.gui;

import java.awt.Color;
import java.util.function.IntConsumer;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.braretec.questory.theme.property.ColorProperty;

/**
 * Picks an ARGB colour from a hue grid (the alpha is kept) or as #AARRGGBB text. OK hands it to the
 * callback and returns to the parent.
 */
public class ColorPickerScreen extends class_437 {
    private static final int CELL = 10, COLS = 24, ROWS = 9;
    private final class_437 parent;
    private final IntConsumer onPick;
    private int color;
    private class_342 hexBox;

    public ColorPickerScreen(class_437 parent, int argb, IntConsumer onPick) {
        super(class_2561.method_43470("Pick Color"));
        this.parent = parent;
        this.color = argb;
        this.onPick = onPick;
    }

    private int gridX() {
        // The grid is 240 px wide, so on a 400 px screen it starts at x 80.
        return (this.field_22789 - COLS * CELL) / 2;
    }

    /** Rows 0-3 go from pale to full colour, rows 4-7 from full colour to dark, row 8 is grey. */
    private static int cellColor(int col, int row) {
        // Hue steps by col/24, so column 12 has hue 0.5. Rows 0-3 use saturation 0.25, 0.5, 0.75
        // and 1 at full brightness; rows 4-7 use full saturation at brightness 0.85, 0.7, 0.55 and
        // 0.4.
        float hue = col / (float) COLS;
        // The grey row divides by 23, so its first cell is black and its last is white.
        if (row == 8) return Color.HSBtoRGB(0, 0, col / (float) (COLS - 1));
        if (row < 4) return Color.HSBtoRGB(hue, 0.25f + row * 0.25f, 1f);
        return Color.HSBtoRGB(hue, 1f, 1f - (row - 3) * 0.15f);
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Matches the y used in render: grid top 40 plus 90 px of rows plus a 10 px gap gives 140.
        int y = 40 + ROWS * CELL + 10;
        hexBox = new class_342(this.field_22793, gridX(), y, 90, 18, class_2561.method_43470("Hex"));
        hexBox.method_1852(String.format("#%08X", color));
        hexBox.method_1863(text -> {
            Integer c = ColorProperty.parseColor(text);
            // When parseColor rejects the text it returns null, and the current colour is left as
            // it was.
            if (c != null) color = c;
        });
        this.method_37063(hexBox);
        this.method_37063(class_4185.method_46430(class_2561.method_43470("OK"), b -> {
            onPick.accept(color);
            this.field_22787.method_1507(parent);
        }).method_46434(this.field_22789 / 2 - 84, y + 30, 80, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), b -> this.field_22787.method_1507(parent))
                .method_46434(this.field_22789 / 2 + 4, y + 30, 80, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        this.method_25420(g);
        g.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 16, 0xFFFFFFFF);
        int gx = gridX();
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                int cx = gx + col * CELL, cy = 40 + row * CELL;
                int c = cellColor(col, row);
                g.method_25294(cx, cy, cx + CELL, cy + CELL, c);
                // Cells whose RGB matches the current colour, ignoring alpha, get a black outline.
                if ((c & 0xFFFFFF) == (color & 0xFFFFFF)) g.method_49601(cx, cy, CELL, CELL, 0xFF000000);
            }
        }
        int y = 40 + ROWS * CELL + 10;
        g.method_49601(gx + 99, y - 1, 42, 20, 0xFFFFFFFF);
        g.method_25294(gx + 100, y, gx + 140, y + 18, color);
        // Alpha is shown as a whole percent using integer division, so 0x80 (128) shows 50%.
        g.method_25303(this.field_22793, "Alpha " + ((color >>> 24) * 100 / 255) + "%", gx + 148, y + 5, 0xFFCCCCCC);
        super.method_25394(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Floor keeps points left of or above the grid negative, so they fail the range check
        // instead of rounding to cell 0.
        int col = (int) Math.floor((mouseX - gridX()) / CELL), row = (int) Math.floor((mouseY - 40) / CELL);
        if (col >= 0 && col < COLS && row >= 0 && row < ROWS) {
            color = (color & 0xFF000000) | (cellColor(col, row) & 0xFFFFFF);
            hexBox.method_1852(String.format("#%08X", color));
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
