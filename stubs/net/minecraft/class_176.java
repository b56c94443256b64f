// Stand-in of the host: Minecraft 1.20.1 LootContextType (intermediary class_176).
package net.minecraft;

public class class_176 {
    private final String name;

    public class_176(String name) {
        this.name = name;
    }

    @Override public String toString() { return name; }
}
