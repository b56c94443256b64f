package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/**
 * Find a structure; the environment scan stores 1 once the player stands inside it. Progress is keyed by type and hashCode, so equals/hashCode are by value.
 */
public class StructureRequirement extends Requirement {
    private final String structure;

    public StructureRequirement(String structure) {
        super("structure");
        this.structure = structure == null ? "" : structure;
    }

    public String getStructure() { return structure; }

    @Override
    public boolean isMet(QuestProgress progress, String questId) {
        return progress.getRequirementProgress(questId, this) > 0;
    }

    @Override
    public String getProgressDisplay(QuestProgress progress, String questId) {
        boolean ok = progress.getRequirementProgress(questId, this) > 0;
        return (ok ? "✓" : "✗") + " Find structure: " + structure;
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "structure");
        json.addProperty("structure", structure);
        return json;
    }

    public static StructureRequirement fromJson(JsonObject json) {
        return new StructureRequirement(json.has("structure") ? json.get("structure").getAsString() : "");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StructureRequirement other && structure.equals(other.structure);
    }

    @Override
    public int hashCode() {
        return structure.hashCode();
    }
}
