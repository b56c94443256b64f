// Stand-in of the host: Minecraft 1.20.1 EntityType (intermediary class_1299): a few real types in the entity registry.
package net.minecraft;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_3222> field_6097 = register("player", 0.6f, 1.8f);
    public static final class_1299<class_1542> field_6052 = register("item", 0.25f, 0.25f);

    static {
        for (String id : new String[]{"zombie", "skeleton", "creeper", "spider", "cow", "pig",
                "sheep", "chicken", "enderman", "witch", "slime", "blaze", "ghast", "wither_skeleton",
                "villager", "iron_golem", "wolf", "horse", "ender_dragon", "wither", "warden"}) {
            register(id);
        }
    }

    private final float width;
    private final float height;

    private class_1299(float width, float height) {
        this.width = width;
        this.height = height;
    }

    private static <T extends class_1297> class_1299<T> register(String id) {
        // Every type registered through here is 0.6 wide and 1.95 tall, unlike Minecraft, where
        // spider, cow and ender_dragon, among others, have their own sizes.
        return register(id, 0.6f, 1.95f);
    }

    private static <T extends class_1297> class_1299<T> register(String id, float width, float height) {
        return class_2378.method_10230(class_7923.field_41177, new class_2960(id), new class_1299<>(width, height));
    }

    public float method_17685() { return width; }
    public float method_17686() { return height; }

    public static class_2960 method_5890(class_1299<?> type) {
        return class_7923.field_41177.method_10221(type);
    }

    // No language files in the stand-in: the name is the id path in words ("wither_skeleton" -> "Wither Skeleton").
    public class_2561 method_5897() {
        StringBuilder sb = new StringBuilder();
        for (String w : method_5890(this).method_12832().split("_")) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return class_2561.method_43470(sb.toString());
    }

    @Override
    public String toString() {
        return method_5890(this).toString();
    }
}
