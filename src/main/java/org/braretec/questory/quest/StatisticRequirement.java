/*
 * Counts toward a target value of a named statistic, reusing CountRequirement's storage, JSON
 * helpers and display under the "statistic" type and key, with getStatistic returning the
 * inherited id.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/**
 * Reach a value of a player statistic; progress holds the statistic's current value.
 */
public class StatisticRequirement extends CountRequirement {
    public StatisticRequirement(String statistic, int amount) {
        super("statistic", "statistic", "Statistic", statistic, amount);
    }

    public String getStatistic() { return id; }

    public static StatisticRequirement fromJson(JsonObject json) {
        int amount = amount(json);
        return new StatisticRequirement(id(json, "statistic"), amount);
    }
}
