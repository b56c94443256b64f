// Stand-in of the host: Minecraft 1.20.1 Options / GameOptions (intermediary class_315).
package net.minecraft;

public class class_315 {
    public boolean field_1842;
    /**
     * Empty here; Minecraft lists all its key bindings.
     */
    public class_304[] field_1839 = new class_304[0];
}
