/*
 * Icon settings are held as IconData: the text before the first ';' is the path, and each later
 * "key=value" part is a modifier. The property's instance methods read the live value through
 * get() and return its path, texture location or colour modifier. textureLocation is static so
 * that ThemeValidator can check single rotate frames by the same rules.
 */
package org.braretec.questory.theme.property;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;

/**
 * An icon string: "builtin", "item:<id>", "tag:<id>", "<ns>:<path>" (also "texture:<ns>:<path>"),
 * or "rotate:<ticks>|<frame>|<frame>...", optionally followed by "; key=value" modifiers such as
 * "tile_size=16" and "color=#AARRGGBB".
 */
public class IconProperty extends ThemeProperty<IconProperty.IconData> {

    /**
     * The default text is parsed once here; a blank default leaves the default null.
     */
    public IconProperty(String name, String defaultIcon) {
        super(name, IconData.parse(defaultIcon));
    }

    @Override
    public IconData parse(String text) {
        return IconData.parse(text);
    }

    public String getTexturePath() {
        // d is null only when the default is null, since blank or missing theme text falls back to
        // the default in QuestTheme.get.
        IconData d = get();
        return d == null ? null : d.getPath();
    }

    public class_2960 getResourceLocation() {
        IconData d = get();
        return d == null ? null : d.getResourceLocation();
    }

    public Integer getColorModifier() {
        IconData d = get();
        return d == null ? null : d.getColor();
    }

    public static final class IconData {
        private final String path;
        private final Map<String, String> modifiers;

        public IconData(String path, Map<String, String> modifiers) {
            this.path = path;
            this.modifiers = modifiers;
        }

        /**
         * Null for null or blank text. Modifier parts without '=' are dropped.
         */
        public static IconData parse(String text) {
            // Example: "item:minecraft:apple; tile_size=16; bad; color=#FFFF0000" gives path
            // "item:minecraft:apple" with modifiers tile_size and color in that order. "bad" and
            // any part starting with '=' are dropped, and a repeated key keeps its last value.
            if (text == null || text.isBlank()) return null;
            String[] parts = text.split(";");
            Map<String, String> mods = new LinkedHashMap<>();
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                if (eq <= 0) continue;
                mods.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
            }
            return new IconData(parts[0].trim(), mods);
        }

        public String getPath() { return path; }

        public Map<String, String> getModifiers() { return modifiers; }

        public Integer getColor() {
            // Null when there is no color modifier or when it does not parse, because parseColor
            // returns null in both cases.
            return ColorProperty.parseColor(modifiers.get("color"));
        }

        /**
         * The texture of a plain or "texture:" path, completed to "textures/...png"; null for
         * builtin, item, tag and sequence icons and for ids that do not parse.
         */
        public class_2960 getResourceLocation() {
            return textureLocation(path);
        }

        public static class_2960 textureLocation(String spec) {
            if (spec == null) return null;
            // Only one "texture:" prefix is removed, and the non-texture forms are ruled out
            // before class_2960 is built.
            String p = spec.startsWith("texture:") ? spec.substring("texture:".length()) : spec;
            if (p.isEmpty() || p.equals("builtin") || p.startsWith("item:") || p.startsWith("tag:") || p.startsWith("rotate:")) return null;
            try {
                class_2960 rl = new class_2960(p);
                String rp = rl.method_12832();
                // A value that already carries the prefix or the suffix does not get it a second
                // time.
                if (!rp.startsWith("textures/")) rp = "textures/" + rp;
                if (!rp.endsWith(".png")) rp = rp + ".png";
                return new class_2960(rl.method_12836(), rp);
            } catch (RuntimeException e) {
                return null;
            }
        }

        @Override
        public String toString() {
            // Rebuilds "path; key=value..." in modifier order, so parsing this text again gives
            // back the same path and modifiers.
            StringBuilder sb = new StringBuilder(path);
            for (Map.Entry<String, String> m : modifiers.entrySet()) sb.append("; ").append(m.getKey()).append('=').append(m.getValue());
            return sb.toString();
        }
    }
}
