/*
 * Requirement on an energy total that has no id: the amount alone defines it, defaults to 1 when
 * absent from JSON, and is the only input to equality and hashing.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/**
 * Submit an amount of energy. Progress is keyed by type and hashCode, so equals/hashCode are by
 * value.
 */
public class EnergyRequirement extends Requirement {
    private final long amount;

    public EnergyRequirement(long amount) {
        super("energy");
        this.amount = amount;
    }

    public long getAmount() { return amount; }

    /**
     * The check and the display read the same stored counter for this quest.
     */
    @Override
    public boolean isMet(QuestProgress progress, String questId) {
        // Stored progress is capped at Integer.MAX_VALUE, so the target is too
        return progress.getRequirementProgress(questId, this) >= Math.min(amount, Integer.MAX_VALUE);
    }

    @Override
    public String getProgressDisplay(QuestProgress progress, String questId) {
        int current = progress.getRequirementProgress(questId, this);
        // The target shown is the full long amount while the check uses the capped value, so with
        // 5000000000 needed the check passes at 2147483647 and the line reads
        // (2147483647/5000000000).
        return (isMet(progress, questId) ? "✓" : "✗") + " Energy (" + current + "/" + amount + ")";
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "energy");
        json.addProperty("amount", amount);
        return json;
    }

    public static EnergyRequirement fromJson(JsonObject json) {
        return new EnergyRequirement(json.has("amount") ? json.get("amount").getAsLong() : 1L);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EnergyRequirement other && amount == other.amount;
    }

    @Override
    public int hashCode() {
        // Hashes the amount only, in line with equals.
        return Long.hashCode(amount);
    }
}
