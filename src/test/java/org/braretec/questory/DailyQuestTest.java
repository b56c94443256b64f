/*
 * Checks the daily-quest feature end to end against a local HTTP server whose primary URL always
 * fails and whose backup serves DAY1 until backupUp is cleared. The four tests run in the fixed
 * @Order sequence and share one host, the player Dee and the client mirror. Each relies on the
 * state the one before left: the fetched day-1 daily, then its completion, then the rolled-over
 * window.
 */
package org.braretec.questory;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import host.HostExample;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZoneOffset;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import org.braretec.questory.client.ClientQuestManager;
import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.quest.Quest;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** Dailies fetched (primary, then backup URL, then cache), activated, completed and rolled over. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DailyQuestTest {
    @TempDir static Path game;
    static HostExample host;
    static HttpServer web;
    /**
     * Volatile because the HTTP handler threads read it while the test thread clears it in the
     * last test.
     */
    static volatile boolean backupUp = true;
    static final AtomicInteger primaryHits = new AtomicInteger();
    static final ClientQuestManager client = ClientQuestManager.getInstance();
    /**
     * Two quests, but dailyMaxActiveQuests of 1 lets only the first, sticks, become active.
     */
    static final String DAY1 = "{\"id\":\"day-1\",\"title\":\"Monday Dailies\",\"quests\":["
        + "{\"id\":\"sticks\",\"requirements\":[{\"type\":\"item_obtain\",\"item\":\"minecraft:stick\",\"amount\":2}]},"
        + "{\"id\":\"stone\",\"requirements\":[{\"type\":\"item_obtain\",\"item\":\"minecraft:stone\",\"amount\":2}]}]}";

    @BeforeAll
    static void start() throws Exception {
        // Port 0 picks a free port; the URLs in the config are built from the port actually bound.
        web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/primary", ex -> {
            primaryHits.incrementAndGet();
            // A 500 with length -1 sends no body, so every primary fetch fails, and the hit count
            // shows the primary was still tried.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        web.createContext("/backup", ex -> {
            byte[] body = DAY1.getBytes();
            // When backupUp is false the backup answers 503 with no body, leaving only the cache.
            ex.sendResponseHeaders(backupUp ? 200 : 503, backupUp ? body.length : -1);
            if (backupUp) ex.getResponseBody().write(body);
            ex.close();
        });
        web.start();
        String url = "http://127.0.0.1:" + web.getAddress().getPort();
        Files.createDirectories(game.resolve("config"));
        Files.writeString(game.resolve("config/questory-common.json"), "{\"configVersion\":\"1.1.0\",\"dailyEnable\":true,"
            + "\"dailyRemoteUrl\":\"" + url + "/primary\",\"dailyBackupUrls\":[\"" + url + "/backup\"],"
            + "\"dailyRetryCount\":0,\"dailyMaxActiveQuests\":1,\"dailyHttpTimeoutMs\":3000}");
        host = HostExample.start(game);
        host.join("Dee", false);
    }

    @AfterAll
    static void stop() throws Exception {
        host.run("stop");
        web.stop(0);
    }

    static void tickUntil(BooleanSupplier done) throws Exception {
        // At most 200 ticks 50 ms apart, about ten seconds, after which the condition must hold or
        // the test fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            host.run("tick");
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    @Order(1)
    void dailiesComeFromBackupWhenPrimaryFails() throws Exception {
        // Fetched quests get the daily_ prefix on their ids, the group Daily and a daily tag, and
        // the window spans 86,400,000 ms, one day.
        tickUntil(() -> client.getQuest("daily_sticks") != null);
        assertTrue(primaryHits.get() > 0);
        Quest q = client.getQuest("daily_sticks");
        assertEquals("Daily", q.getGroup());
        assertTrue(q.getTags().contains("daily"));
        assertNull(client.getQuest("daily_stone"), "dailyMaxActiveQuests");
        assertEquals("day-1", client.getDailyId());
        assertEquals("Monday Dailies", client.getDailyTitle());
        assertEquals(86_400_000L, client.getDailyValidUntil() - client.getDailyValidFrom());
        // The successful backup response is written to the cache file that the last test falls
        // back to.
        assertTrue(Files.readString(game.resolve("data/questory/daily/dailies_cache.json")).contains("day-1"));
    }

    @Test
    @Order(2)
    void completingTheDailyQuestMarksTheDaily() throws Exception {
        // Two sticks meet the amount of 2, and the ticks run before completion is requested.
        host.run("give minecraft:stick 2");
        host.run("tick 5");
        host.run("api complete daily_sticks");
        assertTrue(client.getProgress().hasCompletedDaily("day-1"));
    }

    @Test
    @Order(3)
    void rolloverResetsDailyQuestsDoneBeforeTheNewWindow() throws Exception {
        // Waits until the current time, truncated to the second, is past the completion time, so
        // the new window starts strictly after it.
        long done = client.getProgress().getCompletionTime("daily_sticks");
        while (System.currentTimeMillis() / 1000 * 1000 <= done) Thread.sleep(20);
        // a zone in which 12:00 was a moment ago, after the completion
        long from = System.currentTimeMillis() / 1000 * 1000;
        // offset is the UTC shift that puts from at 12:00: if from falls at 10:00:00 UTC,
        // from/1000 mod 86400 is 36000 and offset is 43200 - 36000 = 7200, giving +02:00.
        int offset = (int) Math.floorMod(12 * 3600 - from / 1000, 86400L);
        QuestoryConfig cfg = QuestoryConfig.getInstance();
        cfg.dailyRolloverHour = 12;
        // ZoneOffset only spans -18:00 to +18:00, so offsets above 64800 s are taken one day back;
        // 75600 (+21:00) becomes -10800 (-03:00), the same clock time.
        cfg.dailyTimeZone = ZoneOffset.ofTotalSeconds(offset > 64800 ? offset - 86400 : offset).getId();
        host.run("tick");
        // The new window starts exactly at from; the daily quest's completion is reset while the
        // record of having completed day-1 stays.
        assertEquals(from, client.getDailyValidFrom());
        assertFalse(client.getProgress().isQuestCompleted("daily_sticks"));
        assertTrue(client.getProgress().hasCompletedDaily("day-1"));
    }

    @Test
    @Order(4)
    void cachedDailiesAreUsedWhenEveryUrlFails() throws Exception {
        backupUp = false;
        QuestoryConfig cfg = QuestoryConfig.getInstance();
        tickUntil(() -> {
            try {
                // Written on every attempt, so the cache holds day-2 whenever a failed fetch falls
                // back to it.
                Files.writeString(game.resolve("data/questory/daily/dailies_cache.json"), "{\"id\":\"day-2\",\"quests\":"
                    + "[{\"id\":\"logs\",\"requirements\":[{\"type\":\"item_obtain\",\"item\":\"minecraft:oak_log\"}]}]}");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            cfg.dailyRolloverHour = (cfg.dailyRolloverHour + 1) % 24; // a rollover fetches again
            return "day-2".equals(client.getDailyId());
        });
        // day-2's logs quest becomes daily_logs and takes the place of day-1's quests.
        assertNotNull(client.getQuest("daily_logs"));
        assertNull(client.getQuest("daily_sticks"), "the previous daily's quests are removed");
    }
}
