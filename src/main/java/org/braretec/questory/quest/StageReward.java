/*
 * Adds or removes one stage for the player through GameStagesHelper, choosing the operation by the
 * remove flag, and saves both fields to JSON.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

import net.minecraft.class_3222;

import org.braretec.questory.integration.GameStagesHelper;

/**
 * Grants (or, with remove, takes away) a GameStages stage. Does nothing without GameStages.
 */
public class StageReward extends Reward {
    private String stage;
    private boolean remove;

    public StageReward(String stage, boolean remove) {
        super("stage");
        this.stage = stage;
        this.remove = remove;
    }

    public String getStage() { return stage; }
    public void setStage(String stage) { this.stage = stage; }
    public boolean isRemove() { return remove; }
    public void setRemove(boolean remove) { this.remove = remove; }

    @Override
    public void grant(class_3222 player) {
        // When the helper reports GameStages as missing, the reward logs and returns without
        // calling getInstance.
        if (!GameStagesHelper.isAvailable()) {
            System.err.println("[Questory] GameStages not available, stage reward skipped: " + stage);
            return;
        }
        // addStage and removeStage receive the same id, so one reward with remove set undoes
        // another without it.
        if (remove) GameStagesHelper.getInstance().removeStage(player, stage);
        else GameStagesHelper.getInstance().addStage(player, stage);
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "stage");
        json.addProperty("stage", stage);
        json.addProperty("remove", remove);
        return json;
    }

    public static StageReward fromJson(JsonObject json) {
        // The "stage" key is required; "remove" defaults to false, so JSON without it grants the
        // stage.
        return new StageReward(json.get("stage").getAsString(), json.has("remove") && json.get("remove").getAsBoolean());
    }
}
