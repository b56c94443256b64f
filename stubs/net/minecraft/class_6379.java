// Stand-in of the host: Minecraft 1.20.1 NarratableEntry / Selectable (intermediary class_6379); the stand-in narrates nothing.
package net.minecraft;

/**
 * Declares no methods, unlike the game's interface, which reports a selection type.
 */
public interface class_6379 {
}
