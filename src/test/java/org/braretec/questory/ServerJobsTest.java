/*
 * Starts one HostExample over a temp game folder that already holds config, eleven quests, a
 * chapter and a group tree. A local HTTP server collects the script webhook posts. All tests share
 * this host, the ClientQuestManager singleton, QuestManager and the hook queue. Each test except
 * the completion test drives its own remote player through as(), so progress does not mix between
 * tests. Assertions read server-side progress through QuestManager, client-side state through
 * ClientQuestManager, and chat lines through getReceived.
 */
package org.braretec.questory;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import host.HostExample;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import org.braretec.questory.client.ClientQuestManager;
import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.manager.QuestManager;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** World storage, join sync, progress from play, completion, script integration. */
class ServerJobsTest {
    @TempDir static Path game;
    static HostExample host;
    static HttpServer web;
    /**
     * Filled by the webhook handler on the server's thread and drained by the completion test. It
     * is static, so posts from earlier tests can still be waiting in it.
     */
    static final LinkedBlockingQueue<JsonObject> hooks = new LinkedBlockingQueue<>();
    static final ClientQuestManager client = ClientQuestManager.getInstance();

    static void write(Path file, String json) throws Exception {
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
    }

    /**
     * Writes a quest file whose title is "T_" plus the id. The chat messages asserted later
     * contain this title. reqs is spliced into the requirements array, and more is appended raw,
     * so it must start with a comma when not empty.
     */
    static void quest(String id, String reqs, String more) throws Exception {
        write(game.resolve("data/questory/quests/" + id + ".json"),
            "{\"id\":\"" + id + "\",\"title\":\"T_" + id + "\",\"requirements\":[" + reqs + "]" + more + "}");
    }

