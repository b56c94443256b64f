// Stand-in of the host: Minecraft 1.20.1 StatHandler / StatsCounter (intermediary class_3469): totals per stat.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_3469 {
    protected final Map<class_3445<?>, Integer> statMap = new HashMap<>();

    public void method_15022(class_1657 player, class_3445<?> stat, int amount) {
        int total = (int) Math.min((long) method_15025(stat) + amount, Integer.MAX_VALUE);
        method_15023(player, stat, total);
    }

    public void method_15023(class_1657 player, class_3445<?> stat, int value) {
        statMap.put(stat, value);
    }

    public int method_15025(class_3445<?> stat) {
        return statMap.getOrDefault(stat, 0);
    }
}
