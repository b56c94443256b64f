// Stand-in of the host: Minecraft 1.20.1 ServerAdvancementLoader / ServerAdvancementManager (intermediary class_2989),
// with a few real advancements.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2989 {
    private final Map<class_2960, class_161> advancements = new LinkedHashMap<>();

    public class_2989() {
        // A fixed set built here; Minecraft loads advancements from data packs.
        add(new class_161(new class_2960("story/root"), "Minecraft", "crafting_table"));
        add(new class_161(new class_2960("story/mine_stone"), "Stone Age", "get_stone"));
        add(new class_161(new class_2960("story/smelt_iron"), "Acquire Hardware", "iron"));
        add(new class_161(new class_2960("story/mine_diamond"), "Diamonds!", "diamond"));
        add(new class_161(new class_2960("adventure/kill_a_mob"), "Monster Hunter", "zombie", "skeleton", "creeper", "spider"));
    }

    // Stand-in of a data pack adding an advancement.
    public void add(class_161 advancement) {
        advancements.put(advancement.method_688(), advancement);
    }

    public class_161 method_12896(class_2960 id) { return advancements.get(id); }
}
