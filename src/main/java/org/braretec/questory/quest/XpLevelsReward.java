/*
 * Passes a fixed level count to the player's method_7316 on grant and saves it under the
 * "xp_levels" type.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

import net.minecraft.class_3222;

/**
 * Gives experience levels.
 */
public class XpLevelsReward extends Reward {
    private final int levels;

    public XpLevelsReward(int levels) {
        super("xp_levels");
        this.levels = levels;
    }

    @Override
    public void grant(class_3222 player) {
        player.method_7316(levels);
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "xp_levels");
        json.addProperty("levels", levels);
        return json;
    }

    public static XpLevelsReward fromJson(JsonObject json) {
        // The "levels" key is required here, unlike XpReward, which reaches method_7316 through
        // its levels flag instead.
        return new XpLevelsReward(json.get("levels").getAsInt());
    }
}
