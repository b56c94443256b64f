/*
 * Holds one player's quest state in memory and converts it to and from a Gson JsonObject.
 * Requirement subclasses read it through getRequirementProgress to decide isMet and build display
 * text, and counters are written through setRequirementProgress and addRequirementProgress. All
 * three methods find a requirement's slot with the same getRequirementKey, so a requirement
 * reaches its stored value only if its key comes out the same every time. Completion, completion
 * time, requirement counters and reward claims are all indexed by quest id, and resetQuest clears
 * all four together. Daily completions are tracked apart from quests and are left untouched by
 * resetQuest.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class QuestProgress {
    private UUID playerId;
    private Set<String> completedQuests;
    // Map<QuestID, Map<RequirementKey, Progress>>
    private Map<String, Map<String, Integer>> questRequirementProgress;
    /**
     * Epoch milliseconds from System.currentTimeMillis, stamped once per quest; a missing entry
     * means never completed or reset since.
     */
    private Map<String, Long> questCompletionTimes;
    private Set<String> claimedRewards; // Track which rewards have been claimed
    // Daily quest tracking: store last completed daily id and a history of daily ids to prevent double-claim
    private String lastCompletedDailyId = "";
    /**
     * Initialized inline rather than in the constructor; holds the first timestamp seen for each
     * daily id.
     */
    private Map<String, Long> dailyHistory = new HashMap<>(); // dailyId -> timestamp

    public QuestProgress(UUID playerId) {
        this.playerId = playerId;
        this.completedQuests = new HashSet<>();
        this.questRequirementProgress = new HashMap<>();
        this.questCompletionTimes = new HashMap<>();
        this.claimedRewards = new HashSet<>();
    }

    public UUID getPlayerId() {
        return playerId;
    }

    public boolean isQuestCompleted(String questId) {
        return completedQuests.contains(questId);
    }

    public void completeQuest(String questId) {
        // Guarding on membership keeps the first timestamp: a second completeQuest call for the
        // same id changes nothing.
        if (!completedQuests.contains(questId)) {
            completedQuests.add(questId);
            questCompletionTimes.put(questId, System.currentTimeMillis());
        }
    }

    public void resetQuest(String questId) {
        // Only per-quest state is cleared here; lastCompletedDailyId and dailyHistory keep their
        // values.
        completedQuests.remove(questId);
        questRequirementProgress.remove(questId);
        questCompletionTimes.remove(questId);
        claimedRewards.remove(questId);
    }

    public Set<String> getCompletedQuests() {
        // Callers get a copy, so changing the returned set does not alter this progress.
        return new HashSet<>(completedQuests);
    }

    public long getCompletionTime(String questId) {
        // Returns 0 for a quest never completed or already reset, so 0 doubles as "no time".
        return questCompletionTimes.getOrDefault(questId, 0L);
    }

    public int getRequirementProgress(String questId, Requirement requirement) {
        Map<String, Integer> questProgress = questRequirementProgress.get(questId);
        // Reading does not create an inner map, so queries never add empty entries to the saved
        // JSON.
        if (questProgress == null) {
            return 0;
        }
        return questProgress.getOrDefault(getRequirementKey(requirement), 0);
    }

    public void setRequirementProgress(String questId, Requirement requirement, int progress) {
        // Overwrites any previous value for the same key; no range check is applied.
        questRequirementProgress.computeIfAbsent(questId, k -> new HashMap<>())
            .put(getRequirementKey(requirement), progress);
    }

    public void addRequirementProgress(String questId, Requirement requirement, int amount) {
        // Read-then-write with no clamping: a negative amount lowers the counter, and a counter at
        // 3 given amount 2 becomes 5.
        int current = getRequirementProgress(questId, requirement);
        setRequirementProgress(questId, requirement, current + amount);
    }

    /**
     * Builds the map key from a type prefix plus the requirement's identifying value, so two
     * instances describing the same target share one counter. For a CheckmarkRequirement whose
     * requirement id is "a", the key is "checkmark_a".
     */
    private String getRequirementKey(Requirement requirement) {
        if (requirement instanceof ItemRequirement ir) {
            return "item_" + ir.getItem();
        } else if (requirement instanceof CraftingRequirement cr) {
            return "craft_" + cr.getItem();
        } else if (requirement instanceof EntityKillRequirement er) {
            return "kill_" + er.getEntity();
        } else if (requirement instanceof AdvancementRequirement ar) {
            return "adv_" + ar.getAdvancement();
        } else if (requirement instanceof CommandRequirement cr) {
            return "cmd_" + cr.getRequirementId();
        } else if (requirement instanceof CheckmarkRequirement cr) {
            return "checkmark_" + cr.getRequirementId();
        } else if (requirement instanceof StatisticRequirement sr) {
            return "stat_" + sr.getStatistic();
        } else if (requirement instanceof ObservationRequirement or) {
            // A null observe type counts as "entity" and a null target as empty; both are
            // lowercased with Locale.ROOT, so observe type "Entity", target "Cow" and timer 20
            // give "obs_entity_cow_20".
            String t = or.getObserveType() == null ? "entity" : or.getObserveType().toLowerCase(Locale.ROOT);
            String id = or.getTargetId() == null ? "" : or.getTargetId().toLowerCase(Locale.ROOT);
            return "obs_" + t + "_" + id + "_" + or.getTimer();
        }
        // Unlisted subclasses fall back to getType plus hashCode. StageRequirement,
        // TimeRequirement and WeatherRequirement compute hashCode from their fields, so two equal
        // instances land on the same key, and a stored counter is found after reloading only if
        // hashCode returns the same number again.
        return requirement.getType() + "_" + requirement.hashCode();
    }

    // Check if player has claimed the reward for a quest
    public boolean hasClaimedReward(String questId) {
        return claimedRewards.contains(questId);
    }

    // Mark a quest reward as claimed
    public void claimReward(String questId) {
        // A set, so claiming twice is a no-op; the claim lasts until resetQuest removes it.
        claimedRewards.add(questId);
    }

    // Daily support: check/mark daily completions
    public boolean hasCompletedDaily(String dailyId) {
        // Null or blank ids are never treated as completed. The history check also catches ids
        // that are no longer the most recent one.
        if (dailyId == null || dailyId.isBlank()) return false;
        return dailyId.equals(lastCompletedDailyId) || dailyHistory.containsKey(dailyId);
    }

    public void markDailyCompleted(String dailyId) {
        if (dailyId == null || dailyId.isBlank()) return;
        lastCompletedDailyId = dailyId;
        // The last id always moves to the new one, while putIfAbsent keeps the time of the first
        // completion if the same id is marked again.
        dailyHistory.putIfAbsent(dailyId, System.currentTimeMillis());
    }

    public String getLastCompletedDailyId() {
        return lastCompletedDailyId;
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        // Sets and maps are written in their own iteration order, so array and key order in the
        // output is not fixed.
        json.addProperty("playerId", playerId.toString());

        JsonArray completedArray = new JsonArray();
        for (String questId : completedQuests) {
            completedArray.add(questId);
        }
        json.add("completed", completedArray);

        JsonObject timesObj = new JsonObject();
        for (Map.Entry<String, Long> entry : questCompletionTimes.entrySet()) {
            timesObj.addProperty(entry.getKey(), entry.getValue());
        }
        json.add("completionTimes", timesObj);

        // Save requirement progress
        JsonObject progressObj = new JsonObject();
        // Each quest becomes a nested object of key to counter, for example
        // {"q1":{"checkmark_a":1}} under "progress".
        for (Map.Entry<String, Map<String, Integer>> questEntry : questRequirementProgress.entrySet()) {
            JsonObject questProgressObj = new JsonObject();
            for (Map.Entry<String, Integer> reqEntry : questEntry.getValue().entrySet()) {
                questProgressObj.addProperty(reqEntry.getKey(), reqEntry.getValue());
            }
            progressObj.add(questEntry.getKey(), questProgressObj);
        }
        json.add("progress", progressObj);

        // Save claimed rewards
        JsonArray claimedArray = new JsonArray();
        for (String questId : claimedRewards) {
            claimedArray.add(questId);
        }
        json.add("claimedRewards", claimedArray);

        // Save daily info (optional)
        if (lastCompletedDailyId != null && !lastCompletedDailyId.isBlank()) {
            json.addProperty("lastCompletedDailyId", lastCompletedDailyId);
        }
        // The whole dailyHistory object is omitted when empty, and fromJson then leaves the map
        // empty.
        if (dailyHistory != null && !dailyHistory.isEmpty()) {
            JsonObject hist = new JsonObject();
            for (Map.Entry<String, Long> e : dailyHistory.entrySet()) {
                hist.addProperty(e.getKey(), e.getValue());
            }
            json.add("dailyHistory", hist);
        }

        return json;
    }

    public static QuestProgress fromJson(JsonObject json) {
        // playerId is the only field that must be present; with Gson, a missing member makes get
        // return null and this line fails. Every other section is read only when present.
        UUID playerId = UUID.fromString(json.get("playerId").getAsString());
        QuestProgress progress = new QuestProgress(playerId);

        if (json.has("completed")) {
            JsonArray completedArray = json.getAsJsonArray("completed");
            for (JsonElement element : completedArray) {
                // fromJson fills the private collections directly, so completeQuest's timestamping
                // does not run; times come only from "completionTimes".
                progress.completedQuests.add(element.getAsString());
            }
        }

        if (json.has("completionTimes")) {
            JsonObject timesObj = json.getAsJsonObject("completionTimes");
            for (Map.Entry<String, JsonElement> entry : timesObj.entrySet()) {
                progress.questCompletionTimes.put(entry.getKey(), entry.getValue().getAsLong());
            }
        }

        // Load requirement progress
        if (json.has("progress")) {
            JsonObject progressObj = json.getAsJsonObject("progress");
            for (Map.Entry<String, JsonElement> questEntry : progressObj.entrySet()) {
                String questId = questEntry.getKey();
                // Each quest's value must be a JSON object of numbers; getAsInt and getAsLong
                // below fail on other shapes.
                JsonObject questProgressObj = questEntry.getValue().getAsJsonObject();
                Map<String, Integer> questProgress = new HashMap<>();
                for (Map.Entry<String, JsonElement> reqEntry : questProgressObj.entrySet()) {
                    questProgress.put(reqEntry.getKey(), reqEntry.getValue().getAsInt());
                }
                // Loaded inner maps replace the quest's entry whole rather than merging with
                // existing counters.
                progress.questRequirementProgress.put(questId, questProgress);
            }
        }

        // Load claimed rewards
        if (json.has("claimedRewards")) {
            JsonArray claimedArray = json.getAsJsonArray("claimedRewards");
            for (JsonElement element : claimedArray) {
                progress.claimedRewards.add(element.getAsString());
            }
        }

        // Load daily info if present
        if (json.has("lastCompletedDailyId")) {
            progress.lastCompletedDailyId = json.get("lastCompletedDailyId").getAsString();
        }
        if (json.has("dailyHistory")) {
            JsonObject hist = json.getAsJsonObject("dailyHistory");
            for (Map.Entry<String, JsonElement> entry : hist.entrySet()) {
                progress.dailyHistory.put(entry.getKey(), entry.getValue().getAsLong());
            }
        }

        return progress;
    }
}
