// Stand-in of the host: Minecraft 1.20.1 DynamicRegistryManager / RegistryAccess (intermediary class_5455): the biome
// and dimension registries of the world.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_5455 {
    private final Map<class_5321<?>, class_2378<?>> registries = new HashMap<>();

    public class_5455() {
        class_2370<class_1959> biomes = new class_2370<>(class_7924.field_41236, null);
        // Holds only these biome and structure ids, with empty entries, unlike the game, which
        // fills every dynamic registry from data packs.
        for (String id : new String[]{"plains", "forest", "desert", "taiga", "jungle", "savanna", "swamp", "ocean", "river",
                "beach", "snowy_plains", "mushroom_fields", "badlands", "dark_forest", "birch_forest", "meadow",
                "nether_wastes", "crimson_forest", "warped_forest", "soul_sand_valley", "basalt_deltas", "the_end"}) {
            class_2378.method_10230(biomes, new class_2960(id), new class_1959());
        }
        // Each tag holds only the ids listed, fewer than the game's tags.
        biomes.addTag(new class_2960("is_forest"), "forest", "dark_forest", "birch_forest");
        biomes.addTag(new class_2960("is_ocean"), "ocean");
        biomes.addTag(new class_2960("is_nether"), "nether_wastes", "crimson_forest", "warped_forest", "soul_sand_valley", "basalt_deltas");
        registries.put(class_7924.field_41236, biomes);
        class_2370<class_3195> structures = new class_2370<>(class_7924.field_41246, null);
        for (String id : new String[]{"village_plains", "village_desert", "village_taiga", "desert_pyramid", "jungle_pyramid",
                "pillager_outpost", "mineshaft", "stronghold", "monument", "mansion", "igloo", "swamp_hut", "shipwreck",
                "ruined_portal", "ancient_city", "trail_ruins", "fortress", "bastion_remnant", "end_city"}) {
            class_2378.method_10230(structures, new class_2960(id), new class_3195());
        }
        registries.put(class_7924.field_41246, structures);
    }

    @SuppressWarnings("unchecked")
    public <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
        class_2378<?> registry = registries.get(key);
        if (registry == null) throw new IllegalStateException("Missing registry: " + key);
        return (class_2378<E>) registry;
    }
}
