/*
 * Draws a theme icon into a w×h box at (x, y) on the given class_332 target. draw sends each
 * IconProperty one of three ways: the texture path "builtin" goes to drawBuiltin. A property with
 * no resource location becomes a single method_25294 call in its colour modifier, or draws nothing
 * without one. Anything else is drawn from its resource location, tinted through the global shader
 * colour when a modifier is set. drawBuiltin builds each recognised icon from axis-aligned
 * rectangles in the theme's SYMBOL_OUT and SYMBOL_IN colours.
 */
package org.braretec.questory.client.rendering;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_2960;
import net.minecraft.class_332;

import org.braretec.questory.theme.property.IconProperty;
import org.braretec.questory.theme.property.ThemeProperties;

public class ThemeIconRenderer {

    public static void draw(class_332 g, IconProperty iconProperty, int x, int y, int w, int h) {
        // A null property draws nothing, so an unset theme slot can be passed without a check.
        if (iconProperty == null) return;

        String path = iconProperty.getTexturePath();
        // The constant is the receiver of equals, so a null texture path gives false rather than
        // throwing, and falls through to the resource-location branch.
        if ("builtin".equals(path)) {
            drawBuiltin(g, iconProperty, x, y, w, h);
            return;
        }

        class_2960 loc = iconProperty.getResourceLocation();
        // Without a location there is no texture, so the colour modifier alone covers the whole
        // w×h area; with no modifier either, nothing is drawn.
        if (loc == null) {
            Integer tint = iconProperty.getColorModifier();
            if (tint != null) {
                g.method_25294(x, y, x + w, y + h, tint);
            }
            return;
        }

        Integer tint = iconProperty.getColorModifier();
        if (tint != null) {
            // The modifier is unpacked as ARGB: for 0x80FF0000, alpha = 0x80/255 ≈ 0.502, red = 1,
            // green = 0, blue = 0. Masking with 0xFF after each shift keeps a negative int (alpha
            // ≥ 0x80) from sign-extending into the channel.
            float alpha = ((tint >> 24) & 0xFF) / 255f;
            float red = ((tint >> 16) & 0xFF) / 255f;
            float green = ((tint >> 8) & 0xFF) / 255f;
            float blue = (tint & 0xFF) / 255f;
            RenderSystem.setShaderColor(red, green, blue, alpha);
            g.method_25290(loc, x, y, 0.0F, 0.0F, w, h, w, h);
            // setShaderColor is global render state, so it is reset to opaque white right after
            // the draw; otherwise every later draw would inherit the tint.
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        } else {
            g.method_25290(loc, x, y, 0.0F, 0.0F, w, h, w, h);
        }
    }

