/*
 * Starts a host in an empty temp game folder, then checks the files its first start wrote, config
 * migration, and team saving on stop. The methods run in @Order order because they share the
 * folder and host: the second rewrites the config the first read, and the third stops the host.
 */
package org.braretec.questory;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import host.HostExample;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import org.braretec.questory.client.ClientQuestManager;
import org.braretec.questory.config.QuestoryConfig;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** First start in an empty game folder, config migration, team data saved at server stop. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StartupTest {
    @TempDir static Path game;
    static HostExample host;

    @BeforeAll
    static void start() throws Exception {
        host = HostExample.start(game);
        // Joined as a remote player; the team command in the third test runs as her.
        host.join("Ann", false);
    }

    static List<Path> list(Path dir) throws Exception {
        // The stream from Files.list holds an open directory handle, so it is closed before
        // returning.
        try (Stream<Path> s = Files.list(dir)) {
            return s.toList();
        }
    }

    static JsonObject json(Path file) throws Exception {
        // Lines that hold only a // comment are blanked before parsing, since config files may
        // carry such lines. (?m) makes ^ and $ match at every line.
        return JsonParser.parseString(Files.readString(file).replaceAll("(?m)^\\s*//.*$", "")).getAsJsonObject();
    }

    @Test
    @Order(1)
    void firstStartWritesConfigAndExampleQuest() throws Exception {
        JsonObject cfg = json(game.resolve("config/questory-common.json"));
        assertEquals("1.1.0", cfg.get("configVersion").getAsString());
        // The first start writes a full config with the current version, plus an example quest
        // that also reaches the client manager.
        assertTrue(cfg.get("teamSystemEnabled").getAsBoolean());
        assertEquals("example_quest", json(game.resolve("data/questory/quests/example_quest.json")).get("id").getAsString());
        assertEquals("Getting Started", ClientQuestManager.getInstance().getQuest("example_quest").getTitle());
    }

    @Test
    @Order(2)
    void configWithoutVersionIsBackedUpAndMigrated() throws Exception {
        Path dir = game.resolve("config");
        // A file with no configVersion and a leading comment line, as an older config would look.
        String old = "// old notes\n{\n  \"allowQuestReset\": false,\n  \"teamMaxSize\": 3\n}\n";
        Files.writeString(dir.resolve("questory-common.json"), old);
        QuestoryConfig.load(dir);
        assertFalse(QuestoryConfig.getInstance().allowQuestReset);
        assertEquals(3, QuestoryConfig.getInstance().teamMaxSize);
        // Migration copies the original byte for byte into questory-backups, keeps the user's
        // values, adds the version, and writes every missing key with its default.
        List<Path> backups = list(dir.resolve("questory-backups"));
        assertEquals(1, backups.size());
        assertEquals(old, Files.readString(backups.get(0)));
        JsonObject cfg = json(dir.resolve("questory-common.json"));
        assertEquals("1.1.0", cfg.get("configVersion").getAsString());
        assertFalse(cfg.get("allowQuestReset").getAsBoolean());
        assertTrue(cfg.has("dailyEnable"), "missing keys are written with their defaults");
        // a current (or newer) file is loaded as it is, without another backup
        QuestoryConfig.load(dir);
        Files.writeString(dir.resolve("questory-common.json"), "{\"configVersion\": \"2.0\", \"teamMaxSize\": 4}");
        QuestoryConfig.load(dir);
        assertEquals(4, QuestoryConfig.getInstance().teamMaxSize);
        assertEquals("2.0", QuestoryConfig.getInstance().configVersion);
        assertEquals(1, list(dir.resolve("questory-backups")).size());
    }

    @Test
    @Order(3)
    void serverStopSavesTeams() throws Exception {
        host.run("/questory team create Crew");
        Path teams = game.resolve("data/questory/teams");
        // Deleting the team files after creation leaves only the server stop to write them back,
        // so one file named "Crew" shows that stop saves teams.
        for (Path p : list(teams)) Files.delete(p); // so only the stop can write it again
        host.run("stop");
        List<Path> files = list(teams);
        assertEquals(1, files.size());
        assertEquals("Crew", json(files.get(0)).get("name").getAsString());
    }
}
