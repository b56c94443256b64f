/*
 * Each public constant is built and passed through reg while the class initialises, so BY_NAME
 * maps every key to its property in declaration order. byName is the lookup ThemeValidator uses to
 * choose a check.
 */
package org.braretec.questory.theme.property;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every theme property as a public static field; the theme editor lists them by reflection in
 * declaration order, so only properties belong here as public fields.
 */
public final class ThemeProperties {
    /**
     * Must stay above the constants: static fields initialise in text order, and otherwise reg
     * would find a null map. Because it is private, it is not one of the public fields.
     */
    private static final Map<String, ThemeProperty<?>> BY_NAME = new LinkedHashMap<>();

    // Colors
    public static final ColorProperty BACKGROUND_COLOR = reg(new ColorProperty("background_color", 0xF0101010));
    public static final ColorProperty TEXT_COLOR = reg(new ColorProperty("text_color", 0xFFFFFFFF));
    public static final ColorProperty TEXT_MUTED_COLOR = reg(new ColorProperty("text_muted_color", 0xFFAAAAAA));
    public static final ColorProperty QUEST_COLOR = reg(new ColorProperty("quest_color", 0xFF3A3A3A));
    public static final ColorProperty QUEST_BORDER_COLOR = reg(new ColorProperty("quest_border_color", 0xFF8A8A8A));
    public static final ColorProperty QUEST_COMPLETED_COLOR = reg(new ColorProperty("quest_completed_color", 0xFF55CC55));
    public static final ColorProperty QUEST_LOCKED_COLOR = reg(new ColorProperty("quest_locked_color", 0xFF555555));
    public static final ColorProperty DEPENDENCY_LINE_COLOR = reg(new ColorProperty("dependency_line_color", 0xFFCCCCCC));
    public static final ColorProperty HUD_BACKGROUND_COLOR = reg(new ColorProperty("hud_background_color", 0xA0000000));
    public static final ColorProperty PROGRESS_BAR_COLOR = reg(new ColorProperty("progress_bar_color", 0xFF4A90E2));
    public static final ColorProperty PROGRESS_BAR_BACKGROUND_COLOR = reg(new ColorProperty("progress_bar_background_color", 0xFF333333));
    public static final ColorProperty SYMBOL_OUT = reg(new ColorProperty("symbol_out", 0xFF000000));
    public static final ColorProperty SYMBOL_IN = reg(new ColorProperty("symbol_in", 0xFFFFFFFF));

    // Sizes and shapes
    public static final IntProperty QUEST_WIDGET_SIZE = reg(new IntProperty("quest_widget_size", 24, 8, 64));
    public static final DoubleProperty DEPENDENCY_LINE_THICKNESS = reg(new DoubleProperty("dependency_line_thickness", 1.5, 0.5, 8.0));
    /**
     * ThemeValidator checks this against ShapeRegistry, and an unknown name is only a warning.
     */
    public static final StringProperty QUEST_SHAPE = reg(new StringProperty("quest_shape", "circle"));

    // Icons
    public static final IconProperty CHECK_ICON = reg(new IconProperty("check_icon", "builtin"));
    public static final IconProperty CHECKMARK_TASK_ACTIVE = reg(new IconProperty("checkmark_task_active", "builtin"));
    public static final IconProperty CHECKMARK_TASK_INACTIVE = reg(new IconProperty("checkmark_task_inactive", "builtin"));
    public static final IconProperty LOCK_ICON = reg(new IconProperty("lock_icon", "builtin"));
    public static final IconProperty HIDDEN_ICON = reg(new IconProperty("hidden_icon", "builtin"));

    private ThemeProperties() {}

    /**
     * The generic return keeps each constant's own type. If two properties share a name, BY_NAME
     * keeps the later one.
     */
    private static <P extends ThemeProperty<?>> P reg(P p) {
        BY_NAME.put(p.getName(), p);
        return p;
    }

    /**
     * The property with this key, or null.
     */
    public static ThemeProperty<?> byName(String key) {
        // An unregistered key gives null, which ThemeValidator treats as a value that always
        // passes.
        return BY_NAME.get(key);
    }
}
