// Stand-in of the host: Minecraft 1.20.1 LootContextTypes (intermediary class_173).
package net.minecraft;

public final class class_173 {
    public static final class_176 field_1179 = new class_176("chest");

    private class_173() {}
}
