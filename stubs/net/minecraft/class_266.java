// Stand-in of the host: Minecraft 1.20.1 ScoreboardObjective / Objective (intermediary class_266).
package net.minecraft;

public class class_266 {
    /**
     * Ignores its arguments; Minecraft's objective keeps them.
     */
    public class_266(String name, class_274 criterion, class_2561 displayName) {
    }
}
