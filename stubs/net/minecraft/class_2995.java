// Stand-in of the host: Minecraft 1.20.1 ServerScoreboard (intermediary class_2995).
package net.minecraft;

/**
 * Adds nothing; Minecraft's server scoreboard also syncs changes to players.
 */
public class class_2995 extends class_269 {
}
