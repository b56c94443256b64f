/*
 * Drives one shared host server through the quest commands, the editor request packets and the
 * public API, then checks the chat lines players received, the quest files on disk and the
 * client-side quest mirror. start() writes the config and three quest files into a temporary game
 * directory, registers the api_req and api_rew types before HostExample.start, then joins the op
 * Alex and the player Steve. Every test runs against that same server, so files, config edits and
 * player progress carry over between tests. The helpers p, last, save and setConfig are how the
 * tests reach players, chat and files.
 */
package org.braretec.questory;

import com.google.gson.JsonObject;
import host.HostExample;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import org.braretec.questory.api.QuestoryAPI;
import org.braretec.questory.client.ClientQuestManager;
import org.braretec.questory.config.ConfigVersion;
import org.braretec.questory.network.*;
import org.braretec.questory.quest.ChapterData;
import org.braretec.questory.quest.CustomRequirement;
import org.braretec.questory.quest.Reward;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

class CommandsAndEditingTest {
    /**
     * Shared by all tests; start() builds the data and config paths beneath it.
     */
    @TempDir static Path game;
    static HostExample host;
    static Path data, config;
    /**
     * Fetched once; assertions read quests and progress from it right after each command or
     * packet.
     */
    static final ClientQuestManager client = ClientQuestManager.getInstance();

    static class_3222 p(String n) { return host.server.method_3760().method_14566(n); }
    /**
     * Returns the newest message sent to that player; throws IndexOutOfBoundsException when none
     * has been received, since r.size() - 1 is then -1.
     */
    static String last(String n) { List<String> r = p(n).getReceived(); return r.get(r.size() - 1); }
    /**
     * Runs each line through the host in the order given, so run("as Alex", "/quest reload")
     * selects Alex before reloading.
     */
    static void run(String... lines) throws Exception { for (String l : lines) host.run(l); }
    static String quest(String id, String title, String body) {
        // Builds JSON with single quotes and turns every one into a double quote, so titles and
        // bodies must not contain apostrophes, and a non-empty body must start with a comma;
        // quest("r1", "R1", "") gives {"id":"r1","title":"R1"}.
        return ("{'id':'" + id + "','title':'" + title + "'" + body + "}").replace('\'', '"');
    }
    static void save(String id, String title, String body) throws Exception {
        // Overwrites quests/<id>.json, so saving an existing id replaces its file, as the reload
        // test does for r1.
        Files.writeString(data.resolve("quests/" + id + ".json"), quest(id, title, body));
    }
    static void setConfig(String key, boolean from) throws Exception {
        // Flips a boolean by text replacement: it only matches the form "key": value with one
        // space after the colon, and if nothing matches the file is written back unchanged; called
        // with from=true it writes false.
        Files.writeString(config, Files.readString(config).replace("\"" + key + "\": " + from, "\"" + key + "\": " + !from));
    }

    @BeforeAll
    static void start() throws Exception {
        data = game.resolve("data/questory");
        config = game.resolve("config/questory-common.json");
        Files.createDirectories(data.resolve("quests"));
        Files.createDirectories(config.getParent());
        // enableAdvancedEditor starts true so the editor packets are accepted until
        // editorPacketsSaveSyncAndRefuse turns it off.
        Files.writeString(config, "{\"configVersion\":\"" + ConfigVersion.CURRENT + "\",\"enableAdvancedEditor\":true}");
        save("r1", "R1", "");
        save("c1", "C1", ",'requirements':[{'type':'command','id':'ring_bell'}]");
        save("a1", "A1", ",'requirements':[{'type':'api_req','task':'apitask'}],'rewards':[{'type':'api_rew'}]");
        // Another mod's types, registered as its initializer would.
        QuestoryAPI.registerRequirementType("api_req", json -> new CustomRequirement(json.get("task").getAsString(), 2, ""));
        // The reward sends the chat line "api reward", which the API test looks for, and
        // serializes back to the json it was built from.
        QuestoryAPI.registerRewardType("api_rew", json -> new Reward("api_rew") {
            @Override public void grant(class_3222 player) { player.method_43496(class_2561.method_43470("api reward")); }
            @Override public JsonObject toJson() { return json; }
        });
        host = HostExample.start(game);
        // Alex joins with op and Steve without, which the reload permission check depends on.
        run("join Alex op", "join Steve");
    }

