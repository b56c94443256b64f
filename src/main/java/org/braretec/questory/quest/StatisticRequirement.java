package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/**
 * Reach a value of a player statistic; progress holds the statistic's current value.
 */
public class StatisticRequirement extends Requirement {
    private final String statistic;
    private final int amount;

    public StatisticRequirement(String statistic, int amount) {
        super("statistic");
        this.statistic = statistic;
        this.amount = amount;
    }

    public String getStatistic() { return statistic; }

    @Override
    public boolean isMet(QuestProgress progress, String questId) {
        return progress.getRequirementProgress(questId, this) >= amount;
    }

    @Override
    public String getProgressDisplay(QuestProgress progress, String questId) {
        int current = Math.min(progress.getRequirementProgress(questId, this), amount);
        return (current >= amount ? "✓" : "✗") + " Statistic " + statistic + " (" + current + "/" + amount + ")";
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "statistic");
        json.addProperty("statistic", statistic);
        json.addProperty("amount", amount);
        return json;
    }

    public static StatisticRequirement fromJson(JsonObject json) {
        int amount = json.has("amount") ? json.get("amount").getAsInt() : 1;
        return new StatisticRequirement(json.has("statistic") ? json.get("statistic").getAsString() : "", amount);
    }
}
