/*
 * Holds a list of alternative rewards and grants exactly one of them, picked uniformly at random
 * on each grant. Options are stored as full Reward JSON objects under "options", written and read
 * through the package-visible writeOptions and readOptions. Example: with three options,
 * nextInt(3) gives index 0, 1 or 2, each with a chance of one in three.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.class_3222;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/**
 * One reward out of a table of options. There is no picking screen, so the server picks one of the
 * options at random.
 */
public class ChoiceReward extends Reward {
    private final String tableId;
    private final List<Reward> options = new ArrayList<>();

    public ChoiceReward(String tableId) {
        super("choice");
        this.tableId = tableId == null ? "" : tableId;
    }

    @Override
    public void grant(class_3222 player) {
        // An empty table, such as one loaded with no "options" key, logs and grants nothing
        // instead of calling nextInt(0), which would throw.
        if (options.isEmpty()) {
            System.err.println("[Questory] Choice reward table " + tableId + " has no options");
            return;
        }
        options.get(ThreadLocalRandom.current().nextInt(options.size())).grant(player);
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "choice");
        json.addProperty("table", tableId);
        json.add("options", writeOptions(options));
        return json;
    }

    public static ChoiceReward fromJson(JsonObject json) {
        ChoiceReward reward = new ChoiceReward(json.has("table") ? json.get("table").getAsString() : "");
        readOptions(json, reward.options);
        return reward;
    }

    static JsonArray writeOptions(List<Reward> options) {
        JsonArray arr = new JsonArray();
        for (Reward r : options) arr.add(r.toJson());
        return arr;
    }

    static void readOptions(JsonObject json, List<Reward> into) {
        // An absent "options" key leaves the list as it was; each entry is handed to
        // Reward.fromJson, so one bad entry makes the whole reward fail to load.
        if (!json.has("options")) return;
        for (JsonElement e : json.getAsJsonArray("options")) into.add(Reward.fromJson(e.getAsJsonObject()));
    }
}
