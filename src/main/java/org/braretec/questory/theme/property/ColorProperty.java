/*
 * Parses ARGB colour text into an int through the static parseColor, which ThemeValidator also
 * calls, so both agree on what is valid.
 */
package org.braretec.questory.theme.property;

public class ColorProperty extends ThemeProperty<Integer> {
    public ColorProperty(String name, int defaultArgb) {
        super(name, defaultArgb);
    }

    @Override
    public Integer parse(String text) {
        return parseColor(text);
    }

    /**
     * "#AARRGGBB", "#RRGGBB" (opaque), with "#", "0x" or no prefix; null for anything else.
     */
    public static Integer parseColor(String text) {
        if (text == null) return null;
        String t = text.trim();
        if (t.startsWith("#")) t = t.substring(1);
        else if (t.startsWith("0x") || t.startsWith("0X")) t = t.substring(2);
        if (t.length() != 6 && t.length() != 8) return null;
        // The digit check runs first because Long.parseLong would also accept a leading '+' or
        // '-'.
        for (int i = 0; i < t.length(); i++) if (Character.digit(t.charAt(i), 16) < 0) return null;
        long v = Long.parseLong(t, 16);
        // Six digits become opaque, so "12AB34" yields 0xFF12AB34. Eight digits are kept as given,
        // and the int cast keeps all 32 bits, so "#80FF0000" becomes a negative int.
        if (t.length() == 6) v |= 0xFF000000L;
        return (int) v;
    }
}
