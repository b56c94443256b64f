// Stand-in of the host: Minecraft 1.20.1 Items (intermediary class_1802): a few real items and item tags, enough for play.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8162 = register("air", 64);
    public static final class_1792 field_8583 = register("oak_log", 64);
    public static final class_1792 field_8118 = register("oak_planks", 64);
    public static final class_1792 field_8600 = register("stick", 64);
    public static final class_1792 field_8465 = register("crafting_table", 64);
    public static final class_1792 field_8620 = register("iron_ingot", 64);
    public static final class_1792 field_8695 = register("gold_ingot", 64);
    public static final class_1792 field_8477 = register("diamond", 64);

    static {
        for (String id : new String[]{"stone", "cobblestone", "dirt", "emerald",
                "birch_log", "spruce_log", "birch_planks", "spruce_planks", "iron_ore", "gold_ore",
                "diamond_ore", "coal_ore", "sand", "gravel", "glass", "torch", "furnace", "chest", "wheat", "rotten_flesh",
                "bone", "string", "gunpowder", "leather", "beef", "porkchop", "cooked_beef", "redstone", "lapis_lazuli",
                "copper_ingot", "netherite_ingot", "ender_pearl", "blaze_rod", "experience_bottle", "coal", "bread", "apple", "book"}) {
            // All of these stack to 64, ender_pearl included, which stacks to 16 in Minecraft.
            register(id, 64);
        }
        for (String id : new String[]{"wooden_pickaxe", "iron_pickaxe", "iron_sword", "bow"}) register(id, 1);
        class_2370<class_1792> items = (class_2370<class_1792>) class_7923.field_41178;
        // Tags hold only items registered here, so logs lacks stripped logs and wood and coals
        // lacks charcoal, unlike Minecraft's tags.
        items.addTag(new class_2960("logs"), "oak_log", "birch_log", "spruce_log");
        items.addTag(new class_2960("planks"), "oak_planks", "birch_planks", "spruce_planks");
        items.addTag(new class_2960("coals"), "coal");
        items.addTag(new class_2960("c", "ingots"), "iron_ingot", "gold_ingot", "copper_ingot", "netherite_ingot");
        items.addTag(new class_2960("c", "gems"), "diamond", "emerald", "lapis_lazuli");
        items.addTag(new class_2960("pickaxes"), "wooden_pickaxe", "iron_pickaxe");
    }

    private static class_1792 register(String id, int maxCount) {
        return class_2378.method_10230(class_7923.field_41178, new class_2960(id), new class_1792(maxCount));
    }

    private class_1802() {}
}
