// Stand-in of the host: Minecraft 1.20.1 KeyMapping / KeyBinding (intermediary class_304).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_304 {
    private static final Map<class_3675.class_306, class_304> MAP = new HashMap<>();
    private final String name;
    private final class_3675.class_306 key;
    private int clickCount;

    /**
     * The category is dropped and no held-down state is kept, unlike Minecraft's key binding.
     */
    public class_304(String name, int keyCode, String category) {
        this.name = name;
        this.key = class_3675.class_307.field_1668.method_1447(keyCode);
        MAP.put(key, this);
    }

    // A key press arrives from the input handler: counts a click for the mapping bound to that key.
    public static void method_1420(class_3675.class_306 key) {
        class_304 m = MAP.get(key);
        if (m != null) m.clickCount++;
    }

    public boolean method_1436() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public String method_1431() {
        return name;
    }

    public class_3675.class_306 method_1429() {
        return key;
    }
}
