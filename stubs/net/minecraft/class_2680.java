// Stand-in of the host: Minecraft 1.20.1 BlockState (intermediary class_2680); blocks have only their default state.
package net.minecraft;

public class class_2680 {
    private final class_2248 block;

    class_2680(class_2248 block) {
        this.block = block;
    }

    public class_2248 method_26204() { return block; }
    /**
     * Only plain air counts; Minecraft also counts cave and void air.
     */
    public boolean method_26215() { return block == class_7923.field_41175.method_10223(new class_2960("air")); }

    @Override public String toString() { return block.toString(); }
}
