package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/**
 * Enter a dimension; the environment scan stores 1 once the player is in it. Progress is keyed by type and hashCode, so equals/hashCode are by value.
 */
public class DimensionRequirement extends Requirement {
    private final String dimension;

    public DimensionRequirement(String dimension) {
        super("dimension");
        this.dimension = dimension == null ? "" : dimension;
    }

    public String getDimension() { return dimension; }

    @Override
    public boolean isMet(QuestProgress progress, String questId) {
        return progress.getRequirementProgress(questId, this) > 0;
    }

    @Override
    public String getProgressDisplay(QuestProgress progress, String questId) {
        boolean ok = progress.getRequirementProgress(questId, this) > 0;
        return (ok ? "✓" : "✗") + " Enter dimension: " + dimension;
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "dimension");
        json.addProperty("dimension", dimension);
        return json;
    }

    public static DimensionRequirement fromJson(JsonObject json) {
        return new DimensionRequirement(json.has("dimension") ? json.get("dimension").getAsString() : "");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DimensionRequirement other && dimension.equals(other.dimension);
    }

    @Override
    public int hashCode() {
        return dimension.hashCode();
    }
}
