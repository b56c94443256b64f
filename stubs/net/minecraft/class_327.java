// Stand-in of the host: Minecraft 1.20.1 Font / TextRenderer (intermediary class_327): every glyph 6 wide, lines 9 high.
package net.minecraft;

public class class_327 {
    public int method_1727(String text) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            // Bold glyphs are not made wider here, unlike Minecraft's one extra unit per bold
            // glyph.
            if (text.charAt(i) == '\u00a7' && i + 1 < text.length()) i++;
            else w += 6;
        }
        return w;
    }

    public int method_27525(class_5348 text) {
        return method_1727(text.getString());
    }

    public String method_27523(String text, int maxWidth) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7' && i + 1 < text.length()) {
                i++;
                continue;
            }
            w += 6;
            if (w > maxWidth) return text.substring(0, i);
        }
        return text;
    }
}
