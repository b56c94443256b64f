/*
 * Holds one locally stored team and converts it to and from JSON. The owner is always in the
 * member set: the constructor adds it and setOwner adds it again. Members keep insertion order
 * with the owner first. Progress records are looked up by string key: TeamQuestHelper uses the
 * quest id for shared modes, and the quest id plus '#' plus the player id for per-member modes.
 */
package org.braretec.questory.team;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.braretec.questory.quest.QuestProgress;

/**
 * A built-in team: name, owner, members (the owner included) and the team's progress of team
 * quests, keyed by quest id (or quest id and member for per-member progress modes).
 */
public class QuestTeam {
    private final UUID teamId;
    private final String teamName;
    /**
     * Not final because ownership can pass to another player through setOwner.
     */
    private UUID owner;
    private final Set<UUID> members = new LinkedHashSet<>();
    private final Map<String, QuestProgress> sharedProgress = new HashMap<>();

    public QuestTeam(UUID teamId, String teamName, UUID owner) {
        this.teamId = teamId;
        this.teamName = teamName;
        this.owner = owner;
        members.add(owner);
    }

    public UUID getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public UUID getOwner() {
        return owner;
    }

    public void setOwner(UUID owner) {
        // The previous owner stays in the member set; only the owner field changes.
        this.owner = owner;
        members.add(owner);
    }

    public boolean isOwner(UUID playerId) {
        return owner.equals(playerId);
    }

    /**
     * The live member set.
     */
    public Set<UUID> getMembers() {
        return members;
    }

    public int getMemberCount() {
        return members.size();
    }

    public boolean addMember(UUID playerId) {
        // Returns false, and changes nothing, when the player is already a member.
        return members.add(playerId);
    }

    public boolean removeMember(UUID playerId) {
        return members.remove(playerId);
    }

    public QuestProgress getSharedProgress(String key) {
        return sharedProgress.get(key);
    }

    public void setSharedProgress(String key, QuestProgress progress) {
        // Replaces any earlier record under the same key.
        sharedProgress.put(key, progress);
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("teamId", teamId.toString());
        json.addProperty("name", teamName);
        json.addProperty("owner", owner.toString());
        JsonArray memberArray = new JsonArray();
        for (UUID member : members) {
            memberArray.add(member.toString());
        }
        json.add("members", memberArray);
        JsonObject progressObj = new JsonObject();
        for (Map.Entry<String, QuestProgress> entry : sharedProgress.entrySet()) {
            progressObj.add(entry.getKey(), entry.getValue().toJson());
        }
        json.add("sharedProgress", progressObj);
        return json;
    }

    public static QuestTeam fromJson(JsonObject json) {
        QuestTeam team = new QuestTeam(
            UUID.fromString(json.get("teamId").getAsString()),
            json.get("name").getAsString(),
            UUID.fromString(json.get("owner").getAsString()));
        if (json.has("members")) {
            for (JsonElement element : json.getAsJsonArray("members")) {
                // The constructor has already added the owner, so an owner id repeated in the
                // array is ignored by the set and the owner stays first.
                team.members.add(UUID.fromString(element.getAsString()));
            }
        }
        // Teams saved without this key start with no progress records.
        if (json.has("sharedProgress")) {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("sharedProgress").entrySet()) {
                team.sharedProgress.put(entry.getKey(), QuestProgress.fromJson(entry.getValue().getAsJsonObject()));
            }
        }
        return team;
    }
}
