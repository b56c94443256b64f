/*
 * Ties a quest requirement to a named stage. isMet and getProgressDisplay only read this
 * requirement's stored counter in QuestProgress, where any value above zero means met. checkStage
 * asks GameStagesHelper directly, so its answer affects isMet only once a positive value is stored
 * for this requirement.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

import net.minecraft.class_3222;

import org.braretec.questory.integration.GameStagesHelper;

/**
 * Stage requirement - check if player has GameStage
 */
public class StageRequirement extends Requirement {
    private String stage;

    public StageRequirement(String stage) {
        super("stage");
        this.stage = stage;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    @Override
    public boolean isMet(QuestProgress progress, String questId) {
        return progress.getRequirementProgress(questId, this) > 0;
    }

    /**
     * Check if player has the stage
     * @param player The player to check
     * @return true if player has stage
     */
    public boolean checkStage(class_3222 player) {
        // Without the helper, checkStage reports false for every stage.
        if (!GameStagesHelper.isAvailable()) {
            return false;
        }
        return GameStagesHelper.getInstance().hasStage(player, stage);
    }

    @Override
    public String getProgressDisplay(QuestProgress progress, String questId) {
        boolean hasStage = progress.getRequirementProgress(questId, this) > 0;
        return (hasStage ? "✓" : "✗") + " Unlock stage: " + stage;
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "stage");
        json.addProperty("stage", stage);
        return json;
    }

    public static StageRequirement fromJson(JsonObject json) {
        // A saved object without "stage" fails here.
        return new StageRequirement(json.get("stage").getAsString());
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode both use only the stage name, so two instances for "iron" share
        // the key "stage_" plus the same hash and therefore one counter.
        return o instanceof StageRequirement other && java.util.Objects.equals(stage, other.stage);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(stage);
    }
}
