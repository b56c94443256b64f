/*
 * Loads a set of daily quests from remote JSON, registers them with QuestManager in place of the
 * previous set, and tracks the window in which they count. init computes the window and applies a
 * cache that is still fresh. onServerTick starts fetches on a new server, on rollover or when the
 * interval is due, and it picks up the fetch thread's result, so registration and player updates
 * always run on the tick thread. onQuestCompleted marks the daily done once the completion mode is
 * met. Until init has set questManager, onServerTick does nothing.
 */
package org.braretec.questory.manager;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.network.DailyDataSyncPacket;
import org.braretec.questory.network.NetworkManager;
import org.braretec.questory.network.ProgressSyncPacket;
import org.braretec.questory.network.QuestSyncPacket;
import org.braretec.questory.quest.Quest;
import org.braretec.questory.quest.QuestProgress;

/**
 * Daily quests from a remote dailies file: {"id": ..., "title": ..., "quests": [<quest>...]}.
 * Fetches run on a background thread; their result is applied on the next server tick. The
 * validity window runs from dailyRolloverHour in dailyTimeZone to the same hour the next day.
 */
public class DailyQuestManager {
    private static DailyQuestManager instance;

    private Path dataPath;
    private QuestManager questManager;
    private String currentDailyId = "";
    private String currentTitle = "";
    /**
     * validFrom and validUntil bound the current window in epoch milliseconds. validUntil is one
     * calendar day after validFrom in the zone, which is 23 or 25 hours across a daylight-saving
     * change.
     */
    private long validFrom;
    private long validUntil;
    private String rolloverTz = "UTC";
    /**
     * Holds the rollover hour and zone the window was built from, as "hour@zone". If the config
     * differs from it, onServerTick recomputes the window before validUntil is reached.
     */
    private String windowKey = "";
    private final List<String> activeQuestIds = new ArrayList<>();
    /**
     * The last data applied. apply compares against it and skips identical data, so refetching an
     * unchanged file causes no re-registration and no sync.
     */
    private JsonObject appliedData;
    /**
     * Written by the fetch thread and taken, read and then set to null, by the tick thread;
     * volatile makes the background write visible to that thread.
     */
    private volatile JsonObject fetchedData;
    /**
     * True while a fetch thread runs, so that at most one fetch is in flight at a time.
     */
    private final AtomicBoolean fetching = new AtomicBoolean(false);
    /**
     * Set whenever a fetch is requested, even if one is already running, so the interval timer
     * restarts either way.
     */
    private long lastFetchStart;
    /**
     * Compared by identity so that a new server object counts as a new world load.
     */
    private MinecraftServer lastServer;
    /**
     * Players whose stale daily completions were checked in the current window and daily.
     */
    private final Set<UUID> checkedPlayers = new HashSet<>();

    private DailyQuestManager() {
    }

    public static DailyQuestManager getInstance() {
        if (instance == null) {
            instance = new DailyQuestManager();
        }
        return instance;
    }

    /**
     * Setting lastFetchStart to now puts the first interval fetch a full interval away. The window
     * is computed even when dailies are disabled, so the getters always return a real window.
     */
    public void init(Path dataPath, QuestManager questManager) {
        this.dataPath = dataPath;
        this.questManager = questManager;
        this.lastFetchStart = System.currentTimeMillis();
        QuestoryConfig cfg = QuestoryConfig.getInstance();
        computeWindow(cfg);
        if (!cfg.dailyEnable) return;

        // A cache within its TTL gives the daily at once; the fetch on world load replaces it.
        JsonObject cached = readCache(cacheFile(cfg), cfg.dailyCacheTtlMinutes);
        if (cached != null) {
            // A fresh cache sets currentDailyId and the active quests before the first tick; with
            // a null server, no packets are sent.
            apply(cached, null);
        }
        System.out.println("[Questory] Daily quests initialized (window " + validFrom + " - " + validUntil + " " + rolloverTz + ")");
    }

