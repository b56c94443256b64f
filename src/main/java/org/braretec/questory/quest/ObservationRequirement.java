/*
 * Requirement on time spent looking at a target, counted in ticks against timer. The observe type
 * and target id are plain strings that may be null when the object is built directly. Reading from
 * JSON fills them with entity and an empty id.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/**
 * Look at a target ("entity" or "block" of the given id) for a number of ticks; the observation
 * scan adds the ticks looked.
 */
public class ObservationRequirement extends Requirement {
    private final String observeType;
    private final String targetId;
    private final int timer;

    public ObservationRequirement(String observeType, String targetId, int timer) {
        super("observation");
        this.observeType = observeType;
        this.targetId = targetId;
        this.timer = timer;
    }

    public String getObserveType() { return observeType; }
    public String getTargetId() { return targetId; }
    public int getTimer() { return timer; }

    @Override
    public boolean isMet(QuestProgress progress, String questId) {
        // A timer of 0 or less still needs one tick, so a requirement loaded without a timer
        // completes after a single observed tick.
        return progress.getRequirementProgress(questId, this) >= Math.max(1, timer);
    }

    @Override
    public String getProgressDisplay(QuestProgress progress, String questId) {
        int target = Math.max(1, timer);
        int current = Math.min(progress.getRequirementProgress(questId, this), target);
        // A null observe type is shown as entity, matching the fromJson default, and the count is
        // capped at the target.
        return (current >= target ? "✓" : "✗") + " Observe " + (observeType == null ? "entity" : observeType) + " "
            + targetId + " (" + current + "/" + target + ")";
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "observation");
        // Null fields are left out, and fromJson then supplies its defaults.
        if (observeType != null) json.addProperty("observeType", observeType);
        if (targetId != null) json.addProperty("target", targetId);
        json.addProperty("timer", timer);
        return json;
    }

    public static ObservationRequirement fromJson(JsonObject json) {
        // Defaults keep both keys in toJson, where the requirement editor finds its fields
        return new ObservationRequirement(json.has("observeType") ? json.get("observeType").getAsString() : "entity",
            json.has("target") ? json.get("target").getAsString() : "",
            json.has("timer") ? json.get("timer").getAsInt() : 0);
    }
}