    @Test
    void questResetAndReload() throws Exception {
        run("as Alex");
        // No quest lists the trigger nothing, so this yields an error; ring_bell matches c1's
        // command requirement and makes c1 ready to complete.
        run("/quest trigger nothing");
        assertTrue(last("Alex").contains("No open quest uses the trigger: nothing"));
        run("/quest trigger ring_bell");
        assertTrue(p("Alex").getReceived().contains("§6[Questory] §aQuest ready to complete: §fC1"));
        assertTrue(QuestoryAPI.completeQuest(p("Alex"), "c1"));
        assertTrue(QuestoryAPI.completeQuest(p("Alex"), "r1"));
        // Unknown ids are rejected by name; resetting r1 clears its completion, so completing it
        // again succeeds.
        run("/quest reset nope");
        assertTrue(last("Alex").contains("Unknown quest: nope"));
        run("/quest reset r1");
        assertTrue(last("Alex").contains("Quest 'R1' has been reset"));
        assertFalse(client.getProgress().isQuestCompleted("r1"));
        assertTrue(QuestoryAPI.completeQuest(p("Alex"), "r1"));

        // Steve has no op, so the reload is refused and the files saved next stay unread until
        // Alex reloads.
        run("as Steve", "/quest reload");
        assertTrue(last("Steve").contains("You do not have permission to reload quests"));
        save("r1", "Renamed", "");
        save("r2", "R2", "");
        // Flips allowQuestReset from true to false, which is why the reset after the reload is
        // refused.
        setConfig("allowQuestReset", true);
        run("as Alex", "/quest reload");
        assertTrue(last("Alex").contains("Reloaded config and"));
        assertEquals("Renamed", client.getQuest("r1").getTitle());
        assertNotNull(client.getQuest("r2"));
        run("/quest reset r1");
        assertTrue(last("Alex").contains("Quest reset is disabled"));
    }

    @Test
    void editorPacketsSaveSyncAndRefuse() throws Exception {
        Path quests = data.resolve("quests");
        // The checks right after each request expect its file and the client update to be in place
        // already.
        NetworkManager.sendToServer(new QuestCreateRequestPacket(quest("e1", "E1", "")));
        assertTrue(Files.exists(quests.resolve("e1.json")));
        assertEquals("E1", client.getQuest("e1").getTitle());
        // Updating e1 with a body whose id is e2 renames the quest: the old file and client entry
        // go away and e2 takes their place.
        NetworkManager.sendToServer(new QuestUpdateRequestPacket("e1", quest("e2", "E2", "")));
        assertFalse(Files.exists(quests.resolve("e1.json")));
        assertTrue(Files.exists(quests.resolve("e2.json")));
        assertNull(client.getQuest("e1"));
        assertNotNull(client.getQuest("e2"));
        // The chapter file name comes from the title with the space turned into an underscore,
        // here Chapter_One.json.
        NetworkManager.sendToServer(new ChapterDataUpdateRequestPacket(new ChapterData("c1", "Chapter One").toJson().toString()));
        assertTrue(Files.exists(data.resolve("chapters/Chapter_One.json")));
        assertTrue(client.getAllChapters().stream().anyMatch(c -> c.getTitle().equals("Chapter One")));
        NetworkManager.sendToServer(new QuestDeleteRequestPacket("e2"));
        assertFalse(Files.exists(quests.resolve("e2.json")));
        assertNull(client.getQuest("e2"));

        // Permission drops only for this one request and is restored right after, so the refusal
        // checked next comes from the level 0 check.
        p("Alex").setPermissionLevel(0);
        NetworkManager.sendToServer(new QuestCreateRequestPacket(quest("e3", "E3", "")));
        p("Alex").setPermissionLevel(4);
        assertTrue(last("Alex").contains("You are not allowed to use the quest editor."));
        // Turns enableAdvancedEditor from true to false; after the reload even Alex at level 4 is
        // refused, and neither e3 nor e4 exists on the server or on disk.
        setConfig("enableAdvancedEditor", true);
        run("as Alex", "/quest reload");
        NetworkManager.sendToServer(new QuestCreateRequestPacket(quest("e4", "E4", "")));
        assertTrue(last("Alex").contains("You are not allowed to use the quest editor."));
        assertNull(QuestoryAPI.getQuest("e3"));
        assertNull(QuestoryAPI.getQuest("e4"));
        assertFalse(Files.exists(quests.resolve("e4.json")));
    }

    @Test
    void apiCustomTypesProgressAndCompletion() throws Exception {
        // Ida is a fresh player, so a1 starts with no progress and the first completion fails.
        run("join Ida");
        UUID ida = p("Ida").method_5667();
        assertInstanceOf(CustomRequirement.class, QuestoryAPI.getQuest("a1").getRequirements().get(0));
        assertFalse(QuestoryAPI.completeQuest(p("Ida"), "a1"));
        // Reaching 2 on apitask makes a1 completable; completing it grants the api_rew reward, and
        // a second completion returns false once a1 is recorded as done.
        QuestoryAPI.trackCustomProgress(ida, "a1", "apitask", 2);
        assertTrue(QuestoryAPI.getCompletableQuests(ida).stream().anyMatch(q -> q.getId().equals("a1")));
        assertTrue(QuestoryAPI.completeQuest(p("Ida"), "a1"));
        assertTrue(p("Ida").getReceived().contains("api reward"));
        assertTrue(QuestoryAPI.hasCompletedQuest(ida, "a1"));
        assertFalse(QuestoryAPI.completeQuest(p("Ida"), "a1"));
    }
}
