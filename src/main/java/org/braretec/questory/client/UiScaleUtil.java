/*
 * Sends an editor a one-time chat hint about the GUI scale; the static WARNED set is shared by all
 * editors for as long as the class is loaded.
 */
package org.braretec.questory.client;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;

public class UiScaleUtil {
    private static final Set<String> WARNED = new HashSet<>();

    /**
     * Once per editor and game session: a chat line when the GUI scale is not 1, as the editors
     * are laid out for scale 1. ClientConfig's suppressUiScaleEditorWarning turns it off.
     */
    public static void warnIfEditorScaleNotOne(class_437 screen, String editorKey) {
        // Any throwable is caught and logged, so the check never throws into the editor that
        // called it.
        try {
            if (WARNED.contains(editorKey) || ClientConfig.isSuppressUiScaleEditorWarning()) return;
            class_310 mc = class_310.method_1551();
            if (mc == null || mc.field_1724 == null) return;
            double scale = mc.method_22683().method_4495();
            // Exact comparison, so any scale other than exactly 1.0 triggers the hint.
            if (scale == 1.0) return;
            // The key is recorded only when a hint is sent, so an editor opened at scale 1 can
            // still warn later.
            WARNED.add(editorKey);
            // Underscores become spaces, so "quest_editor" reads as "quest editor".
            String name = editorKey.replace('_', ' ');
            // Whole scales print without a decimal: 2.0 shows as "2", while 1.5 stays "1.5".
            mc.field_1724.method_43496(class_2561.method_43470("§e[Questory] The " + name + " is laid out for GUI scale 1 (now "
                    + (scale == Math.rint(scale) ? String.valueOf((int) scale) : String.valueOf(scale))
                    + "). Set Options > Video Settings > GUI Scale to 1 for the best fit."));
        } catch (Throwable t) {
            System.err.println("[Questory] UI scale check failed: " + t.getMessage());
        }
    }
}
