// Stand-in of the host: Minecraft 1.20.1 World / Level (intermediary class_1937): dimension key, time, weather and a
// biome per chunk column (plains unless the host sets one).
package net.minecraft;

import net.minecraft.server.MinecraftServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class class_1937 {
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(class_7924.field_41223, new class_2960("overworld"));
    public static final class_5321<class_1937> field_25180 = class_5321.method_29179(class_7924.field_41223, new class_2960("the_nether"));
    public static final class_5321<class_1937> field_25181 = class_5321.method_29179(class_7924.field_41223, new class_2960("the_end"));

    private final class_5321<class_1937> key;
    protected long timeOfDay;
    protected boolean raining;
    protected boolean thundering;
    private final class_2960 defaultBiome;
    private final Map<Long, class_2960> biomes = new HashMap<>();
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    protected final List<class_1297> entities = new ArrayList<>();

    protected class_1937(class_5321<class_1937> key) {
        this.key = key;
        this.defaultBiome = new class_2960(key == field_25180 ? "nether_wastes" : key == field_25181 ? "the_end" : "plains");
    }

    public abstract MinecraftServer method_8503();

    public class_5321<class_1937> method_27983() { return key; }
    public long method_8532() { return timeOfDay; }
    public boolean method_8419() { return raining; }
    public boolean method_8546() { return thundering; }

    public class_5455 method_30349() { return method_8503().method_30611(); }
    public class_1863 method_8433() { return method_8503().method_3772(); }

    // Unset positions hold air: the stand-in level is empty until the host places blocks.
    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blocks.get(pos);
        return state != null ? state : class_7923.field_41175.method_10223(new class_2960("air")).method_9564();
    }

    public boolean method_8501(class_2338 pos, class_2680 state) {
        if (state.method_26215()) blocks.remove(pos); else blocks.put(pos, state);
        // Always true here, even for an unchanged state or a position outside the height limits,
        // where Minecraft returns false.
        return true;
    }

    public boolean method_8649(class_1297 entity) {
        // The entity is moved into this level and added even if it is already present, while
        // Minecraft rejects an entity whose UUID is already loaded.
        entity.setWorld(this);
        return entities.add(entity);
    }

    // Entities (players included) whose box intersects the given box, except the given one.
    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        List<class_1297> all = new ArrayList<>();
        for (class_3222 p : method_8503().method_3760().method_14571()) if (p.method_37908() == this) all.add(p);
        for (class_1297 e : entities) if (!e.method_31481() && e.method_37908() == this) all.add(e);
        List<class_1297> found = new ArrayList<>();
        for (class_1297 e : all) {
            if (e != except && e.method_5829().method_994(box) && (predicate == null || predicate.test(e))) found.add(e);
        }
        return found;
    }

    public class_6880<class_1959> method_23753(class_2338 pos) {
        class_2960 id = biomes.getOrDefault(column(pos), defaultBiome);
        class_2378<class_1959> registry = method_30349().method_30530(class_7924.field_41236);
        return registry.method_47983(registry.method_10223(id));
    }

    // Stand-in: sets the biome of the 16x16 column holding pos.
    public void setBiome(class_2338 pos, class_2960 biome) {
        class_2378<class_1959> registry = method_30349().method_30530(class_7924.field_41236);
        if (registry.method_10223(biome) == null) throw new IllegalArgumentException("Unknown biome " + biome);
        biomes.put(column(pos), biome);
    }

    private static long column(class_2338 pos) {
        return ((long) (pos.method_10263() >> 4) << 32) | ((pos.method_10260() >> 4) & 0xFFFFFFFFL);
    }
}
