// Stand-in of the host: Minecraft 1.20.1 AdvancementProgress (intermediary class_167).
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class class_167 {
    private final class_161 advancement;
    private final Set<String> obtained = new HashSet<>();

    class_167(class_161 advancement) {
        this.advancement = advancement;
    }

    boolean obtain(String criterion) {
        return advancement.method_682().containsKey(criterion) && obtained.add(criterion);
    }

    /**
     * With no criteria this returns true; Minecraft returns false for empty requirements.
     */
    public boolean method_740() { return obtained.containsAll(advancement.method_682().keySet()); }

    public Iterable<String> method_731() {
        List<String> left = new ArrayList<>(advancement.method_682().keySet());
        left.removeAll(obtained);
        return left;
    }
}
