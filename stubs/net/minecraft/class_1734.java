// Stand-in of the host: Minecraft 1.20.1 CraftingResultSlot / ResultSlot (intermediary class_1734): the output slot of
// a crafting grid. Taking the result (method_7667) uses up one item from each filled grid slot.
package net.minecraft;

public class class_1734 {
    private final class_1657 field_7868;
    private int field_7869;
    private final class_8566 field_7870;

    public class_1734(class_1657 player, class_8566 input) {
        this.field_7868 = player;
        this.field_7870 = input;
    }

    // The result for the grid now, empty if no crafting recipe matches.
    public class_1799 method_7677() {
        class_1937 world = field_7868.method_37908();
        return world.method_8433().method_8132(class_3956.field_17545, field_7870, world)
            .map(r -> r.method_8116(field_7870, world.method_30349())).orElse(class_1799.field_8037);
    }

    public void method_7667(class_1657 player, class_1799 stack) {
        field_7869 = 0;
        for (int i = 0; i < field_7870.method_5439(); i++) {
            if (!field_7870.method_5438(i).method_7960()) field_7870.method_5434(i, 1);
        }
    }
}
