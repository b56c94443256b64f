/*
 * A quest requirement that is met once the stored progress for it under the quest is above zero;
 * the count lives in QuestProgress, not here. getProgressDisplay shows ✓ or ✗ by the same test,
 * and the advancement string round-trips through the "advancement" JSON key.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/**
 * Earn an advancement.
 */
public class AdvancementRequirement extends Requirement {
    private final String advancement;

    public AdvancementRequirement(String advancement) {
        super("advancement");
        this.advancement = advancement;
    }

    public String getAdvancement() { return advancement; }

    @Override
    public boolean isMet(QuestProgress progress, String questId) {
        return progress.getRequirementProgress(questId, this) > 0;
    }

    @Override
    public String getProgressDisplay(QuestProgress progress, String questId) {
        boolean ok = progress.getRequirementProgress(questId, this) > 0;
        return (ok ? "✓" : "✗") + " Advancement: " + advancement;
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "advancement");
        json.addProperty("advancement", advancement);
        return json;
    }

    public static AdvancementRequirement fromJson(JsonObject json) {
        // A missing key gives an empty advancement string instead of an error.
        return new AdvancementRequirement(json.has("advancement") ? json.get("advancement").getAsString() : "");
    }
}
