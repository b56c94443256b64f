/*
 * Holds one quest's team rules with their defaults and round-trips them through JSON.
 * TeamQuestHelper reads them to choose the progress record, to decide whether a completion is
 * allowed and to split rewards.
 */
package org.braretec.questory.team;

import com.google.gson.JsonObject;

/**
 * Team options of one quest, stored in the quest JSON under "teamSettings".
 */
public class TeamQuestSettings {
    /**
     * These defaults apply both to a new object and to any key fromJson does not find.
     */
    private boolean teamEnabled = false;
    private TeamProgressMode progressMode = TeamProgressMode.SHARED;
    private TeamRewardMode rewardMode = TeamRewardMode.SHARED;
    /**
     * Sizes are stored as given. completeTeamQuest compares them with the member count including
     * the completer, so the defaults allow one to ten members.
     */
    private int minTeamSize = 1;
    private int maxTeamSize = 10;
    private boolean requireAllOnline = false;
    /**
     * With the default true, a player without a team completes the quest alone using personal
     * progress.
     */
    private boolean allowSoloCompletion = true;

    public boolean isTeamEnabled() { return teamEnabled; }
    public void setTeamEnabled(boolean teamEnabled) { this.teamEnabled = teamEnabled; }

    public TeamProgressMode getProgressMode() { return progressMode; }
    public void setProgressMode(TeamProgressMode progressMode) {
        // Null falls back to SHARED, so the field is never null and toJson can call name() on it.
        this.progressMode = progressMode != null ? progressMode : TeamProgressMode.SHARED;
    }

    public TeamRewardMode getRewardMode() { return rewardMode; }
    public void setRewardMode(TeamRewardMode rewardMode) {
        this.rewardMode = rewardMode != null ? rewardMode : TeamRewardMode.SHARED;
    }

    public int getMinTeamSize() { return minTeamSize; }
    public void setMinTeamSize(int minTeamSize) { this.minTeamSize = minTeamSize; }

    public int getMaxTeamSize() { return maxTeamSize; }
    public void setMaxTeamSize(int maxTeamSize) { this.maxTeamSize = maxTeamSize; }

    public boolean isRequireAllOnline() { return requireAllOnline; }
    public void setRequireAllOnline(boolean requireAllOnline) { this.requireAllOnline = requireAllOnline; }

    public boolean isAllowSoloCompletion() { return allowSoloCompletion; }
    public void setAllowSoloCompletion(boolean allowSoloCompletion) { this.allowSoloCompletion = allowSoloCompletion; }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("teamEnabled", teamEnabled);
        // Written as the enum constant name, which fromJson reads back with valueOf.
        json.addProperty("progressMode", progressMode.name());
        json.addProperty("rewardMode", rewardMode.name());
        json.addProperty("minTeamSize", minTeamSize);
        json.addProperty("maxTeamSize", maxTeamSize);
        json.addProperty("requireAllOnline", requireAllOnline);
        json.addProperty("allowSoloCompletion", allowSoloCompletion);
        return json;
    }

    /**
     * Missing keys keep their defaults; an unknown mode name falls back to SHARED.
     */
    public static TeamQuestSettings fromJson(JsonObject json) {
        TeamQuestSettings s = new TeamQuestSettings();
        if (json.has("teamEnabled")) s.teamEnabled = json.get("teamEnabled").getAsBoolean();
        if (json.has("progressMode")) {
            try {
                // Upper-cased first, so parallel in a quest file reads as PARALLEL.
                s.progressMode = TeamProgressMode.valueOf(json.get("progressMode").getAsString().toUpperCase());
            } catch (IllegalArgumentException ignored) {
            }
        }
        if (json.has("rewardMode")) {
            try {
                s.rewardMode = TeamRewardMode.valueOf(json.get("rewardMode").getAsString().toUpperCase());
            } catch (IllegalArgumentException ignored) {
            }
        }
        if (json.has("minTeamSize")) s.minTeamSize = json.get("minTeamSize").getAsInt();
        if (json.has("maxTeamSize")) s.maxTeamSize = json.get("maxTeamSize").getAsInt();
        if (json.has("requireAllOnline")) s.requireAllOnline = json.get("requireAllOnline").getAsBoolean();
        if (json.has("allowSoloCompletion")) s.allowSoloCompletion = json.get("allowSoloCompletion").getAsBoolean();
        return s;
    }
}
