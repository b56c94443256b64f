/*
 * Names a required weather mode for a quest. As with the other requirements, met status is the
 * stored counter in QuestProgress, and this class only maps the mode to and from JSON and display
 * text.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/**
 * Requires current weather to be of a specific mode: CLEAR, RAIN, THUNDER
 */
public class WeatherRequirement extends Requirement {
    public enum Mode { CLEAR, RAIN, THUNDER }
    private Mode mode;

    public WeatherRequirement(Mode mode) {
        super("weather");
        this.mode = mode;
    }

    public Mode getMode() { return mode; }

    @Override
    public boolean isMet(QuestProgress progress, String questId) {
        return progress.getRequirementProgress(questId, this) > 0;
    }

    @Override
    public String getProgressDisplay(QuestProgress progress, String questId) {
        boolean ok = progress.getRequirementProgress(questId, this) > 0;
        return (ok ? "✓" : "✗") + " Weather: " + mode.name().toLowerCase();
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "weather");
        // Saved in lower case; fromJson uppercases before lookup, so a saved mode reads back as
        // the same constant.
        json.addProperty("mode", mode.name().toLowerCase());
        return json;
    }

    public static WeatherRequirement fromJson(JsonObject json) {
        // A missing "mode" defaults to CLEAR.
        String m = json.has("mode") ? json.get("mode").getAsString().toUpperCase() : "CLEAR";
        Mode mode;
        // Any name that is not a constant, such as "snow", falls back to CLEAR without an error.
        try { mode = Mode.valueOf(m); } catch (Exception e) { mode = Mode.CLEAR; }
        return new WeatherRequirement(mode);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WeatherRequirement other && mode == other.mode;
    }

    // By name: an enum's own hashCode differs between runs
    @Override
    public int hashCode() {
        return mode.name().hashCode();
    }
}
