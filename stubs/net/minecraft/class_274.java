// Stand-in of the host: Minecraft 1.20.1 ScoreboardCriterion / ObjectiveCriteria (intermediary class_274).
package net.minecraft;

public class class_274 {
    public static final class_274 field_1468 = new class_274("dummy");

    /**
     * Ignores the name; Minecraft's criterion keeps it.
     */
    public class_274(String name) {
    }

    public enum class_275 { field_1472 }
}