    public void onServerTick(MinecraftServer server) {
        QuestoryConfig cfg = QuestoryConfig.getInstance();
        if (!cfg.dailyEnable || questManager == null) return;

        // The first tick, and any tick with a different server object, clears the per-player
        // checks and may start a fetch.
        if (server != lastServer) {
            lastServer = server;
            checkedPlayers.clear();
            if (cfg.dailyFetchOnWorldLoad) startFetch(cfg);
        }

        long now = System.currentTimeMillis();
        // Rollover happens when the window has ended or the rollover hour or zone has changed. For
        // example, with hour 4 in UTC, the first tick at or after 04:00 the next day meets
        // validUntil, and the new window starts at that 04:00.
        if (now >= validUntil || !windowKey.equals(windowKey(cfg))) {
            computeWindow(cfg);
            checkedPlayers.clear();
            System.out.println("[Questory] Daily rollover, new window starts " + validFrom + " (" + rolloverTz + ")");
            // Clients get the new window at once, with the current daily id and title; a fetched
            // daily can replace these later.
            syncDaily(server);
            startFetch(cfg);
        } else if (cfg.dailyFetchIntervalMinutes > 0 && now - lastFetchStart >= cfg.dailyFetchIntervalMinutes * 60_000L) {
            // Interval fetches run only on ticks without a rollover, because a rollover has
            // already started one. An interval of 0 or less turns them off.
            startFetch(cfg);
        }

        // The result is taken once and cleared before apply, so each fetched result is applied at
        // most once.
        JsonObject data = fetchedData;
        if (data != null) {
            fetchedData = null;
            apply(data, server);
        }

        // Runs every tick, but checkedPlayers limits it to one check per player per window and
        // daily. A player who joins later is checked on the first tick they are online.
        resetStaleCompletions(server);
    }

    public void onQuestCompleted(class_3222 player, Quest quest) {
        QuestoryConfig cfg = QuestoryConfig.getInstance();
        // Only completions of quests in the active daily count. With no daily applied,
        // currentDailyId is empty and nothing happens.
        if (!cfg.dailyEnable || currentDailyId.isEmpty() || !activeQuestIds.contains(quest.getId())) return;

        QuestProgress progress = questManager.getProgress(player.method_5667());
        // A daily that is already marked complete is neither marked nor saved again.
        if (progress.hasCompletedDaily(currentDailyId)) return;

        int done = 0;
        for (String id : activeQuestIds) {
            if (progress.isQuestCompleted(id)) done++;
        }
        int needed;
        // Mode names are matched case-insensitively; null and any unknown mode mean ALL.
        switch (cfg.dailyCompletionMode == null ? "ALL" : cfg.dailyCompletionMode.toUpperCase(Locale.ROOT)) {
            case "ANY" -> needed = 1;
            case "MIN" -> needed = Math.max(1, cfg.dailyMinQuestsToComplete);
            default -> needed = activeQuestIds.size();
        }
        // The requirement is capped at the number of active quests. MIN 5 with 3 active quests
        // needs 3, and ANY with 3 active quests needs 1.
        if (done < Math.min(needed, activeQuestIds.size())) return;

        progress.markDailyCompleted(currentDailyId);
        if (!cfg.dailyStoreHistory) {
            // markDailyCompleted always adds to the history. The record is rebuilt without it;
            // saveProgress puts the new record into the progress cache in place of the old one.
            JsonObject json = progress.toJson();
            json.remove("dailyHistory");
            progress = QuestProgress.fromJson(json);
        }
        // Progress is saved and synced to the player only when the daily is newly completed.
        questManager.savePlayerProgress(progress);
        NetworkManager.sendToClient(player, new ProgressSyncPacket(progress));
    }

    public String getCurrentDailyId() {
        return currentDailyId;
    }

    public String getCurrentTitle() {
        return currentTitle;
    }

    public long getCurrentValidFrom() {
        return validFrom;
    }

    public long getCurrentValidUntil() {
        return validUntil;
    }

    public String getCurrentRolloverTz() {
        return rolloverTz;
    }

