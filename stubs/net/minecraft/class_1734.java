// Stand-in of the host: Minecraft 1.20.1 CraftingResultSlot / ResultSlot (intermediary class_1734): the output slot of a crafting grid.
package net.minecraft;

public class class_1734 {
}
