/*
 * Grants a fixed amount, passing it to method_7316 when levels is set and to method_7255
 * otherwise, and saves both fields under the "xp" type.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

import net.minecraft.class_3222;

/**
 * Gives experience points, or levels when levels is set.
 */
public class XpReward extends Reward {
    private final int amount;
    private final boolean levels;

    public XpReward(int amount, boolean levels) {
        super("xp");
        this.amount = amount;
        this.levels = levels;
    }

    public int getAmount() { return amount; }
    public boolean isLevels() { return levels; }

    @Override
    public void grant(class_3222 player) {
        if (levels) player.method_7316(amount);
        else player.method_7255(amount);
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "xp");
        json.addProperty("amount", amount);
        json.addProperty("levels", levels);
        return json;
    }

    public static XpReward fromJson(JsonObject json) {
        // "amount" is required. Without "levels" the reward gives points, the opposite of
        // XpRequirement's default.
        return new XpReward(json.get("amount").getAsInt(), json.has("levels") && json.get("levels").getAsBoolean());
    }
}