    private static String windowKey(QuestoryConfig cfg) {
        return cfg.dailyRolloverHour + "@" + cfg.dailyTimeZone;
    }

    /**
     * Finds the latest rollover at or before now. With hour 4 in UTC at 02:30 on day D, the start
     * of 04:00 on D lies after now, so it moves back to 04:00 on D-1, and the window ends at 04:00
     * on D.
     */
    private void computeWindow(QuestoryConfig cfg) {
        ZoneId zone;
        try {
            // A null dailyTimeZone fails in trim and is caught here, so it falls back to UTC just
            // like an unknown zone id.
            zone = ZoneId.of(cfg.dailyTimeZone.trim());
        } catch (Exception e) {
            System.err.println("[Questory] Invalid dailyTimeZone '" + cfg.dailyTimeZone + "', using UTC");
            zone = ZoneOffset.UTC;
        }
        // The hour is clamped to 0..23, so 30 becomes 23 and -1 becomes 0. The window key still
        // uses the unclamped value.
        int hour = Math.max(0, Math.min(23, cfg.dailyRolloverHour));
        ZonedDateTime now = ZonedDateTime.now(zone);
        ZonedDateTime start = now.toLocalDate().atTime(hour, 0).atZone(zone);
        if (now.isBefore(start)) {
            start = start.minusDays(1);
        }
        validFrom = start.toInstant().toEpochMilli();
        validUntil = start.plusDays(1).toInstant().toEpochMilli();
        rolloverTz = zone.getId();
        windowKey = windowKey(cfg);
    }

    /**
     * A null or blank override uses the directory daily under dataPath.
     */
    private Path cacheFile(QuestoryConfig cfg) {
        String dir = cfg.dailyDataDirNameOverride == null || cfg.dailyDataDirNameOverride.isBlank()
            ? "daily" : cfg.dailyDataDirNameOverride.trim();
        return dataPath.resolve(dir).resolve("dailies_cache.json");
    }

