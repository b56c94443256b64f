/*
 * A requirement the player ticks off, met once its stored progress under the quest is above zero.
 * Its requirementId is saved under the JSON key "id", a missing key reads back as "", and
 * getProgressDisplay shows ✓ or ✗ by the same test as isMet.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/**
 * Met once the player ticks it off.
 */
public class CheckmarkRequirement extends Requirement {
    private final String requirementId;

    public CheckmarkRequirement(String requirementId) {
        super("checkmark");
        this.requirementId = requirementId;
    }

    public String getRequirementId() { return requirementId; }

    @Override
    public boolean isMet(QuestProgress progress, String questId) {
        // Any positive count counts as ticked, so a count of 1 and a count of 5 both meet it.
        return progress.getRequirementProgress(questId, this) > 0;
    }

    @Override
    public String getProgressDisplay(QuestProgress progress, String questId) {
        boolean ok = progress.getRequirementProgress(questId, this) > 0;
        return (ok ? "✓" : "✗") + " Check: " + requirementId;
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "checkmark");
        json.addProperty("id", requirementId);
        return json;
    }

    public static CheckmarkRequirement fromJson(JsonObject json) {
        return new CheckmarkRequirement(json.has("id") ? json.get("id").getAsString() : "");
    }
}
