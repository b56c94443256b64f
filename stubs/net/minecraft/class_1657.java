// Stand-in of the host: Minecraft 1.20.1 PlayerEntity / Player (intermediary class_1657): inventory, experience, stats.
package net.minecraft;

import java.util.UUID;

public class class_1657 extends class_1309 {
    public final class_1661 field_7514 = new class_1661(this);
    public int field_7520;
    public int field_7495;
    public float field_7510;
    private final String name;

    protected class_1657(class_1937 world, UUID uuid, String name) {
        super(class_1299.field_6097, world);
        method_5826(uuid);
        this.name = name;
    }

    @Override public class_2561 method_5477() { return class_2561.method_43470(name); }
    public class_1661 method_31548() { return field_7514; }

    public boolean method_7270(class_1799 stack) {
        return field_7514.method_7394(stack);
    }

    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        if (stack.method_7960()) return null;
        return new class_1542(world, method_23317(), method_23318() + 1.5, method_23321(), stack.method_7972());
    }

    public int method_7349() {
        return field_7520 >= 30 ? 112 + (field_7520 - 30) * 9 : field_7520 >= 15 ? 37 + (field_7520 - 15) * 5 : 7 + field_7520 * 2;
    }

    public void method_7255(int experience) {
        field_7510 += (float) experience / method_7349();
        field_7495 = Math.max(0, Math.min(field_7495 + experience, Integer.MAX_VALUE));
        while (field_7510 < 0.0f) {
            float f = field_7510 * method_7349();
            if (field_7520 > 0) {
                method_7316(-1);
                field_7510 = 1.0f + f / method_7349();
            } else {
                method_7316(-1);
                field_7510 = 0.0f;
            }
        }
        while (field_7510 >= 1.0f) {
            field_7510 = (field_7510 - 1.0f) * method_7349();
            method_7316(1);
            field_7510 /= method_7349();
        }
    }

    public void method_7316(int levels) {
        // Only sets the level and resets on going below zero, while Minecraft also plays the
        // level-up sound on every fifth level gained.
        field_7520 += levels;
        if (field_7520 < 0) {
            field_7520 = 0;
            field_7510 = 0.0f;
            field_7495 = 0;
        }
    }

    public void method_7342(class_3445<?> stat, int amount) {}

    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) {}

    /**
     * Fixed at 1.62 whatever the pose, unlike Minecraft, where sneaking, swimming and sleeping
     * lower the eyes.
     */
    @Override public float method_5751() { return 1.62f; }
}
