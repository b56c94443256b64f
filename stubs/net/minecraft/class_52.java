// Stand-in of the host: Minecraft 1.20.1 LootTable (intermediary class_52): one roll over entries, each with a chance
// and a count range.
package net.minecraft;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class class_52 {
    public static final class_52 field_948 = new class_52();

    private record Entry(class_1792 item, float chance, int min, int max) {}

    private final List<Entry> entries = new ArrayList<>();
    private static final Random RANDOM = new Random();

    // Stand-in of a loot-table file: adds an entry dropped with the chance, min..max items.
    public class_52 add(class_1792 item, float chance, int min, int max) {
        entries.add(new Entry(item, chance, min, max));
        return this;
    }

    public ObjectArrayList<class_1799> method_51878(class_8567 parameters) {
        ObjectArrayList<class_1799> loot = new ObjectArrayList<>();
        for (Entry e : entries) {
            if (RANDOM.nextFloat() < e.chance) loot.add(new class_1799(e.item, e.min + RANDOM.nextInt(e.max - e.min + 1)));
        }
        return loot;
    }
}
