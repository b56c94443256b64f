// Stand-in of the host: Minecraft 1.20.1 LootManager / LootDataManager (intermediary class_60) with a few real table ids.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_60 {
    private final Map<class_2960, class_52> tables = new HashMap<>();

    public class_60() {
        // Holds only three fixed tables, unlike the game, which loads every table and its contents
        // from data packs.
        tables.put(new class_2960("chests/simple_dungeon"), new class_52()
            .add(class_7923.field_41178.method_10223(new class_2960("bread")), 0.6f, 1, 3)
            .add(class_1802.field_8620, 0.5f, 1, 4)
            .add(class_1802.field_8695, 0.3f, 1, 3)
            .add(class_1802.field_8477, 0.1f, 1, 1));
        tables.put(new class_2960("chests/village/village_weaponsmith"), new class_52()
            .add(class_1802.field_8620, 0.7f, 1, 5)
            .add(class_7923.field_41178.method_10223(new class_2960("iron_sword")), 0.3f, 1, 1)
            .add(class_1802.field_8477, 0.2f, 1, 3));
        tables.put(new class_2960("entities/zombie"), new class_52()
            .add(class_7923.field_41178.method_10223(new class_2960("rotten_flesh")), 1.0f, 0, 2)
            .add(class_1802.field_8620, 0.025f, 1, 1));
    }

    public class_52 getLootTable(class_2960 id) {
        return tables.getOrDefault(id, class_52.field_948);
    }
}
