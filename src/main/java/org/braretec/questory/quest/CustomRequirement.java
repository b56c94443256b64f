/*
 * Requirement whose counter is advanced from outside under a task id, and which is met once that
 * counter reaches maxProgress. The task id and description default to empty, and the keys task,
 * maxProgress and description round-trip through toJson and fromJson.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

import java.util.Objects;

/**
 * A task advanced by other mods or scripts through QuestoryAPI.trackCustomProgress. Progress is
 * keyed by type and hashCode, so equals/hashCode are by value.
 */
public class CustomRequirement extends Requirement {
    private final String taskId;
    private final int maxProgress;
    private final String description;

    public CustomRequirement(String taskId, int maxProgress, String description) {
        super("custom");
        this.taskId = taskId == null ? "" : taskId;
        this.maxProgress = maxProgress;
        this.description = description == null ? "" : description;
    }

    public String getTaskId() { return taskId; }
    public int getMaxProgress() { return maxProgress; }

    @Override
    public boolean isMet(QuestProgress progress, String questId) {
        // A maxProgress of zero or below still needs a count of 1, so such a task is never met
        // before some progress is recorded.
        return progress.getRequirementProgress(questId, this) >= Math.max(1, maxProgress);
    }

    @Override
    public String getProgressDisplay(QuestProgress progress, String questId) {
        // Unlike CountRequirement, the shown count is not capped: 7 reached of 5 shows (7/5).
        int current = progress.getRequirementProgress(questId, this);
        // The description is preferred; a blank one falls back to the task id.
        String label = description.isBlank() ? taskId : description;
        return (isMet(progress, questId) ? "✓" : "✗") + " " + label + " (" + current + "/" + Math.max(1, maxProgress) + ")";
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "custom");
        json.addProperty("task", taskId);
        json.addProperty("maxProgress", maxProgress);
        json.addProperty("description", description);
        return json;
    }

    public static CustomRequirement fromJson(JsonObject json) {
        // Missing fields give a maximum of 1, an empty description and an empty task id.
        int max = json.has("maxProgress") ? json.get("maxProgress").getAsInt() : 1;
        String desc = json.has("description") ? json.get("description").getAsString() : "";
        return new CustomRequirement(json.has("task") ? json.get("task").getAsString() : "", max, desc);
    }

    @Override
    public boolean equals(Object o) {
        // All three fields take part, so editing a task's description or maximum gives a different
        // hashCode and therefore a separate progress counter.
        return o instanceof CustomRequirement other && taskId.equals(other.taskId)
            && maxProgress == other.maxProgress && description.equals(other.description);
    }

    @Override
    public int hashCode() {
        return Objects.hash(taskId, maxProgress, description);
    }
}
