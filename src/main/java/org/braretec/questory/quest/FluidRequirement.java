package org.braretec.questory.quest;

import com.google.gson.JsonObject;

import java.util.Objects;

/**
 * Submit an amount of a fluid (mB). Progress is keyed by type and hashCode, so equals/hashCode are
 * by value.
 */
public class FluidRequirement extends Requirement {
    private final String fluidId;
    private final long amount;

    public FluidRequirement(String fluidId, long amount) {
        super("fluid");
        this.fluidId = fluidId == null ? "" : fluidId;
        this.amount = amount;
    }

    public String getFluidId() { return fluidId; }
    public long getAmount() { return amount; }

    @Override
    public boolean isMet(QuestProgress progress, String questId) {
        // Stored progress is capped at Integer.MAX_VALUE, so the target is too
        return progress.getRequirementProgress(questId, this) >= Math.min(amount, Integer.MAX_VALUE);
    }

    @Override
    public String getProgressDisplay(QuestProgress progress, String questId) {
        int current = progress.getRequirementProgress(questId, this);
        return (isMet(progress, questId) ? "✓" : "✗") + " Fluid " + fluidId + " (" + current + "/" + amount + " mB)";
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "fluid");
        json.addProperty("fluid", fluidId);
        json.addProperty("amount", amount);
        return json;
    }

    public static FluidRequirement fromJson(JsonObject json) {
        long amount = json.has("amount") ? json.get("amount").getAsLong() : 1000L;
        return new FluidRequirement(json.has("fluid") ? json.get("fluid").getAsString() : "", amount);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FluidRequirement other && fluidId.equals(other.fluidId) && amount == other.amount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(fluidId, amount);
    }
}
