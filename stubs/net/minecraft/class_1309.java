// Stand-in of the host: Minecraft 1.20.1 LivingEntity (intermediary class_1309); the host creates mobs as plain living entities.
package net.minecraft;

/**
 * Concrete and without health here, while Minecraft's LivingEntity is abstract.
 */
public class class_1309 extends class_1297 {
    public class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
    }
}
