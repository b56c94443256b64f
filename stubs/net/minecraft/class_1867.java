// Stand-in of the host: Minecraft 1.20.1 ShapelessRecipe (intermediary class_1867): matches when the grid holds exactly
// the ingredient items, in any slots.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1867 implements class_3955 {
    private final class_1799 output;
    private final List<class_1792> ingredients;

    public class_1867(class_2960 id, class_1799 output, class_1792... ingredients) {
        this.output = output;
        this.ingredients = List.of(ingredients);
    }

    @Override
    public boolean method_8115(class_8566 inventory, class_1937 world) {
        List<class_1792> left = new ArrayList<>(ingredients);
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            // Each ingredient is one exact item here, while Minecraft's ingredients can accept any
            // item of a tag or list.
            if (!stack.method_7960() && !left.remove(stack.method_7909())) return false;
        }
        return left.isEmpty();
    }

    @Override public class_1799 method_8116(class_8566 inventory, class_5455 registryManager) { return output.method_7972(); }
}
