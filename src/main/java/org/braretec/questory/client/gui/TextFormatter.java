/*
 * Walks the text once and collects plain characters into a segment. Each formatting code first
 * flushes the segment, styled with the formats active until then, and then changes the active
 * list.
 */
package org.braretec.questory.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

/**
 * Turns text with formatting codes ('&' or '§' followed by 0-9, a-f, k-o or r) into a styled
 * text. A colour code drops the formats before it, as in chat; "&r" resets. Other '&' stay
 * literal.
 */
public class TextFormatter {

    public static class_2561 parse(String text) {
        class_5250 root = class_2561.method_43470("");
        if (text == null || text.isEmpty()) return root;
        List<class_124> active = new ArrayList<>();
        StringBuilder seg = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A marker counts only when followed by a valid code. An '&' at the end of the text or
            // before another character stays literal.
            class_124 f = (c == '&' || c == '§') && i + 1 < text.length() ? class_124.method_544(text.charAt(i + 1)) : null;
            if (f == null) {
                seg.append(c);
                continue;
            }
            flush(root, seg, active);
            // "&aHi &lyou&r!" gives "Hi " in the colour, "you" in the colour and bold, and "!"
            // with no style.
            if (f == class_124.field_1070) active.clear();
            else if (f.method_543()) { active.clear(); active.add(f); }
            else if (!active.contains(f)) active.add(f);
            // Skips the code letter so it does not appear in the output.
            i++;
        }
        flush(root, seg, active);
        return root;
    }

    private static void flush(class_5250 root, StringBuilder seg, List<class_124> active) {
        // Empty segments are skipped, so consecutive codes add no empty parts.
        if (seg.length() == 0) return;
        root.method_10852(class_2561.method_43470(seg.toString()).method_27695(active.toArray(new class_124[0])));
        seg.setLength(0);
    }
}
