/*
 * Maps a property key and its edited text to OK, WARNING or ERROR with a message, choosing the
 * check from the property's class as looked up in ThemeProperties. The color, int and double
 * checks follow the same parsing rules as the properties, so an ERROR there means the property's
 * parse would return null, and a range WARNING means the value would be clamped. Icon text goes
 * through validateIcon, which parses it with IconProperty.IconData and checks each icon form.
 * Unknown keys and string properties other than quest_shape always pass.
 */
package org.braretec.questory.theme;

import org.braretec.questory.shape.ShapeRegistry;
import org.braretec.questory.theme.property.ColorProperty;
import org.braretec.questory.theme.property.DoubleProperty;
import org.braretec.questory.theme.property.IconProperty;
import org.braretec.questory.theme.property.IntProperty;
import org.braretec.questory.theme.property.ThemeProperties;
import org.braretec.questory.theme.property.ThemeProperty;

/**
 * Checks the editor text of a property against its kind. Runs every frame: it never throws and
 * never returns null. Errors are invalid and not applied; warnings are applied.
 */
public class ThemeValidator {

    public enum ValidationLevel { OK, WARNING, ERROR }

    public static final class ValidationResult {
        /**
         * One shared instance for every passing check, so OK results carry an empty message.
         */
        private static final ValidationResult OK = new ValidationResult(ValidationLevel.OK, "");
        private final ValidationLevel level;
        private final String message;

        public ValidationResult(ValidationLevel level, String message) {
            this.level = level;
            this.message = message;
        }

        /**
         * Warnings stay valid; only ERROR makes isValid false.
         */
        public boolean isValid() { return level != ValidationLevel.ERROR; }
        public boolean hasIssue() { return level != ValidationLevel.OK; }
        public ValidationLevel getLevel() { return level; }
        public String getMessage() { return message; }
    }

    public static ValidationResult validate(String key, String newValue, Object currentValue) {
        try {
            ThemeProperty<?> p = ThemeProperties.byName(key);
            // Null text is treated as "", so every branch gets a trimmed string.
            String text = newValue == null ? "" : newValue.trim();
            if (p instanceof ColorProperty) {
                Integer c = ColorProperty.parseColor(text);
                if (c == null) return error("Expected a color as #AARRGGBB or #RRGGBB");
                // Only an 8-digit value can warn, because six digits always get alpha FF from
                // parseColor: "#00FFFFFF" warns and "#FFFFFF" does not.
                if ((c >>> 24) == 0) return warning("Fully transparent (alpha 00)");
            } else if (p instanceof IntProperty ip) {
                int v;
                try { v = Integer.parseInt(text); } catch (NumberFormatException e) { return error("Expected a whole number"); }
                // Example for quest_widget_size (8..64): "100" warns and IntProperty.parse would
                // store 64, while "12.5" is an error.
                if (v < ip.getMin() || v > ip.getMax()) return warning("Outside " + ip.getMin() + ".." + ip.getMax() + ", will be clamped");
            } else if (p instanceof DoubleProperty dp) {
                double v;
                try { v = Double.parseDouble(text); } catch (NumberFormatException e) { return error("Expected a number"); }
                // Double.parseDouble accepts "NaN" and "Infinity", so they need this separate
                // check.
                if (Double.isNaN(v) || Double.isInfinite(v)) return error("Expected a finite number");
                if (v < dp.getMin() || v > dp.getMax()) return warning("Outside " + dp.getMin() + ".." + dp.getMax() + ", will be clamped");
            } else if (p instanceof IconProperty) {
                return validateIcon(text);
            } else if (p == ThemeProperties.QUEST_SHAPE) {
                if (text.isEmpty()) return warning("Empty, the default shape is used");
                if (ShapeRegistry.get(text) == null) return warning("Unknown shape: " + text);
            }
            return ValidationResult.OK;
        } catch (Throwable t) {
            return error("Invalid value: " + t.getMessage());
        }
    }

    /**
     * Modifiers are checked before the path, so a bad color or tile_size is an error even when the
     * path is valid.
     */
    private static ValidationResult validateIcon(String text) {
        if (text.isEmpty()) return warning("Empty, the default icon is used");
        IconProperty.IconData d = IconProperty.IconData.parse(text);
        String path = d.getPath();
        String color = d.getModifiers().get("color");
        if (color != null && ColorProperty.parseColor(color) == null) return error("Bad color modifier: " + color);
        String tile = d.getModifiers().get("tile_size");
        if (tile != null) {
            try {
                if (Integer.parseInt(tile) <= 0) return error("tile_size must be positive");
            } catch (NumberFormatException e) {
                return error("tile_size must be a whole number");
            }
        }
        // An empty path is accepted only together with a color modifier, as in ";
        // color=#FFFF0000".
        if (path.isEmpty()) return color != null ? ValidationResult.OK : error("Missing icon path");
        if (path.equals("builtin")) return ValidationResult.OK;
        if (path.startsWith("item:") || path.startsWith("tag:")) {
            return isId(path.substring(path.indexOf(':') + 1)) ? ValidationResult.OK : error("Bad id: " + path);
        }
        if (path.startsWith("rotate:")) {
            // IconData.parse has already cut off the ';' modifiers, so only '|' frames remain.
            // Example: "rotate:20|item:minecraft:apple|minecraft:item/stick" gives an interval of
            // 20 and two frames.
            String[] parts = path.split("\\|");
            try {
                if (Integer.parseInt(parts[0].substring("rotate:".length()).trim()) <= 0) return error("rotate interval must be positive");
            } catch (NumberFormatException e) {
                return error("rotate:<ticks> needs a whole number");
            }
            if (parts.length < 2) return error("rotate: needs at least one frame");
            for (int i = 1; i < parts.length; i++) {
                String f = parts[i].trim();
                // A frame is accepted as an item id or as a texture; tag: and builtin frames make
                // textureLocation return null and so fail.
                if (!(f.startsWith("item:") && isId(f.substring(5))) && IconProperty.IconData.textureLocation(f) == null) return error("Bad frame: " + f);
            }
            return ValidationResult.OK;
        }
        // A plain or texture: path must both build a texture location and match isId once the
        // "texture:" prefix is dropped.
        if (IconProperty.IconData.textureLocation(path) == null || !isId(path.startsWith("texture:") ? path.substring(8) : path)) {
            return error("Expected namespace:path, item:id, tag:id or builtin");
        }
        return ValidationResult.OK;
    }

    private static boolean isId(String s) {
        // An optional lower-case namespace with ':' followed by a lower-case path that may contain
        // '/'. "minecraft:stone" matches; "Minecraft:Stone" does not.
        return s.matches("([a-z0-9_.-]+:)?[a-z0-9_./-]+");
    }

    private static ValidationResult error(String msg) {
        return new ValidationResult(ValidationLevel.ERROR, msg);
    }

    private static ValidationResult warning(String msg) {
        return new ValidationResult(ValidationLevel.WARNING, msg);
    }
}
