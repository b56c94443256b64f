// Stand-in of the host: Minecraft 1.20.1 GuiGraphics / DrawContext (intermediary class_332); paints into a BufferedImage
// of one pixel per GUI unit. Textures and items are drawn as flat coloured boxes.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class class_332 {
    private static final Font GLYPHS = new Font(Font.MONOSPACED, Font.PLAIN, 9);
    private final BufferedImage image;
    private final Graphics2D g2;
    private final class_4587 pose = new class_4587();
    private final Deque<Rectangle> scissor = new ArrayDeque<>();

    public class_332(class_310 minecraft, int width, int height) {
        image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
        g2 = image.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g2.setFont(GLYPHS);
    }

    public BufferedImage getImage() {
        return image;
    }

    public int method_51421() {
        return image.getWidth();
    }

    public int method_51443() {
        return image.getHeight();
    }

    public class_4587 method_51448() {
        return pose;
    }

    private Graphics2D g(int argb) {
        float[] t = RenderSystem.getShaderColor();
        int a = Math.round((argb >>> 24) * t[3]), r = Math.round((argb >> 16 & 255) * t[0]);
        int gr = Math.round((argb >> 8 & 255) * t[1]), b = Math.round((argb & 255) * t[2]);
        g2.setTransform(new AffineTransform());
        g2.setClip(scissor.peek());
        g2.setTransform(pose.transform());
        g2.setColor(new Color(Math.min(255, r), Math.min(255, gr), Math.min(255, b), Math.min(255, a)));
        return g2;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        g(color).fill(new Rectangle2D.Double(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
    }

    public void method_25296(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        for (int y = y1; y < y2; y++) {
            float f = y2 - y1 <= 1 ? 0 : (y - y1) / (float) (y2 - y1 - 1);
            int c = 0;
            for (int shift = 0; shift < 32; shift += 8) {
                int a = colorFrom >>> shift & 255, b = colorTo >>> shift & 255;
                c |= Math.round(a + (b - a) * f) << shift;
            }
            method_25294(x1, y, x2, y + 1, c);
        }
    }

    public void method_49601(int x, int y, int width, int height, int color) {
        method_25294(x, y, x + width, y + 1, color);
        method_25294(x, y + height - 1, x + width, y + height, color);
        method_25294(x, y + 1, x + 1, y + height - 1, color);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        Rectangle r = new Rectangle(x1, y1, Math.max(0, x2 - x1), Math.max(0, y2 - y1));
        scissor.push(scissor.isEmpty() ? r : r.intersection(scissor.peek()));
    }

    public void method_44380() {
        // Popping an empty stack throws NoSuchElementException here, where Minecraft throws
        // IllegalStateException.
        scissor.pop();
    }

    public int method_25303(class_327 font, String text, int x, int y, int color) {
        // The font argument is ignored; glyphs come from the AWT monospaced font at a fixed
        // advance of 6.
        return draw(List.of(new Run(text, null, false)), x, y, color);
    }

    public int method_27535(class_327 font, class_2561 text, int x, int y, int color) {
        List<Run> runs = new ArrayList<>();
        collect(text, null, false, runs);
        return draw(runs, x, y, color);
    }

    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
        method_27535(font, text, centerX - font.method_27525(text) / 2, y, color);
    }

    public void method_25300(class_327 font, String text, int centerX, int y, int color) {
        method_25303(font, text, centerX - font.method_1727(text) / 2, y, color);
    }

    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        // u, v and the texture size are ignored; Minecraft samples that region of the texture.
        method_25294(x, y, x + width, y + height, 0xFF000000 | texture.toString().hashCode() & 0xFFFFFF);
    }

    public void method_51427(class_1799 stack, int x, int y) {
        if (stack.method_7960()) return;
        method_25294(x, y, x + 16, y + 16, 0xFF000000 | stack.method_7909().toString().hashCode() & 0xFFFFFF);
        method_49601(x, y, 16, 16, 0xFF000000);
    }

    private record Run(String text, Integer rgb, boolean bold) {
    }

    private static void collect(class_2561 c, Integer rgb, boolean bold, List<Run> out) {
        class_2583 s = c.method_10866();
        // Only colour and bold pass from a component to its siblings; italic, underline and the
        // other style flags are not drawn, unlike Minecraft.
        Integer own = s.method_10973() != null ? Integer.valueOf(s.method_10973().method_27716()) : rgb;
        boolean b = bold || s.method_10984();
        out.add(new Run(c.method_10851(), own, b));
        for (class_2561 sibling : c.method_10855()) collect(sibling, own, b, out);
    }

    // As vanilla text: alpha 0 counts as opaque, '\u00a7' codes switch colour and bold within a run, the shadow is a
    // quarter as bright one pixel down-right, and the result is the x after the text.
    private int draw(List<Run> runs, int x, int y, int color) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        int end = x;
        for (int pass = 0; pass < 2; pass++) {
            int off = pass == 0 ? 1 : 0, cx = x;
            for (Run run : runs) {
                int rgb = run.rgb != null ? run.rgb : color & 0xFFFFFF;
                boolean bold = run.bold;
                String t = run.text;
                for (int i = 0; i < t.length(); i++) {
                    char ch = t.charAt(i);
                    // A lone § at the end of a run is drawn as a glyph here; Minecraft stops there
                    // and draws nothing for it.
                    if (ch == '\u00a7' && i + 1 < t.length()) {
                        class_124 f = class_124.method_544(t.charAt(++i));
                        if (f == class_124.field_1067) bold = true;
                        else if (f == class_124.field_1070 || f != null && f.method_543()) {
                            rgb = f == class_124.field_1070 ? (run.rgb != null ? run.rgb : color & 0xFFFFFF) : f.method_532();
                            bold = f == class_124.field_1070 ? run.bold : false;
                        }
                        continue;
                    }
                    int c = color & 0xFF000000 | (pass == 0 ? (rgb & 0xFCFCFC) >> 2 : rgb);
                    Graphics2D g = g(c);
                    String s = String.valueOf(ch);
                    g.drawString(s, cx + off, y + off + 7);
                    if (bold) g.drawString(s, cx + off + 1, y + off + 7);
                    // The advance stays 6 for bold glyphs; Minecraft adds one unit.
                    cx += 6;
                }
            }
            end = cx;
        }
        return end + 1;
    }
}
