// Stand-in of the host: Minecraft 1.20.1 Blocks (intermediary class_2246): a few real blocks in the block registry.
package net.minecraft;

public final class class_2246 {
    static {
        for (String id : new String[]{"air", "stone", "cobblestone", "dirt", "grass_block", "sand", "gravel", "oak_log",
                "birch_log", "spruce_log", "oak_planks", "oak_leaves", "crafting_table", "furnace", "chest", "coal_ore",
                "iron_ore", "gold_ore", "diamond_ore", "water", "lava", "bedrock", "obsidian", "glass", "torch",
                "netherrack", "end_stone"}) {
            // Each block here is created without the settings Minecraft blocks carry, such as
            // hardness, sounds and state properties.
            class_2378.method_10230(class_7923.field_41175, new class_2960(id), new class_2248());
        }
        ((class_2370<class_2248>) class_7923.field_41175).addTag(new class_2960("logs"), "oak_log", "birch_log", "spruce_log");
        ((class_2370<class_2248>) class_7923.field_41175).addTag(new class_2960("iron_ores"), "iron_ore");
        ((class_2370<class_2248>) class_7923.field_41175).addTag(new class_2960("diamond_ores"), "diamond_ore");
    }

    private class_2246() {}
}
