// Stand-in of the host: Minecraft 1.20.1 ServerWorld / ServerLevel (intermediary class_3218).
package net.minecraft;

import net.minecraft.server.MinecraftServer;

import java.util.ArrayList;
import java.util.List;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_5138 structures = new class_5138();

    public class_3218(MinecraftServer server, class_5321<class_1937> key) {
        super(key);
        this.server = server;
    }

    @Override public MinecraftServer method_8503() { return server; }

    public class_5138 method_27056() { return structures; }

    // Stand-in of world generation: a structure of that id occupying the box min..max.
    public void placeStructure(class_2960 id, class_2338 min, class_2338 max) {
        class_3195 structure = method_30349().method_30530(class_7924.field_41246).method_10223(id);
        if (structure == null) throw new IllegalArgumentException("Unknown structure " + id);
        structures.add(new class_3449(structure, min, max));
    }

    public void method_29199(long timeOfDay) { this.timeOfDay = timeOfDay; }

    public void method_27910(int clearDuration, int rainDuration, boolean raining, boolean thundering) {
        // Durations are ignored, and thunder is kept only while raining; Minecraft stores both
        // timers and the thunder flag as given.
        this.raining = raining;
        this.thundering = raining && thundering;
    }

    // One game tick: the clock advances (the day cycle too).
    public void tick() {
        // Always advances; Minecraft checks the daylight-cycle gamerule.
        timeOfDay++;
    }
}
