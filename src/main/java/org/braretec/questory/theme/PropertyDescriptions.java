/*
 * Supplies editor metadata for theme properties: a category and subcategory to group under, a
 * glyph icon, a display name, a description and related property keys. The table is filled once in
 * the static block through add and only read afterwards. get never returns null. getDefaultValue
 * takes the default from ThemeProperties rather than from this table, so the two key sets are
 * looked up independently.
 */
package org.braretec.questory.theme;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.braretec.questory.theme.property.IconProperty;
import org.braretec.questory.theme.property.ThemeProperties;
import org.braretec.questory.theme.property.ThemeProperty;

public class PropertyDescriptions {
    /**
     * Keyed by theme property name, the same name that getDefaultValue passes to
     * ThemeProperties.byName.
     */
    private static final Map<String, PropertyMetadata> META = new HashMap<>();

    static {
        // The arguments are key, category, subcategory, icon, display name and description, then
        // any number of related keys, which name other entries of this table.
        add("background_color", "Colors", "Backgrounds", "■", "Background Color", "Fill behind the quest screens and the theme preview.", "hud_background_color");
        add("text_color", "Colors", "Text", "T", "Text Color", "Main text: quest titles and labels.", "text_muted_color");
        add("text_muted_color", "Colors", "Text", "T", "Muted Text Color", "Secondary text such as progress counts.", "text_color");
        add("quest_color", "Colors", "Quests", "□", "Quest Color", "Fill of a quest widget.", "quest_border_color", "quest_completed_color", "quest_locked_color");
        add("quest_border_color", "Colors", "Quests", "□", "Quest Border Color", "Outline of a quest widget.", "quest_color");
        add("quest_completed_color", "Colors", "Quests", "✔", "Completed Quest Color", "Quests that are done, and full progress bars.", "quest_color", "progress_bar_color");
        add("quest_locked_color", "Colors", "Quests", "☒", "Locked Quest Color", "Quests whose dependencies are not met.", "quest_color", "lock_icon");
        add("dependency_line_color", "Colors", "Quests", "─", "Dependency Line Color", "Lines between a quest and its dependencies.", "dependency_line_thickness");
        add("hud_background_color", "Colors", "HUD", "▭", "HUD Background Color", "Panel behind the tracked quests on the HUD.", "background_color");
        add("progress_bar_color", "Colors", "HUD", "▬", "Progress Bar Color", "Filled part of a progress bar.", "progress_bar_background_color", "quest_completed_color");
        add("progress_bar_background_color", "Colors", "HUD", "▬", "Progress Bar Background", "Empty part of a progress bar.", "progress_bar_color");
        add("symbol_out", "Colors", "Symbols", "✏", "Symbol Outline", "Outline of the built-in icons.", "symbol_in");
        add("symbol_in", "Colors", "Symbols", "✏", "Symbol Fill", "Fill of the built-in icons.", "symbol_out");
        add("quest_widget_size", "Quest Appearance", "Layout", "↔", "Quest Widget Size", "Size of a quest widget in pixels (8-64).", "quest_shape");
        add("quest_shape", "Quest Appearance", "Layout", "⬢", "Quest Shape", "Default shape id of quest widgets, e.g. circle, square, hexagon or a custom shape.", "quest_widget_size");
        add("dependency_line_thickness", "Dependency Lines", "Lines", "─", "Dependency Line Thickness", "Width of dependency lines in pixels (0.5-8).", "dependency_line_color");
        add("check_icon", "Icons", "Status", "✔", "Check Icon", "Shown on completed quests. 'builtin' draws it from the symbol colors.", "symbol_in", "symbol_out");
        add("checkmark_task_active", "Icons", "Tasks", "✔", "Task Done Icon", "Mark of a finished task.", "checkmark_task_inactive");
        add("checkmark_task_inactive", "Icons", "Tasks", "○", "Task Open Icon", "Mark of an unfinished task.", "checkmark_task_active");
        add("lock_icon", "Icons", "Status", "☒", "Lock Icon", "Shown on locked quests.", "quest_locked_color");
        // Registered with no related keys, so its list is empty.
        add("hidden_icon", "Icons", "Status", "◉", "Hidden Icon", "Shown on hidden quests.");
    }

    private static void add(String key, String category, String subcategory, String icon, String name, String description, String... related) {
        // A key added twice keeps only the later entry; the related keys become an unmodifiable
        // list.
        META.put(key, new PropertyMetadata(category, subcategory, icon, name, description, List.of(related)));
    }

    /**
     * Only checks this table; a key can have a ThemeProperties default without metadata here, or
     * the reverse.
     */
    public static boolean has(String key) {
        return META.containsKey(key);
    }

    /**
     * Never null: unknown keys get a generic entry named after the key.
     */
    public static PropertyMetadata get(String key) {
        PropertyMetadata m = META.get(key);
        // The fallback has a null category and subcategory, the • icon, and the key itself as
        // display name, or an empty name for a null key; for example, get("foo") is named foo.
        return m != null ? m : new PropertyMetadata(null, null, "•", key == null ? "" : key, "No description.", List.of());
    }

    /**
     * Integer for colors and ints, Double for doubles, String for text and icons; null for unknown
     * keys.
     */
    public static Object getDefaultValue(String key) {
        ThemeProperty<?> p = ThemeProperties.byName(key);
        if (p == null) return null;
        // Icon defaults are returned in string form, and a missing icon default becomes an empty
        // string instead of null.
        if (p instanceof IconProperty ip) return ip.getDefaultValue() == null ? "" : ip.getDefaultValue().toString();
        // Any other property's default is returned as stored, without conversion.
        return p.getDefaultValue();
    }
}
