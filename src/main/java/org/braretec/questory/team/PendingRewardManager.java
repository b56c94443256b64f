/*
 * Stores quest rewards owed to players who were offline when a team quest was completed, and hands
 * them out later. Entries are kept in memory as raw JSON objects per player, and the whole map is
 * rewritten to disk after every change, so the file mirrors memory. initialize must run once
 * before getInstance. addPendingRewards fills a player's list, and grantPendingRewards empties it,
 * grants each reward and posts claim events.
 */
package org.braretec.questory.team;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_3222;

import org.braretec.questory.api.events.QuestEventBus;
import org.braretec.questory.api.events.RewardClaimedEvent;
import org.braretec.questory.manager.QuestManager;
import org.braretec.questory.quest.Quest;
import org.braretec.questory.quest.Reward;

/**
 * Team rewards kept for offline members until their next join, in <dataPath>/pending_rewards.json
 * as { "<playerId>": [ { "questId": ..., "reward": <reward json> } ] }.
 */
public class PendingRewardManager {
    /**
     * Single shared instance; only the first initialize call creates it, and a later call with
     * another path is ignored.
     */
    private static PendingRewardManager instance;

    private final Path file;
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Kept as JSON rather than Reward objects, so entries are written back unchanged and rebuilt
     * with Reward.fromJson only when granted.
     */
    private final Map<UUID, List<JsonObject>> pending = new HashMap<>();

    private PendingRewardManager(Path dataPath) {
        this.file = dataPath.resolve("pending_rewards.json");
        load();
    }

    public static void initialize(Path dataPath) {
        if (instance == null) {
            instance = new PendingRewardManager(dataPath);
        }
    }

    public static PendingRewardManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("PendingRewardManager not initialized!");
        }
        return instance;
    }

    public void addPendingRewards(UUID playerId, String questId, List<Reward> rewards) {
        // An empty rewards list still creates an empty list for the player; save skips it and
        // getPendingRewardCount reports 0 for it.
        List<JsonObject> list = pending.computeIfAbsent(playerId, k -> new ArrayList<>());
        for (Reward reward : rewards) {
            JsonObject entry = new JsonObject();
            entry.addProperty("questId", questId);
            entry.add("reward", reward.toJson());
            list.add(entry);
        }
        save();
    }

    public boolean hasPendingRewards(UUID playerId) {
        return getPendingRewardCount(playerId) > 0;
    }

    public int getPendingRewardCount(UUID playerId) {
        List<JsonObject> list = pending.get(playerId);
        return list != null ? list.size() : 0;
    }

    /**
     * Grants and removes every reward kept for the player. A reward that can no longer be read is
     * logged and dropped. Returns how many were granted.
     */
    public int grantPendingRewards(class_3222 player) {
        // Removed before granting, so a second call for the same player finds nothing and returns
        // 0.
        List<JsonObject> list = pending.remove(player.method_5667());
        if (list == null) return 0;
        int granted = 0;
        // Insertion ordered, so each quest gets one RewardClaimedEvent, in the order its first
        // granted reward appeared; a quest whose rewards all failed gets none.
        Set<String> questIds = new LinkedHashSet<>();
        for (JsonObject entry : list) {
            try {
                Reward.fromJson(entry.getAsJsonObject("reward")).grant(player);
                granted++;
                questIds.add(entry.get("questId").getAsString());
            } catch (Exception e) {
                System.err.println("[Questory] Failed to grant pending reward: " + e.getMessage());
            }
        }
        // Writes the removal even when some rewards failed, which is how unreadable entries are
        // dropped.
        save();
        for (String questId : questIds) {
            Quest quest = QuestManager.getInstance().getQuest(questId);
            // Quests no longer known to QuestManager get no event, though their rewards were still
            // granted.
            if (quest != null) {
                QuestEventBus.post(new RewardClaimedEvent(player, quest));
            }
        }
        return granted;
    }

    private void load() {
        // No file means no pending rewards; an empty file parses to null and returns at the next
        // check.
        if (!Files.exists(file)) return;
        try (Reader reader = Files.newBufferedReader(file)) {
            JsonObject json = gson.fromJson(reader, JsonObject.class);
            if (json == null) return;
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement element : e.getValue().getAsJsonArray()) {
                    list.add(element.getAsJsonObject());
                }
                pending.put(UUID.fromString(e.getKey()), list);
            }
            System.out.println("[Questory] Loaded pending team rewards for " + pending.size() + " players");
        } catch (Exception e) {
            System.err.println("[Questory] Failed to load pending rewards: " + e.getMessage());
        }
    }

    private void save() {
        JsonObject json = new JsonObject();
        for (Map.Entry<UUID, List<JsonObject>> e : pending.entrySet()) {
            // Players with empty lists are left out, so granting all of a player's rewards drops
            // their key from the file.
            if (e.getValue().isEmpty()) continue;
            JsonArray array = new JsonArray();
            e.getValue().forEach(array::add);
            json.add(e.getKey().toString(), array);
        }
        try {
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file)) {
                gson.toJson(json, writer);
            }
        } catch (IOException e) {
            System.err.println("[Questory] Failed to save pending rewards: " + e.getMessage());
        }
    }
}
