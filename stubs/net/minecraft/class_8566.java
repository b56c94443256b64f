// Stand-in of the host: Minecraft 1.20.1 RecipeInputInventory / CraftingContainer (intermediary class_8566).
package net.minecraft;

public interface class_8566 extends class_1263 {
}
