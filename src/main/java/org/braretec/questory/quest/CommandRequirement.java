/*
 * Stores only a trigger id; whether the requirement is met is read from QuestProgress as a count
 * above zero. getProgressDisplay shows ✓ or ✗ beside the id by the same test. The id is saved
 * under the JSON key "id", and a missing key reads back as an empty string.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/**
 * Met once the command trigger with this id has been run by the player.
 */
public class CommandRequirement extends Requirement {
    private final String requirementId;

    public CommandRequirement(String requirementId) {
        super("command");
        this.requirementId = requirementId;
    }

    public String getRequirementId() { return requirementId; }

    @Override
    public boolean isMet(QuestProgress progress, String questId) {
        // A count of zero leaves the requirement unmet, and any count of 1 or more meets it.
        return progress.getRequirementProgress(questId, this) > 0;
    }

    @Override
    public String getProgressDisplay(QuestProgress progress, String questId) {
        boolean ok = progress.getRequirementProgress(questId, this) > 0;
        return (ok ? "✓" : "✗") + " Command trigger: " + requirementId;
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "command");
        json.addProperty("id", requirementId);
        return json;
    }

    public static CommandRequirement fromJson(JsonObject json) {
        return new CommandRequirement(json.has("id") ? json.get("id").getAsString() : "");
    }
}
