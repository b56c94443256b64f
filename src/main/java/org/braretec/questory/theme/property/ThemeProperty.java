/*
 * Base for typed theme values: a subclass supplies parse, and get or getFor resolve the value
 * through QuestTheme.instance, which parses the stored text and falls back to the default.
 */
package org.braretec.questory.theme.property;

import org.braretec.questory.theme.QuestTheme;

/**
 * A named theme value. get() reads the [*] section of the live theme and falls back to the
 * default when no theme is loaded or the theme's text for the key does not parse.
 */
public abstract class ThemeProperty<T> {
    private final String name;
    private final T defaultValue;

    protected ThemeProperty(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String getName() { return name; }

    public T getDefaultValue() { return defaultValue; }

    public T get() {
        // The static field is read on every call, so a theme loaded later is seen without touching
        // the properties.
        QuestTheme theme = QuestTheme.instance;
        return theme == null ? defaultValue : theme.get(this);
    }

    /**
     * The value of the first selector section that sets this key, else get().
     */
    public T getFor(String... selectors) {
        QuestTheme theme = QuestTheme.instance;
        // Unlike get(), this result is not cached by QuestTheme, and each call parses the matching
        // section again.
        return theme == null ? defaultValue : theme.get(this, selectors);
    }

    /**
     * Parses theme text; null when the text is not a valid value.
     */
    public abstract T parse(String text);
}
