// Stand-in of the host: Minecraft 1.20.1 DamageSource (intermediary class_1282).
package net.minecraft;

public class class_1282 {
    private final class_1297 attacker;

    // attacker: the entity that caused the damage, null for none (fall, lava, ...).
    public class_1282(class_1297 attacker) {
        this.attacker = attacker;
    }

    public class_1297 method_5529() { return attacker; }
}
