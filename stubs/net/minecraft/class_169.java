// Stand-in of the host: Minecraft 1.20.1 LootContextParameter (intermediary class_169).
package net.minecraft;

public class class_169<T> {
    private final class_2960 id;

    public class_169(class_2960 id) {
        this.id = id;
    }

    @Override public String toString() { return "<parameter " + id + ">"; }
}
