/*
 * Keeps trimmed text as the value.
 */
package org.braretec.questory.theme.property;

public class StringProperty extends ThemeProperty<String> {
    public StringProperty(String name, String defaultValue) {
        super(name, defaultValue);
    }

    @Override
    public String parse(String text) {
        if (text == null) return null;
        String t = text.trim();
        // Blank text returns null, so QuestTheme.get falls back to the default.
        return t.isEmpty() ? null : t;
    }
}
