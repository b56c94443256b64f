// Stand-in of the host: Minecraft 1.20.1 Registries / BuiltInRegistries (intermediary class_7923).
package net.minecraft;

public final class class_7923 {
    public static final class_7922<class_1792> field_41178 = new class_2370<>(class_7924.field_41197, new class_2960("air"));
    public static final class_7922<class_2248> field_41175 = new class_2370<>(class_5321.method_29180(new class_2960("block")), new class_2960("air"));
    public static final class_7922<class_1299<?>> field_41177 = new class_2370<>(class_7924.field_41266, new class_2960("pig"));
    public static final class_2378<class_3414> field_41172 = new class_2370<>(class_5321.method_29180(new class_2960("sound_event")), null);
    public static final class_2378<class_2960> field_41183 = new class_2370<>(class_5321.method_29180(new class_2960("custom_stat")), null);

    static {
        // The game fills the registries at bootstrap; the entries are declared with their classes.
        for (Class<?> c : new Class<?>[]{class_2246.class, class_1802.class, class_1299.class, class_3417.class, class_3468.class}) {
            // Loading each class runs its static initializers; no freeze follows, unlike the game,
            // whose registries refuse new entries after bootstrap.
            try {
                Class.forName(c.getName());
            } catch (ClassNotFoundException e) {
                throw new ExceptionInInitializerError(e);
            }
        }
    }

    private class_7923() {}
}
