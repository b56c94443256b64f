/*
 * Compares a stored progress value with a target amount, counted in levels or points according to
 * the levels flag, and formats that comparison for display. The value itself is written elsewhere.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

import java.util.Objects;

/**
 * Reach an experience level (levels) or total of XP points; the environment scan stores the
 * player's current value. Progress is keyed by type and hashCode, so equals/hashCode are by value.
 */
public class XpRequirement extends Requirement {
    private final int amount;
    private final boolean levels;

    public XpRequirement(int amount, boolean levels) {
        super("xp");
        this.amount = amount;
        this.levels = levels;
    }

    public boolean isLevels() { return levels; }

    @Override
    public boolean isMet(QuestProgress progress, String questId) {
        return progress.getRequirementProgress(questId, this) >= amount;
    }

    @Override
    public String getProgressDisplay(QuestProgress progress, String questId) {
        // The shown value is capped at the target, so 37 stored against 30 reads "✓ XP levels
        // (30/30)".
        int current = Math.min(progress.getRequirementProgress(questId, this), amount);
        return (current >= amount ? "✓" : "✗") + (levels ? " XP levels (" : " XP points (") + current + "/" + amount + ")";
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "xp");
        json.addProperty("amount", amount);
        json.addProperty("levels", levels);
        return json;
    }

    public static XpRequirement fromJson(JsonObject json) {
        int amount = json.has("amount") ? json.get("amount").getAsInt() : 1;
        // A missing "levels" key means levels here, while XpReward reads a missing key as points.
        // A missing "amount" gives a target of 1.
        boolean levels = !json.has("levels") || json.get("levels").getAsBoolean();
        return new XpRequirement(amount, levels);
    }

    @Override
    public boolean equals(Object o) {
        // Two requirements with the same amount and mode are equal, and so share one progress key.
        return o instanceof XpRequirement other && amount == other.amount && levels == other.levels;
    }

    @Override
    public int hashCode() {
        return Objects.hash(amount, levels);
    }
}
