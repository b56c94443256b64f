// Stand-in of the host: Minecraft 1.20.1 StructureStart (intermediary class_3449): one placed structure, one box.
package net.minecraft;

public class class_3449 {
    private final class_3195 structure;
    private final class_2338 min;
    private final class_2338 max;

    public class_3449(class_3195 structure, class_2338 min, class_2338 max) {
        this.structure = structure;
        this.min = new class_2338(Math.min(min.method_10263(), max.method_10263()), Math.min(min.method_10264(), max.method_10264()), Math.min(min.method_10260(), max.method_10260()));
        this.max = new class_2338(Math.max(min.method_10263(), max.method_10263()), Math.max(min.method_10264(), max.method_10264()), Math.max(min.method_10260(), max.method_10260()));
    }

    public class_3195 method_16656() { return structure; }
    /**
     * Always true here, while Minecraft gives false for a start with no pieces.
     */
    public boolean method_16657() { return true; }

    boolean contains(class_2338 pos) {
        return pos.method_10263() >= min.method_10263() && pos.method_10263() <= max.method_10263()
            && pos.method_10264() >= min.method_10264() && pos.method_10264() <= max.method_10264()
            && pos.method_10260() >= min.method_10260() && pos.method_10260() <= max.method_10260();
    }

    boolean touches(class_1923 chunk) {
        return max.method_10263() >= chunk.method_8326() && min.method_10263() <= chunk.method_8327()
            && max.method_10260() >= chunk.method_8328() && min.method_10260() <= chunk.method_8329();
    }
}
