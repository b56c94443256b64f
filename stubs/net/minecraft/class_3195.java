// Stand-in of the host: Minecraft 1.20.1 Structure (intermediary class_3195); structures are told apart by registry id.
package net.minecraft;

/**
 * Concrete and empty; Minecraft's Structure is abstract.
 */
public class class_3195 {
}