    private void startFetch(QuestoryConfig cfg) {
        lastFetchStart = System.currentTimeMillis();
        // If a fetch is already running, this call only restarts the interval timer.
        if (!fetching.compareAndSet(false, true)) return;

        // The primary URL comes first and the backups follow in their configured order; null and
        // blank entries are dropped.
        List<String> urls = new ArrayList<>();
        if (cfg.dailyRemoteUrl != null && !cfg.dailyRemoteUrl.isBlank()) urls.add(cfg.dailyRemoteUrl.trim());
        if (cfg.dailyBackupUrls != null) {
            for (String url : cfg.dailyBackupUrls) {
                if (url != null && !url.isBlank()) urls.add(url.trim());
            }
        }
        // The settings are copied here, so the fetch thread uses them as they were when the fetch
        // started.
        int timeoutMs = cfg.dailyHttpTimeoutMs;
        int retries = Math.max(0, cfg.dailyRetryCount);
        boolean useCache = "use_cache".equalsIgnoreCase(cfg.dailyOfflineFallback);
        int ttlMinutes = cfg.dailyCacheTtlMinutes;
        Path cacheFile = cacheFile(cfg);

        Thread thread = new Thread(() -> {
            try {
                JsonObject data = download(urls, timeoutMs, retries);
                if (data != null) {
                    // Only a successful download rewrites the cache, which also resets its age for
                    // the TTL.
                    writeCache(cacheFile, data);
                } else if (useCache) {
                    // With the use_cache fallback, a failed download uses the cache if it is
                    // within its TTL. Otherwise nothing is handed over, and the current daily
                    // stays.
                    data = readCache(cacheFile, ttlMinutes);
                    if (data != null) System.out.println("[Questory] Daily fetch failed, using cached dailies");
                }
                if (data != null) fetchedData = data;
            } finally {
                // Cleared in finally, so an exception thrown in the thread cannot leave fetching
                // set to true.
                fetching.set(false);
            }
        }, "Questory-DailyFetch");
        // A daemon thread, so a hanging request does not keep the JVM from exiting.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Tries each URL 1 + retries times; null when none answered with a dailies file.
     */
    private static JsonObject download(List<String> urls, int timeoutMs, int retries) {
        if (urls.isEmpty()) {
            System.err.println("[Questory] No dailyRemoteUrl configured");
            return null;
        }
        Duration timeout = Duration.ofMillis(Math.max(1, timeoutMs));
        HttpClient client = HttpClient.newBuilder().connectTimeout(timeout).followRedirects(HttpClient.Redirect.NORMAL).build();
        for (String url : urls) {
            // With retries 2, each URL gets 3 attempts, with no delay between them, before the
            // next URL is tried.
            for (int attempt = 1; attempt <= retries + 1; attempt++) {
                try {
                    HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(timeout).GET().build();
                    HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
                    // Redirects are followed first; any final status outside 200..299 counts as a
                    // failed attempt.
                    if (response.statusCode() / 100 != 2) {
                        throw new IllegalStateException("HTTP " + response.statusCode());
                    }
                    JsonObject data = JsonParser.parseString(response.body()).getAsJsonObject();
                    // Only checks that id and quests are present; each quest is checked when it is
                    // applied.
                    if (!data.has("id") || !data.has("quests")) {
                        throw new IllegalStateException("not a dailies file (needs \"id\" and \"quests\")");
                    }
                    System.out.println("[Questory] Fetched dailies '" + data.get("id").getAsString() + "' from " + url);
                    return data;
                } catch (Exception e) {
                    System.err.println("[Questory] Daily fetch from " + url + " failed (attempt " + attempt + "): " + e);
                }
            }
        }
        return null;
    }

    private static void writeCache(Path file, JsonObject data) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(data));
        } catch (Exception e) {
            System.err.println("[Questory] Failed to write daily cache: " + e.getMessage());
        }
    }

    /**
     * Null when there is no cache or it is older than the TTL.
     */
    private static JsonObject readCache(Path file, int ttlMinutes) {
        try {
            if (!Files.exists(file)) return null;
            long age = System.currentTimeMillis() - Files.getLastModifiedTime(file).toMillis();
            // With a TTL of 60, a file modified more than 3,600,000 ms ago is ignored. A TTL of 0
            // or less rejects any file with a positive age.
            if (age > ttlMinutes * 60_000L) {
                System.out.println("[Questory] Daily cache is older than " + ttlMinutes + " minutes, not used");
                return null;
            }
            return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        } catch (Exception e) {
            System.err.println("[Questory] Failed to read daily cache: " + e.getMessage());
            return null;
        }
    }

    /**
     * Registers the file's quests (prefixed ids, daily group and tag, at most dailyMaxActiveQuests)
     * in place of the previous daily's quests.
     */
    private void apply(JsonObject data, MinecraftServer server) {
        // JsonObject equality compares content, so a refetched identical file returns here.
        if (data.equals(appliedData)) return;
        QuestoryConfig cfg = QuestoryConfig.getInstance();
        String prefix = cfg.dailyPrefixQuestIds == null ? "" : cfg.dailyPrefixQuestIds;
        try {
            String id = data.get("id").getAsString();
            String title = data.has("title") ? data.get("title").getAsString() : id;

            List<Quest> quests = new ArrayList<>();
            for (JsonElement element : data.getAsJsonArray("quests")) {
                // A limit of 0 or less means no limit. Invalid quests that are skipped below do
                // not count toward it.
                if (cfg.dailyMaxActiveQuests > 0 && quests.size() >= cfg.dailyMaxActiveQuests) break;
                try {
                    // The quest is copied before its id changes, so data, which becomes
                    // appliedData, stays as fetched and keeps matching later refetches.
                    JsonObject json = element.getAsJsonObject().deepCopy();
                    String questId = json.get("id").getAsString();
                    // With the prefix daily_, the id walk becomes daily_walk, while an id that
                    // already starts with daily_ is kept.
                    if (!questId.startsWith(prefix)) json.addProperty("id", prefix + questId);
                    Quest quest = Quest.fromJson(json);
                    quest.setGroup(cfg.dailyGroupName);
                    if (!isBlank(cfg.dailyTagKey) && !quest.getTags().contains(cfg.dailyTagKey)) quest.addTag(cfg.dailyTagKey);
                    quests.add(quest);
                } catch (Exception e) {
                    System.err.println("[Questory] Skipping invalid daily quest: " + e.getMessage());
                }
            }

            List<String> newIds = new ArrayList<>();
            for (Quest quest : quests) newIds.add(quest.getId());
            // Old daily quests that are missing from the new set are unregistered. Those whose ids
            // appear again stay and are passed to registerQuest below.
            for (Quest old : questManager.getAllQuests()) {
                if (isDailyQuest(old, cfg) && !newIds.contains(old.getId())) {
                    questManager.unregisterQuest(old.getId());
                }
            }
            for (Quest quest : quests) questManager.registerQuest(quest);

            // A new daily id restarts the stale-completion checks for every player; the same id
            // keeps them.
            if (!id.equals(currentDailyId)) checkedPlayers.clear();
            appliedData = data;
            currentDailyId = id;
            currentTitle = title;
            activeQuestIds.clear();
            activeQuestIds.addAll(newIds);
            System.out.println("[Questory] Daily '" + id + "' active with " + quests.size() + " quests");

            // With a null server, as from init, the quests are registered but no packets are sent.
            if (server != null) {
                NetworkManager.sendToAll(server, new QuestSyncPacket(new ArrayList<>(questManager.getAllQuests())));
                syncDaily(server);
            }
        } catch (Exception e) {
            // A missing id or quests array fails before any quest is unregistered, so the previous
            // daily stays active.
            System.err.println("[Questory] Invalid dailies data: " + e.getMessage());
        }
    }

    /**
     * Quests of an earlier daily are found by prefix and tag, so they are removed after a restart too.
     */
    private boolean isDailyQuest(Quest quest, QuestoryConfig cfg) {
        // Quests in the active set always count. Any other quest matches when it has the prefix
        // and the tag, ignoring whichever of the two is blank. With both blank, nothing outside
        // the active set matches. For example, prefix daily_ with tag daily matches daily_walk
        // tagged daily, but not daily_walk without the tag.
        if (activeQuestIds.contains(quest.getId())) return true;
        String prefix = cfg.dailyPrefixQuestIds;
        String tag = cfg.dailyTagKey;
        if (isBlank(prefix) && isBlank(tag)) return false;
        return (isBlank(prefix) || quest.getId().startsWith(prefix)) && (isBlank(tag) || quest.getTags().contains(tag));
    }

    private void syncDaily(MinecraftServer server) {
        NetworkManager.sendToAll(server, new DailyDataSyncPacket(currentDailyId, currentTitle, validFrom, validUntil, rolloverTz));
    }

    /**
     * A daily quest completed before the current window opened is reset, so it can be done again
     * after a rollover even when the next daily repeats its id. Runs once per player and window.
     */
    private void resetStaleCompletions(MinecraftServer server) {
        // With no active quests, no players are marked as checked, so they are checked once quests
        // arrive.
        if (activeQuestIds.isEmpty()) return;
        for (class_3222 player : server.method_3760().method_14571()) {
            // add returns false for a player already checked. That player is skipped until a new
            // server, a rollover or a new daily id clears the set.
            if (!checkedPlayers.add(player.method_5667())) continue;
            QuestProgress progress = questManager.getProgress(player.method_5667());
            boolean changed = false;
            for (String id : activeQuestIds) {
                // With a window from 04:00 on day D, a quest completed at 03:00 on D is reset,
                // while one completed at 05:00 is kept.
                if (progress.isQuestCompleted(id) && progress.getCompletionTime(id) < validFrom) {
                    progress.resetQuest(id);
                    changed = true;
                }
            }
            if (changed) {
                questManager.savePlayerProgress(progress);
                NetworkManager.sendToClient(player, new ProgressSyncPacket(progress));
            }
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.isBlank();
    }
}
