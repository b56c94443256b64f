// Stand-in of the host: Minecraft 1.20.1 InputConstants / InputUtil (intermediary class_3675).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_3675 {
    public enum class_307 {
        /**
         * Only one input type exists here; Minecraft also has scan-code and mouse types.
         */
        field_1668;

        private final Map<Integer, class_306> keys = new HashMap<>();

        public class_306 method_1447(int value) {
            return keys.computeIfAbsent(value, v -> new class_306());
        }
    }

    // One instance per type and code, so keys compare by identity as in the game.
    public static final class class_306 {
        private class_306() {
        }
    }
}
