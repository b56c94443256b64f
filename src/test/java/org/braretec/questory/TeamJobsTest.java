/*
 * Runs one host over a temp game folder that already holds a team config, six team quest files, a
 * team and a pending reward left by an earlier run. Tests drive play with host lines and call
 * TeamAPI and QuestoryAPI directly, then assert on received chat, a field on the player, and files
 * under data/questory. All tests share the host but use their own players, so their teams and
 * experience don't interfere.
 */
package org.braretec.questory;

import host.HostExample;
import net.minecraft.class_3222;
import org.braretec.questory.api.QuestoryAPI;
import org.braretec.questory.api.TeamAPI;
import org.braretec.questory.config.ConfigVersion;
import org.braretec.questory.team.QuestTeam;
import org.braretec.questory.team.TeamQuestSettings;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

class TeamJobsTest {
    @TempDir static Path game;
    static HostExample host;
    static Path data;

    /**
     * Builds the same name-based UUID for a name on every call. Tests can thus address players,
     * team files and pending rewards before or after the player joins.
     */
    static UUID id(String n) { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + n).getBytes(StandardCharsets.UTF_8)); }
    static class_3222 p(String n) { return host.server.method_3760().method_14566(n); }
    /**
     * The newest line the player received. It throws if nothing was received yet.
     */
    static String last(String n) { List<String> r = p(n).getReceived(); return r.get(r.size() - 1); }
    static void run(String... lines) throws Exception { for (String l : lines) host.run(l); }
    static void write(String file, String json) throws Exception {
        // Normalizing lets "../../config/…" reach the game folder's config. Every single quote
        // becomes a double quote, so the JSON text cannot contain a literal apostrophe.
        Path f = data.resolve(file).normalize();
        Files.createDirectories(f.getParent());
        Files.writeString(f, json.replace('\'', '"'));
    }
    static void quest(String id, String body) throws Exception {
        write("quests/" + id + ".json", "{'id':'" + id + "','title':'" + id + "'" + body + "}");
    }

    @BeforeAll
    static void start() throws Exception {
        data = game.resolve("data/questory");
        // With teamMaxSize 2, a third member can never join, and the q_big minimum of 3 can never
        // be met.
        write("../../config/questory-common.json", "{'configVersion':'" + ConfigVersion.CURRENT + "','teamMaxSize':2}");
        // A shared prefix left open. Each quest call supplies the settings and the closing brace.
        String ts = ",'teamSettings':{'teamEnabled':true,";
        quest("q_shared", ",'requirements':[{'type':'item_obtain','item':'minecraft:stick','amount':2}],'rewards':[{'type':'xp','amount':3,'levels':true}]"
                + ts + "'progressMode':'SHARED','rewardMode':'COMPLETER_ONLY'}");
        quest("q_indiv", ",'requirements':[{'type':'item_obtain','item':'minecraft:torch','amount':2}],'rewards':[{'type':'xp','amount':5,'levels':true}]"
                + ts + "'progressMode':'INDIVIDUAL','rewardMode':'ALL_MEMBERS'}");
        quest("q_big", ts + "'minTeamSize':3}");
        quest("q_online", ts + "'requireAllOnline':true}");
        quest("q_dist", ",'rewards':[{'type':'xp','amount':1,'levels':true},{'type':'xp','amount':10,'levels':true}]" + ts + "'rewardMode':'DISTRIBUTED'}");
        quest("q_solo", "");
        // Left by an earlier run of the server: a team and a reward kept for its offline member.
        UUID old = UUID.randomUUID();
        // A team named "Old" owned by Kim, plus 7 reward levels owed to her. Both must be loaded
        // at start and are checked when she joins in teamsAndPendingRewardsKeptFromEarlierRun.
        write("teams/" + old + ".json", new QuestTeam(old, "Old", id("Kim")).toJson().toString());
        write("pending_rewards.json", "{'" + id("Kim") + "':[{'questId':'q_big','reward':{'type':'xp','amount':7,'levels':true}}]}");
        host = HostExample.start(game);
    }

    @Test
    void teamCommandsBetweenTwoPlayers() throws Exception {
        // Alex joins as op. Inviting before owning a team fails with "not in a team".
        run("join Alex op", "join Steve", "join Gus", "as Alex", "/questory team invite Steve");
        assertTrue(last("Alex").contains("You are not in a team"));
        run("/questory team create Red");
        assertTrue(last("Alex").contains("Team 'Red' created successfully!"));
        run("/questory team create Blue");
        assertTrue(last("Alex").contains("already in a team"));
        run("/questory team invite Nobody");
        assertTrue(p("Alex").getReceived().stream().anyMatch(m -> m.contains("No player was found")));
        run("/questory team invite Steve");
        assertTrue(last("Alex").contains("Invited Steve to your team"));
        assertTrue(last("Steve").contains("You have been invited"));
        run("as Steve", "/questory team decline");
        assertTrue(last("Steve").contains("Declined team invite"));
        run("/questory team accept");
        assertTrue(last("Steve").contains("no pending team invites"));
        // Steve and Gus are both invited. Steve's accept fills the team to 2, so Gus's accept
        // fails as full.
        run("as Alex", "/questory team invite Steve", "/questory team invite Gus", "as Steve", "/questory team accept");
        assertTrue(last("Steve").contains("You joined the team: Red"));
        assertTrue(last("Alex").contains("Steve joined the team!"));
        run("as Gus", "/questory team accept");
        assertTrue(last("Gus").contains("team full"));
        // The team file is named by team id and lists member UUIDs.
        Path file = data.resolve("teams/" + TeamAPI.getPlayerTeamId(id("Alex")) + ".json");
        assertTrue(Files.readString(file).contains(id("Steve").toString()));

        // A member cannot kick the owner.
        run("as Steve", "/questory team kick Alex");
        assertTrue(last("Steve").contains("Failed to kick"));
        run("/questory team info", "/questory team list", "/questory team rewards");
        List<String> got = p("Steve").getReceived();
        assertTrue(got.contains("§eYour Role: §fMember") && got.contains("  §f- Alex §aOnline §6[Owner]"), got.toString());
        assertTrue(got.contains("§f- Red §7(2 members)"));
        assertTrue(last("Steve").contains("no pending team rewards"));
        run("as Alex", "/questory team kick Steve");
        assertTrue(last("Alex").contains("Kicked Steve from the team"));
        assertTrue(last("Steve").contains("You were kicked"));
        // After kicking Steve, Alex is the only member. Leaving removes the team, and its file is
        // deleted.
        run("/questory team leave");
        assertTrue(last("Alex").contains("You left the team: Red"));
        assertFalse(Files.exists(file));
    }

    @Test
    void progressModesSizeAndSoloRules() throws Exception {
        run("join Ann", "join Bob", "join Eve");
        UUID t = TeamAPI.createTeam("AB", id("Ann")).getTeamId();
        assertTrue(TeamAPI.invitePlayer(t, id("Bob")) && TeamAPI.acceptInvite(id("Bob"), t));
        assertEquals(Set.of(id("Ann"), id("Bob")), TeamAPI.getTeamMembers(t));
        // Each give line yields one item, so Ann and Bob hold one stick and one torch each.
        run("as Ann", "give minecraft:stick", "give minecraft:torch", "as Bob", "give minecraft:stick", "give minecraft:torch", "tick 5");
        // SHARED: both members' sticks count; COMPLETER_ONLY: only Ann is rewarded, Bob is done too.
        assertTrue(QuestoryAPI.completeQuest(p("Ann"), "q_shared"));
        // The shared sticks, 1 + 1 = 2, meet amount 2. Only the completer, Ann, gets the 3 levels,
        // while Bob is marked complete with 0.
        assertEquals(3, p("Ann").field_7520);
        assertEquals(0, p("Bob").field_7520);
        assertTrue(QuestoryAPI.hasCompletedQuest(id("Bob"), "q_shared"));
        // INDIVIDUAL: Ann needs two torches of her own; ALL_MEMBERS: both are rewarded.
        assertFalse(QuestoryAPI.completeQuest(p("Ann"), "q_indiv"));
        run("as Ann", "give minecraft:torch", "tick 5");
        assertTrue(QuestoryAPI.completeQuest(p("Ann"), "q_indiv"));
        // Ann's own torches reach 2 after the second give. ALL_MEMBERS pays 5 to each member: Ann
        // 3 + 5 = 8, Bob 0 + 5 = 5.
        assertEquals(8, p("Ann").field_7520);
        assertEquals(5, p("Bob").field_7520);

        assertFalse(QuestoryAPI.completeQuest(p("Ann"), "q_big"));
        assertTrue(last("Ann").contains("at least 3 members"));
        // q_solo has no team settings, so team quests start disabled for it. Setting them rewrites
        // the quest file, and soloists like Eve are then refused.
        assertFalse(TeamAPI.isTeamQuestEnabled("q_solo"));
        TeamQuestSettings s = new TeamQuestSettings();
        s.setTeamEnabled(true);
        s.setAllowSoloCompletion(false);
        TeamAPI.setQuestTeamSettings("q_solo", s);
        assertTrue(Files.readString(data.resolve("quests/q_solo.json")).contains("\"allowSoloCompletion\": false"));
        assertFalse(QuestoryAPI.completeQuest(p("Eve"), "q_solo"));
        assertTrue(last("Eve").contains("can only be completed by a team"));
    }

    @Test
    void distributedRewardsWaitForOfflineMember() throws Exception {
        run("join Cid", "join Dan");
        UUID t = TeamAPI.createTeam("CD", id("Cid")).getTeamId();
        assertTrue(TeamAPI.invitePlayer(t, id("Dan")) && TeamAPI.acceptInvite(id("Dan"), t));
        run("leave Dan");
        // Dan is offline, so requireAllOnline refuses completion.
        assertFalse(QuestoryAPI.completeQuest(p("Cid"), "q_online"));
        assertTrue(last("Cid").contains("All team members must be online"));
        assertTrue(QuestoryAPI.completeQuest(p("Cid"), "q_dist"));
        // Of the two DISTRIBUTED rewards, Cid gets the 1 level. Dan's 10 levels are written to
        // pending_rewards.json under his UUID.
        assertEquals(1, p("Cid").field_7520);
        assertTrue(Files.readString(data.resolve("pending_rewards.json")).contains(id("Dan").toString()));
        run("join Dan", "as Dan");
        // On rejoin, the pending reward is paid, removed from the file and announced once. The
        // rewards command then finds none.
        assertEquals(10, p("Dan").field_7520);
        assertFalse(Files.readString(data.resolve("pending_rewards.json")).contains(id("Dan").toString()));
        assertTrue(p("Dan").getReceived().contains("§6[Questory] §eYou received §f1 §epending team rewards!"));
        run("/questory team rewards");
        assertTrue(last("Dan").contains("no pending team rewards"));
    }

    @Test
    void teamsAndPendingRewardsKeptFromEarlierRun() throws Exception {
        run("join Kim", "as Kim", "/questory team info");
        // The 7 levels from the preloaded pending reward arrive on join, and team info shows the
        // "Old" team loaded from its file.
        assertEquals(7, p("Kim").field_7520);
        assertTrue(p("Kim").getReceived().contains("§eName: §fOld"));
    }
}
