// Stand-in of the host: Minecraft 1.20.1 RecipeManager (intermediary class_1863), with a few real crafting recipes.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class class_1863 {
    private final List<class_1860<?>> recipes = new ArrayList<>();

    public class_1863() {
        add(new class_1867(new class_2960("oak_planks"), new class_1799(class_1802.field_8118, 4), class_1802.field_8583));
        // Stick and crafting table are shapeless here and take oak planks only, unlike Minecraft's
        // shaped recipes that take any planks.
        add(new class_1867(new class_2960("stick"), new class_1799(class_1802.field_8600, 4), class_1802.field_8118, class_1802.field_8118));
        add(new class_1867(new class_2960("crafting_table"), new class_1799(class_1802.field_8465),
            class_1802.field_8118, class_1802.field_8118, class_1802.field_8118, class_1802.field_8118));
    }

    // Stand-in of a data pack adding a recipe.
    public void add(class_1860<?> recipe) {
        recipes.add(recipe);
    }

    @SuppressWarnings("unchecked")
    public <C extends class_1263, T extends class_1860<C>> Optional<T> method_8132(class_3956<T> type, C inventory, class_1937 world) {
        for (class_1860<?> recipe : recipes) {
            if (recipe.method_17716() == type && ((T) recipe).method_8115(inventory, world)) return Optional.of((T) recipe);
        }
        return Optional.empty();
    }
}
