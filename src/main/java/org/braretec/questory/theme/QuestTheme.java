/*
 * Stores the key/value text of a parsed theme, split into the [*] defaults and named selector
 * sections, and turns it into typed values through ThemeProperty.parse. Plain get(p) reads [*]
 * only and memoises the result per key; get(p, selectors) looks through selector sections first
 * and then falls back to get(p). The static instance is the live theme that every ThemeProperty
 * reads.
 */
package org.braretec.questory.theme;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.braretec.questory.theme.property.ThemeProperty;

/**
 * A parsed theme: the raw values of the [*] section and of each [selector] section. Parsed
 * [*] values are cached per key until clearCache().
 */
public class QuestTheme {
    /**
     * Read by ThemeProperty.get and getFor on every call, so replacing it switches every property
     * at once, and the new object starts with an empty cache.
     */
    public static QuestTheme instance;

    private final Map<String, String> defaults = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> selectors = new LinkedHashMap<>();
    private final Map<String, Object> cache = new HashMap<>();

    /**
     * A later value for the same section and key replaces the earlier one.
     */
    public void put(String selector, String key, String value) {
        // put never touches the cache, so a key already read by get(p) keeps its old value until
        // clearCache.
        if (selector == null || selector.equals("*")) defaults.put(key, value);
        else selectors.computeIfAbsent(selector, s -> new LinkedHashMap<>()).put(key, value);
    }

    public Map<String, String> getDefaults() { return defaults; }

    public Map<String, Map<String, String>> getSelectors() { return selectors; }

    @SuppressWarnings("unchecked")
    public <T> T get(ThemeProperty<T> p) {
        String key = p.getName();
        // containsKey rather than a null test, because a missing or unparsable key caches the
        // default, which may itself be null.
        if (cache.containsKey(key)) return (T) cache.get(key);
        String raw = defaults.get(key);
        T v = raw == null ? null : p.parse(raw);
        if (v == null) v = p.getDefaultValue();
        cache.put(key, v);
        return v;
    }

    /**
     * Not cached, so each call parses again. Example: for selectors ("quest:a", "chapter:b") where
     * only chapter:b sets the key, that value is returned; a null name, a missing section or text
     * that does not parse is skipped.
     */
    public <T> T get(ThemeProperty<T> p, String... selectorNames) {
        for (String s : selectorNames) {
            Map<String, String> section = s == null ? null : selectors.get(s);
            String raw = section == null ? null : section.get(p.getName());
            T v = raw == null ? null : p.parse(raw);
            if (v != null) return v;
        }
        return get(p);
    }

    public void clearCache() {
        cache.clear();
    }
}
