// Stand-in of the host: Minecraft 1.20.1 RecipeType (intermediary class_3956).
package net.minecraft;

public final class class_3956<T extends class_1860<?>> {
    /**
     * Only the crafting type exists here.
     */
    public static final class_3956<class_3955> field_17545 = new class_3956<>("crafting");

    private final String id;

    private class_3956(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
