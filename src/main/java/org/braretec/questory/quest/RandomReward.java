/*
 * Grants up to count distinct entries from a fixed option list, picking them by shuffling a copy
 * of the list on each grant. It saves the table id, count and options through the same option
 * helpers that ChoiceReward uses.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

import net.minecraft.class_3222;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Grants count different rewards drawn at random from a table of options.
 */
public class RandomReward extends Reward {
    private final String tableId;
    private final int count;
    private final List<Reward> options = new ArrayList<>();

    public RandomReward(String tableId, int count) {
        super("random");
        this.tableId = tableId == null ? "" : tableId;
        this.count = count;
    }

    @Override
    public void grant(class_3222 player) {
        // Shuffling a copy leaves the stored order untouched. With 5 options and count 2, the
        // first two of the shuffled copy are granted; with count 8 all five are; with count 0 or
        // below none are.
        List<Reward> pool = new ArrayList<>(options);
        Collections.shuffle(pool);
        for (int i = 0; i < Math.min(count, pool.size()); i++) pool.get(i).grant(player);
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "random");
        json.addProperty("table", tableId);
        json.addProperty("count", count);
        json.add("options", ChoiceReward.writeOptions(options));
        return json;
    }

    public static RandomReward fromJson(JsonObject json) {
        RandomReward reward = new RandomReward(json.has("table") ? json.get("table").getAsString() : "",
            json.has("count") ? json.get("count").getAsInt() : 1);
        ChoiceReward.readOptions(json, reward.options);
        return reward;
    }
}
