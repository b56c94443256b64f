// Stand-in of the host: Minecraft 1.20.1 NbtCompound / CompoundTag (intermediary class_2487); values other than
// compounds are kept as parsed SNBT values (strings, numbers, lists).
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_2487 implements class_2520 {
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    // A non-compound value: value is a String, a Number (snbt keeps its type suffix) or a List of elements.
    static final class Value implements class_2520 {
        final String snbt;

        Value(Object value, String snbt) {
            this.snbt = snbt;
        }

        static Value string(String s) {
            // Double quotes are always used and escaped here; Minecraft's writer switches to
            // single quotes when a double quote comes first in the text.
            return new Value(s, "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
        }

        static Value list(List<class_2520> items, String prefix) {
            StringBuilder sb = new StringBuilder("[").append(prefix);
            for (int i = 0; i < items.size(); i++) sb.append(i > 0 ? "," : "").append(items.get(i));
            return new Value(items, sb.append(']').toString());
        }

        @Override public class_2520 method_10707() { return this; }
        @Override public String toString() { return snbt; }
        @Override public boolean equals(Object o) { return o instanceof Value v && v.snbt.equals(snbt); }
        @Override public int hashCode() { return snbt.hashCode(); }
    }

    public class_2520 method_10566(String key, class_2520 element) { return entries.put(key, element); }
    public boolean method_33133() { return entries.isEmpty(); }

    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        entries.forEach((k, v) -> copy.entries.put(k, v.method_10707()));
        return copy;
    }

    @Override
    public class_2520 method_10707() {
        return method_10553();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, class_2520> e : entries.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            String k = e.getKey();
            sb.append(k.matches("[A-Za-z0-9._+-]+") ? k : Value.string(k).snbt).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }

    @Override public boolean equals(Object o) { return o instanceof class_2487 c && c.entries.equals(entries); }
    @Override public int hashCode() { return entries.hashCode(); }

    static List<class_2520> newList() {
        return new ArrayList<>();
    }
}
