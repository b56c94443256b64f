/*
 * Starts a host with FTB Teams loaded, puts Alex and Steve into one FTB party and leaves Gus
 * alone. It then checks that Questory's TeamAPI answers through the FTB provider and that a team
 * quest with ALL_MEMBERS rewards pays every party member. The quest file is written before the
 * host starts, so f1 exists when the host loads.
 */
package org.braretec.questory;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import host.HostExample;
import org.braretec.questory.api.QuestoryAPI;
import org.braretec.questory.api.TeamAPI;
import org.braretec.questory.team.ITeamProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

class FtbTeamsTest {
    @Test
    void ftbPartyTeamIsTheQuestTeam(@TempDir Path game) throws Exception {
        // Set before HostExample.start so the host starts with ftbteams.
        System.setProperty("questory.host.mods", "ftbteams");
        Files.createDirectories(game.resolve("data/questory/quests"));
        // The xp reward of amount 2 with levels true, under ALL_MEMBERS, is what later gives Steve
        // 2 and Gus 0.
        Files.writeString(game.resolve("data/questory/quests/f1.json"), ("{'id':'f1','title':'F1','rewards':[{'type':'xp','amount':2,'levels':true}],"
                + "'teamSettings':{'teamEnabled':true,'rewardMode':'ALL_MEMBERS'}}").replace('\'', '"'));
        HostExample host = HostExample.start(game);
        host.run("join Alex");
        host.run("join Steve");
        host.run("join Gus");
        var players = host.server.method_3760();
        UUID alex = players.method_14566("Alex").method_5667(), steve = players.method_14566("Steve").method_5667();
        UUID party = FTBTeamsAPI.createParty("Party", alex).getId();
        FTBTeamsAPI.joinParty(party, steve);

        // A provider of higher priority does not displace the preferred one.
        TeamAPI.registerTeamProvider(new ITeamProvider() {
            public String getProviderId() { return "other:teams"; }
            public int getPriority() { return 1000; }
            public boolean isAvailable() { return true; }
            public UUID getTeamId(UUID p) { return null; }
            public Set<UUID> getTeamMembers(UUID t) { return Set.of(); }
            public String getTeamName(UUID t) { return null; }
            public boolean isTeamOwner(UUID p, UUID t) { return false; }
        });
        assertEquals("ftbteams", TeamAPI.getActiveProvider().getProviderId());
        // Party membership comes from FTB: Steve, who joined, maps to the party id, and only the
        // creator Alex is owner.
        assertEquals(party, TeamAPI.getPlayerTeamId(steve));
        assertEquals(Set.of(alex, steve), TeamAPI.getTeamMembers(party));
        assertTrue(TeamAPI.isTeamOwner(alex, party) && !TeamAPI.isTeamOwner(steve, party));
        // A personal FTB team is no team.
        assertNull(TeamAPI.getPlayerTeamId(players.method_14566("Gus").method_5667()));

        host.run("as Steve");
        // The info lines come from the FTB party, naming it Party and giving Steve the Member
        // role.
        host.run("/questory team info");
        List<String> got = players.method_14566("Steve").getReceived();
        assertTrue(got.contains("§eName: §fParty") && got.contains("§eYour Role: §fMember"), got.toString());
        assertTrue(QuestoryAPI.completeQuest(players.method_14566("Alex"), "f1"));
        // Steve gets the reward though Alex completed the quest; Gus, outside the party, gets
        // nothing.
        assertEquals(2, players.method_14566("Steve").field_7520);
        assertEquals(0, players.method_14566("Gus").field_7520);
    }
}
