/*
 * Keeps each player's QuestProgress in a map keyed by UUID. A record is loaded from its file on
 * first request and written back on save, unload or saveAll. Every I/O failure is logged rather
 * than thrown, so callers always get a record back.
 */
package org.braretec.questory.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.braretec.questory.quest.QuestProgress;

/**
 * One QuestProgress file a player, "<playerId>.json" under <path>/players, cached in memory.
 */
public class PlayerProgressStorage {
    private final Path playersPath;
    private final Gson gson;
    private final Map<UUID, QuestProgress> cache = new HashMap<>();

    public PlayerProgressStorage(Path dataPath) {
        this.playersPath = dataPath.resolve("players");
        this.gson = new GsonBuilder().setPrettyPrinting().create();

        try {
            // A failure here is only logged; later saves into the missing directory then fail and
            // are logged in turn.
            Files.createDirectories(playersPath);
        } catch (IOException e) {
            System.err.println("[Questory] Failed to create progress directory: " + e.getMessage());
        }
    }

    /**
     * Never null: a player without a readable file gets a new record.
     */
    public QuestProgress getProgress(UUID playerId) {
        return cache.computeIfAbsent(playerId, this::load);
    }

    private QuestProgress load(UUID playerId) {
        Path file = playersPath.resolve(playerId + ".json");
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                return QuestProgress.fromJson(gson.fromJson(reader, JsonObject.class));
            } catch (Exception e) {
                System.err.println("[Questory] Failed to load progress from " + file + ": " + e.getMessage());
            }
        }
        return new QuestProgress(playerId);
    }

    public void saveProgress(QuestProgress progress) {
        // The record is cached before writing, so saving an uncached record also makes it the one
        // getProgress returns.
        cache.put(progress.getPlayerId(), progress);
        Path file = playersPath.resolve(progress.getPlayerId() + ".json");
        try (Writer writer = Files.newBufferedWriter(file)) {
            gson.toJson(progress.toJson(), writer);
        } catch (IOException e) {
            System.err.println("[Questory] Failed to save progress for " + progress.getPlayerId() + ": " + e.getMessage());
        }
    }

    public void saveAll() {
        // Iterates over an array copy, so the cache.put inside saveProgress never runs against the
        // live values view.
        for (QuestProgress progress : cache.values().toArray(new QuestProgress[0])) {
            saveProgress(progress);
        }
    }

    public void clearCache() {
        // Drops records without saving them, so any unsaved changes are lost.
        cache.clear();
    }

    /**
     * Saves the player's record, then drops it from the cache.
     */
    public void unloadPlayer(UUID playerId) {
        QuestProgress progress = cache.get(playerId);
        if (progress != null) {
            saveProgress(progress);
            cache.remove(playerId);
        }
    }
}