    @BeforeAll
    static void start() throws Exception {
        // Set before HostExample.start is called, so it is already in place when the host starts.
        System.setProperty("questory.host.mods", "gamestages");
        // Port 0 takes a free ephemeral port. The real port is read back below when the webhook
        // URL is built.
        web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/hook", ex -> {
            // Each request body is parsed as one JSON object. The reply is 204 with length -1,
            // meaning no body.
            hooks.add(JsonParser.parseString(new String(ex.getRequestBody().readAllBytes())).getAsJsonObject());
            ex.sendResponseHeaders(204, -1);
            ex.close();
        });
        web.start();
        // The configVersion matches the version StartupTest expects after migration, so this file
        // is loaded as written. The command template's {player} and {quest} are checked as "Cli
        // finished logs".
        write(game.resolve("config/questory-common.json"), "{\"configVersion\":\"1.1.0\",\"enableAdvancedEditor\":true,"
            + "\"scriptIntegrationEnabled\":true,\"scriptAllowExternalHttp\":true,\"scriptWebhookUrl\":\"http://127.0.0.1:"
            + web.getAddress().getPort() + "/hook\",\"scriptCommandOnComplete\":\"say {player} finished {quest}\"}");
        quest("logs", "{\"type\":\"item_obtain\",\"item\":\"minecraft:oak_log\",\"amount\":4}", ",\"rewards\":["
            + "{\"type\":\"item\",\"item\":\"minecraft:diamond\",\"count\":2},{\"type\":\"xp_levels\",\"levels\":3},"
            + "{\"type\":\"command\",\"command\":\"say gift for {player}\"},{\"type\":\"title\",\"title\":\"Well done\"},"
            + "{\"type\":\"toast\",\"title\":\"Toasty\",\"description\":\"logs\"},{\"type\":\"currency\",\"currency\":\"coins\",\"amount\":5}]");
        // "rich" depends on "logs" and asks for 5 coins, exactly what the currency reward of
        // "logs" pays. The completion test relies on this link.
        quest("rich", "{\"type\":\"currency_req\",\"currency\":\"coins\",\"amount\":5}", ",\"dependencies\":[\"logs\"]");
        quest("craft", "{\"type\":\"item_craft\",\"item\":\"minecraft:crafting_table\",\"amount\":2}", "");
        quest("hunt", "{\"type\":\"entity_kill\",\"entity\":\"minecraft:zombie\",\"amount\":2}", "");
        quest("jump", "{\"type\":\"statistic\",\"statistic\":\"minecraft:jump\",\"amount\":10}", "");
        // The five env requirements sit at indexes 0–4 in this order: biome, time, weather, xp,
        // location. environmentScanSetsRequirements indexes them by position.
        quest("env", "{\"type\":\"biome\",\"biome\":\"minecraft:desert\"},{\"type\":\"time\",\"start\":13000,\"end\":23000},"
            + "{\"type\":\"weather\",\"mode\":\"rain\"},{\"type\":\"xp\",\"amount\":5},"
            + "{\"type\":\"location\",\"x\":100,\"y\":64,\"z\":100,\"radius\":3}", "");
        quest("staged", "{\"type\":\"stage\",\"stage\":\"iron_age\"}", "");
        quest("task", "{\"type\":\"custom\",\"task\":\"t1\",\"maxProgress\":3}", "");
        quest("tagged", "{\"type\":\"item_tag\",\"tag\":\"minecraft:logs\",\"amount\":5,\"consume\":false}", "");
        quest("stone", "{\"type\":\"advancement\",\"advancement\":\"minecraft:story/mine_stone\"}", "");
        quest("stick", "{\"type\":\"item_obtain\",\"item\":\"minecraft:stick\",\"amount\":1}", "");
        write(game.resolve("data/questory/chapters/Basics.json"), "{\"id\":\"basics\",\"title\":\"Basics\",\"description\":\"First steps\"}");
        write(game.resolve("data/questory/group_tree.json"), "{\"name\":\"root\",\"children\":[{\"name\":\"Basics\"}]}");
        // Quest files must exist before the host starts, because it loads them at start.
        host = HostExample.start(game);
        host.join("Cli", true); // plays on the client
    }

    @AfterAll
    static void stop() throws Exception {
        // The host is stopped through its own command before the webhook server, so no hook is
        // sent to a closed port.
        host.run("stop");
        web.stop(0);
    }

    /** A remote player joins and the host lines act as them. */
    static class_3222 as(String name) throws Exception {
        class_3222 p = host.join(name, false);
        host.run("as " + name);
        return p;
    }

    static int progress(class_3222 p, String quest, int req) {
        QuestManager qm = QuestManager.getInstance();
        // Reads server-side progress by the player's UUID, for the req-th requirement of the named
        // quest.
        return qm.getProgress(p.method_5667()).getRequirementProgress(quest, qm.getQuest(quest).getRequirements().get(req));
    }

    static long count(class_3222 p, String text) {
        // Counts every received line containing the text. Tests use it to prove a message came
        // exactly once.
        return p.getReceived().stream().filter(s -> s.contains(text)).count();
    }

    @Test
    void joinSyncsQuestsProgressChaptersPermissionTreeAndTeam() throws Exception {
        // "Cli" joined with the client flag, so the singleton client manager should mirror the
        // server: all 11 quest files (no example quest is added when quests exist), the chapter
        // description, the group tree and the editor flags.
        UUID cli = host.server.method_3760().method_14566("Cli").method_5667();
        assertEquals(11, client.getAllQuests().size());
        assertEquals("T_logs", client.getQuest("logs").getTitle());
        assertEquals(cli, client.getProgress().getPlayerId());
        assertEquals("First steps", client.getAllChapters().iterator().next().getDescription());
        assertEquals("Basics", client.getGroupTree().getChildren().get(0).getName());
        assertTrue(client.isAdvancedEditorEnabled() && client.isEditorPermitted());
        assertEquals(cli, client.getPlayerId());
        assertNull(client.getTeam());
    }

    @Test
    void itemsCraftingKillsAndStatisticsCountFromPlay() throws Exception {
        class_3222 p = as("Max");
        host.run("give minecraft:oak_log 2");
        host.run("tick 10");
        assertEquals(2, progress(p, "logs", 0), "items held are counted once, not on every scan");
        host.run("give minecraft:birch_log 3");
        host.run("tick 5");
        // Logs counted under the tag add up: 2 oak + 3 birch = 5, meeting amount 5.
        assertEquals(5, progress(p, "tagged", 0), "a tag without consume holds the count carried");
        assertEquals(1, count(p, "ready to complete: §fT_tagged"));
        host.run("give minecraft:oak_log 5");
        host.run("tick 5");
        // 7 oak logs are now held, but the display is capped at the required 4.
        assertEquals("✓ Obtain minecraft:oak_log (4/4)", QuestManager.getInstance().getQuest("logs").getRequirements().get(0)
            .getProgressDisplay(QuestManager.getInstance().getProgress(p.method_5667()), "logs"));
        host.run("craft minecraft:crafting_table 2");
        host.run("kill minecraft:zombie");
        host.run("kill minecraft:skeleton");
        host.run("stat minecraft:jump 7");
        host.run("stat minecraft:jump 9");
        // One crafting step of 2 counts 2. Only the zombie kill counts toward "hunt"; the skeleton
        // kill does not.
        assertEquals(2, progress(p, "craft", 0));
        assertEquals(1, progress(p, "hunt", 0));
        assertEquals(9, progress(p, "jump", 0), "the total, not a sum");
        host.run("advance minecraft:story/smelt_iron");
        // A different advancement leaves "stone" at 0. The right one makes it ready, announced
        // once.
        assertEquals(0, progress(p, "stone", 0));
        host.run("advance minecraft:story/mine_stone");
        assertEquals(1, count(p, "ready to complete: §fT_stone"));
    }

    @Test
    void environmentScanSetsRequirements() throws Exception {
        class_3222 p = as("Eve");
        host.run("tick 10");
        // Before any setting is changed, all five env requirements read 0.
        for (int i = 0; i < 5; i++) assertEquals(0, progress(p, "env", i));
        // Each value meets one requirement: desert biome, 14000 inside 13000–23000, rain, and xp
        // 5.
        for (String s : List.of("biome minecraft:desert", "time 14000", "weather rain", "xp 5")) host.run("set " + s);
        host.run("tick 10");
        for (int i = 0; i < 4; i++) assertTrue(progress(p, "env", i) > 0, "requirement " + i);
        assertEquals(0, progress(p, "env", 4));
        // Position 101,64,100 lies 1 block from the target 100,64,100, inside radius 3. With this,
        // all five requirements are met and "ready" is sent once.
        host.run("set pos 101 64 100");
        host.run("tick 10");
        assertEquals(1, progress(p, "env", 4));
        assertEquals(1, count(p, "ready to complete: §fT_env"));
    }

    @Test
    void stagesAndCustomProgress() throws Exception {
        class_3222 p = as("Stan");
        host.run("stage add iron_age");
        host.run("tick 20");
        // Stage progress follows the current stage: it is 1 while the stage is held and back to 0
        // after removal.
        assertEquals(1, progress(p, "staged", 0));
        host.run("stage remove iron_age");
        host.run("tick 20");
        assertEquals(0, progress(p, "staged", 0));
        host.run("api custom t1 10");
        assertEquals(3, progress(p, "task", 0), "capped at maxProgress");
    }

    @Test
    void readyOnceThenAutoComplete() throws Exception {
        class_3222 p = as("Rey");
        for (int i = 0; i < 3; i++) host.run("kill minecraft:zombie");
        // Three kills pass the required 2, yet the ready message is sent only once.
        assertEquals(1, count(p, "ready to complete: §fT_hunt"));
        // The config is a shared singleton. The finally block restores the flag so that other
        // tests on the same host still need an explicit completion.
        QuestoryConfig.getInstance().autoCompleteWhenRequirementsMet = true;
        try {
            host.run("give minecraft:stick 1");
            host.run("tick 5");
        } finally {
            QuestoryConfig.getInstance().autoCompleteWhenRequirementsMet = false;
        }
        assertTrue(QuestManager.getInstance().getProgress(p.method_5667()).isQuestCompleted("stick"));
        assertEquals(1, count(p, "Quest completed: §fT_stick"));
    }

    @Test
    void completionGrantsRewardsUnlocksSavesSyncsAndRunsScripts() throws Exception {
        // Switches the host lines back to "Cli", the client-side player, so client sync can be
        // checked.
        host.run("as Cli");
        class_3222 p = host.player;
        host.run("give minecraft:oak_log 4");
        host.run("tick 5");
        host.run("api complete logs");
        var diamond = class_7923.field_41178.method_10223(new net.minecraft.class_2960("minecraft:diamond"));
        int diamonds = 0;
        // Adds up diamond counts over inventory slots 0–40, so split stacks are counted together.
        // The reward gave 2.
        for (int i = 0; i < 41; i++) {
            var stack = p.method_31548().method_5438(i);
            if (stack.method_7909() == diamond) diamonds += stack.method_7947();
        }
        assertEquals(2, diamonds);
        // Expected to equal the 3 levels of the xp_levels reward.
        assertEquals(3, p.field_7520);
        List<String> got = p.getReceived();
        // The command reward's {player} is filled with "Cli".
        assertTrue(got.contains("[Server] gift for Cli"), got::toString);
        assertTrue(got.contains("[title] Well done"), got::toString);
        assertTrue(got.contains("§6§lToasty§r §elogs"), got::toString);
        assertEquals(1, count(p, "New quest unlocked: §fT_rich"));
        assertEquals(1, count(p, "ready to complete: §fT_rich"), "currency reward feeds the currency requirement");
        assertTrue(client.getProgress().isQuestCompleted("logs"));
        // script integration: the command with player and quest filled in, and the webhook
        assertTrue(got.contains("[Server] Cli finished logs"), got::toString);
        JsonObject hook;
        // Skips hooks whose event is not "completed", including ones left by earlier tests. Each
        // poll waits up to 5 seconds, and a timeout yields null, which ends the loop and fails the
        // next assertion.
        do hook = hooks.poll(5, TimeUnit.SECONDS); while (hook != null && !hook.get("event").getAsString().equals("completed"));
        assertNotNull(hook);
        assertEquals("Cli", hook.get("player").getAsString());
        assertEquals("logs", hook.get("questId").getAsString());
        // saved in the world, read back when the player joins again
        Path file = game.resolve("world/data/questory/players/" + p.method_5667() + ".json");
        assertTrue(Files.readString(file).contains("\"logs\""));
        // Leaving and rejoining makes the client state come from the saved file. Both the
        // completion and the requirement count of 4 must come back.
        host.run("leave Cli");
        host.join("Cli", true);
        assertTrue(client.getProgress().isQuestCompleted("logs"));
        assertEquals(4, client.getProgress().getRequirementProgress("logs", client.getQuest("logs").getRequirements().get(0)));
    }
}
