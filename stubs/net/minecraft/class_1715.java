// Stand-in of the host: Minecraft 1.20.1 CraftingInventory / TransientCraftingContainer (intermediary class_1715); no screen handler.
package net.minecraft;

public class class_1715 implements class_8566 {
    private final class_2371<class_1799> stacks;

    public class_1715(int width, int height) {
        this.stacks = class_2371.method_10213(width * height, class_1799.field_8037);
    }

    @Override public int method_5439() { return stacks.size(); }
    /**
     * Out-of-range slots give the empty stack here, while Minecraft's list lookup throws.
     */
    @Override public class_1799 method_5438(int slot) { return slot >= 0 && slot < stacks.size() ? stacks.get(slot) : class_1799.field_8037; }
}
