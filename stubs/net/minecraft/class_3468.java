// Stand-in of the host: Minecraft 1.20.1 Stats (intermediary class_3468): the custom stat type and a few custom stats.
package net.minecraft;

public final class class_3468 {
    public static final class_3448<class_2960> field_15419 = new class_3448<>(new class_2960("custom"));

    static {
        // Only these custom stats are registered here; Minecraft registers many more.
        for (String id : new String[]{"jump", "deaths", "mob_kills", "player_kills", "play_time", "walk_one_cm",
                "sprint_one_cm", "damage_dealt", "damage_taken", "fish_caught", "animals_bred", "sleep_in_bed"}) {
            class_2960 stat = new class_2960(id);
            class_2378.method_10230(class_7923.field_41183, stat, stat);
            field_15419.method_14956(stat);
        }
    }

    private class_3468() {}
}
