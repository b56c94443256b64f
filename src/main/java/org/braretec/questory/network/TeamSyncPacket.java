/*
 * Tells one client about its team state: the team if any, the player's UUID, the pending invites
 * and a pending reward count. toJson flattens each invite into a small object, and fromJson
 * rebuilds TeamInviteInfo values from those objects. handle then passes all four values to
 * ClientQuestManager.setTeamData.
 */
package org.braretec.questory.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.class_2960;

import org.braretec.questory.client.ClientQuestManager;
import org.braretec.questory.team.QuestTeam;
import org.braretec.questory.team.TeamInviteInfo;

/** Server to client: the player's team (null when none), pending invites and pending reward count. */
public class TeamSyncPacket implements NetworkManager.Packet {
    public static final class_2960 ID = new class_2960("questory", "team_sync");
    private final QuestTeam team;
    private final UUID playerId;
    private final List<TeamInviteInfo> invites;
    private final int pendingRewardCount;

    public TeamSyncPacket(QuestTeam team, UUID playerId, List<TeamInviteInfo> invites, int pendingRewardCount) {
        this.team = team;
        this.playerId = playerId;
        this.invites = invites;
        this.pendingRewardCount = pendingRewardCount;
    }

    @Override
    public class_2960 getId() { return ID; }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        // A null team leaves the "team" key out entirely, and fromJson reads its absence back as
        // null.
        if (team != null) json.add("team", team.toJson());
        // playerId and invites must be non-null here, since both are used without a check.
        json.addProperty("playerId", playerId.toString());
        JsonArray arr = new JsonArray();
        // Each invite becomes an object with teamId, teamName, ownerName and memberCount, with
        // teamId written as the UUID's string form.
        for (TeamInviteInfo info : invites) {
            JsonObject o = new JsonObject();
            o.addProperty("teamId", info.getTeamId().toString());
            o.addProperty("teamName", info.getTeamName());
            o.addProperty("ownerName", info.getOwnerName());
            o.addProperty("memberCount", info.getMemberCount());
            arr.add(o);
        }
        json.add("invites", arr);
        json.addProperty("pendingRewardCount", pendingRewardCount);
        return json;
    }

    public static TeamSyncPacket fromJson(JsonObject json) {
        QuestTeam team = json.has("team") ? QuestTeam.fromJson(json.getAsJsonObject("team")) : null;
        List<TeamInviteInfo> invites = new ArrayList<>();
        // "invites" is always written, even when empty, so its absence throws here; a missing
        // field or a bad UUID string in an invite also throws, which NetworkManager.run logs, and
        // no team data is updated.
        for (JsonElement e : json.getAsJsonArray("invites")) {
            JsonObject o = e.getAsJsonObject();
            invites.add(new TeamInviteInfo(UUID.fromString(o.get("teamId").getAsString()), o.get("teamName").getAsString(),
                o.get("ownerName").getAsString(), o.get("memberCount").getAsInt()));
        }
        return new TeamSyncPacket(team, UUID.fromString(json.get("playerId").getAsString()), invites,
            json.get("pendingRewardCount").getAsInt());
    }

    public void handle() {
        ClientQuestManager.getInstance().setTeamData(team, playerId, invites, pendingRewardCount);
    }
}
