// Stand-in of the host: Minecraft 1.20.1 ScoreboardPlayerScore / Score (intermediary class_267).
package net.minecraft;

public class class_267 {
    private int score;

    public int method_1126() { return score; }
    /**
     * Only stores; Minecraft's score also notifies its scoreboard.
     */
    public void method_1128(int score) { this.score = score; }
}
