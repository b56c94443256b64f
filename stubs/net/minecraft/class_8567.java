// Stand-in of the host: Minecraft 1.20.1 LootContextParameterSet (intermediary class_8567) and its Builder (class_8568).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_8567 {
    private class_8567(class_3218 world, Map<class_169<?>, Object> parameters, class_176 type) {
    }

    public static class class_8568 {
        private final class_3218 world;
        private final Map<class_169<?>, Object> parameters = new HashMap<>();

        public class_8568(class_3218 world) {
            this.world = world;
        }

        public <T> class_8568 method_51874(class_169<T> parameter, T value) {
            parameters.put(parameter, value);
            return this;
        }

        public class_8567 method_51875(class_176 type) {
            // Skips the game's check for the parameters the type requires, and the built set keeps
            // none of them.
            return new class_8567(world, new HashMap<>(parameters), type);
        }
    }
}