    /**
     * Icons are matched by reference against the ThemeProperties constants, so only those exact
     * instances get their shape, and any other property with path "builtin" gets the generic box.
     * Both colours are read once per call.
     */
    private static void drawBuiltin(class_332 g, IconProperty prop, int x, int y, int w, int h) {
        int out = ThemeProperties.SYMBOL_OUT.get();
        int in = ThemeProperties.SYMBOL_IN.get();

        if (prop == ThemeProperties.CHECK_ICON) {
            // Two-color outlined check mark built from small filled quads
            int thick = Math.max(2, Math.min(w, h) / 8);
            // Outline strokes (shadow)
            for (int i = 0; i < thick; i++) {
                g.method_51448().method_22903();
                g.method_25294(x + w / 8, y + h / 2 + i, x + w / 2, y + h - h / 8 + i, out);
                g.method_51448().method_22909();
            }
            // Inner strokes run one fewer time than the outline, but at least once, and end
            // thick/2 short, so the outline colour stays visible around them. At w = h = 16, thick
            // = max(2, 16/8) = 2, giving two outline rows and one inner row.
            for (int i = 0; i < Math.max(1, thick - 1); i++) {
                g.method_25294(x + w / 8, y + h / 2 + i, x + w / 2 - thick / 2, y + h - h / 8 + i, in);
            }
            for (int i = 0; i < thick; i++) {
                // Each pass shifts the long stroke up and left by i, stacking copies from the
                // bottom middle (x + w/2, y + h - h/8) toward the upper right (x + w - w/8, y +
                // h/4).
                g.method_25294(x + w / 2 - i, y + h - h / 8 - i, x + w - w / 8, y + h / 4 - i, out);
            }
            for (int i = 0; i < Math.max(1, thick - 1); i++) {
                g.method_25294(x + w / 2, y + h - h / 8 - i, x + w - w / 8 - thick / 2, y + h / 4 - i, in);
            }
        } else if (prop == ThemeProperties.CHECKMARK_TASK_ACTIVE) {
            // classic check using two lines, thickness proportional
            int thick = Math.max(1, Math.min(w, h) / 7);
            // Left, bottom-middle and upper-right anchors: at w = h = 16, thick = max(1, 16/7) =
            // 2, and they sit at offsets (2, 8), (8, 14) and (14, 4).
            int lx = x + w / 8, ly = y + h / 2;
            int mx = x + w / 2, my = y + h - h / 6;
            int rx = x + w - w / 8, ry = y + h / 4;
            // shadow
            g.method_25294(lx, ly, mx, my, out);
            // Each inner shape is offset by thick from its outline shape so the out colour shows
            // around it.
            g.method_25294(lx + thick, ly + thick, mx, my, in);
            g.method_25294(mx - thick, my - thick, rx, ry, out);
            g.method_25294(mx, my - thick / 2, rx - thick, ry + thick / 2, in);
        } else if (prop == ThemeProperties.CHECKMARK_TASK_INACTIVE) {
            // circle outline
            int thick = Math.max(1, Math.min(w, h) / 10);
            int cx = x + w / 2, cy = y + h / 2;
            // The radius has a floor of 3 so very small icons still show a ring. At 16×16, r = 5
            // and thick = 1, so the four edges frame x+3..x+13 around the centre (x+8, y+8).
            int r = Math.max(3, Math.min(w, h) / 3);
            // draw square ring approximation using lines
            g.method_25294(cx - r, cy - r, cx + r, cy - r + thick, out);
            g.method_25294(cx - r, cy + r - thick, cx + r, cy + r, out);
            g.method_25294(cx - r, cy - r, cx - r + thick, cy + r, out);
            g.method_25294(cx + r - thick, cy - r, cx + r, cy + r, out);
        } else if (prop == ThemeProperties.LOCK_ICON) {
            // body
            int thick = Math.max(2, Math.min(w, h) / 10);
            // The body takes 55% of the height, truncated: at h = 16, bodyH = (int) 8.8 = 8, the
            // shackle gets the remaining 8, and thick = max(2, 16/10) = 2.
            int bodyH = (int) (h * 0.55);
            int shackleH = h - bodyH;
            g.method_25294(x + thick, y + shackleH, x + w - thick, y + h - thick, out);
            g.method_25294(x + thick * 2, y + shackleH + thick, x + w - thick * 2, y + h - thick * 2, in);
            // shackle
            int sx = x + w / 4, ex = x + w - w / 4, sy = y + thick, ey = y + shackleH;
            // Two uprights a quarter of the width in from each side, joined by a top bar, reach
            // down to where the body starts.
            g.method_25294(sx, sy, sx + thick, ey, out);
            g.method_25294(ex - thick, sy, ex, ey, out);
            g.method_25294(sx + thick, sy, ex - thick, sy + thick, out);
        } else if (prop == ThemeProperties.HIDDEN_ICON) {
            // slashed eye: ellipse flattened + diagonal
            int cx = x + w / 2, cy = y + h / 2;
            // Minimum radii keep the eye readable when small: at 16×16, rx = ry = 5. The outer
            // band extends ry/2 = 2 above and below centre, and the inner band extends ry/3 = 1.
            int rx = Math.max(4, w / 3), ry = Math.max(3, h / 3);
            g.method_25294(cx - rx, cy - ry / 2, cx + rx, cy + ry / 2, out);
            g.method_25294(cx - rx + 2, cy - ry / 3, cx + rx - 2, cy + ry / 3, in);
            int pr = Math.max(2, Math.min(w, h) / 8);
            g.method_25294(cx - pr, cy - pr, cx + pr, cy + pr, out);
            // slash
            int thick = Math.max(2, Math.min(w, h) / 10);
            // The slash is three thick×thick steps rising from the bottom-left corner, each one
            // thick to the right of and above the last.
            g.method_25294(x, y + h - thick, x + thick, y + h, out);
            g.method_25294(x + thick, y + h - 2 * thick, x + 2 * thick, y + h - thick, out);
            g.method_25294(x + 2 * thick, y + h - 3 * thick, x + 3 * thick, y + h - 2 * thick, out);
        } else {
            // generic box
            int thick = Math.max(1, Math.min(w, h) / 12);
            // Fallback frame for unrecognised builtin icons: thick = max(1, min(w, h)/12) stays 1
            // for any box under 24 pixels on its short side.
            g.method_25294(x, y, x + w, y + thick, out);
            g.method_25294(x, y + h - thick, x + w, y + h, out);
            g.method_25294(x, y, x + thick, y + h, out);
            g.method_25294(x + w - thick, y, x + w, y + h, out);
        }
    }
}
