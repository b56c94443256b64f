// Stand-in of the host: Minecraft 1.20.1 StatType (intermediary class_3448): one stat object per value.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_3448<T> {
    private final class_2960 id;
    private final Map<T, class_3445<T>> stats = new LinkedHashMap<>();

    public class_3448(class_2960 id) {
        this.id = id;
    }

    public class_3445<T> method_14956(T value) {
        return stats.computeIfAbsent(value, v -> new class_3445<>(this, v));
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
