// Stand-in of the host: Minecraft 1.20.1 StructureAccessor / StructureManager (intermediary class_5138).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class class_5138 {
    private final List<class_3449> starts = new ArrayList<>();

    void add(class_3449 start) {
        starts.add(start);
    }

    public List<class_3449> method_41035(class_1923 chunk, Predicate<class_3195> predicate) {
        List<class_3449> found = new ArrayList<>();
        for (class_3449 s : starts) if (s.touches(chunk) && predicate.test(s.method_16656())) found.add(s);
        return found;
    }

    /**
     * Tests the start's whole box here, while Minecraft tests the box of each piece.
     */
    public boolean method_41033(class_2338 pos, class_3449 start) {
        return start.contains(pos);
    }
}
