/*
 * Immutable pair of UUIDs, the team's and the joining player's, rather than live objects; both are
 * stored unchecked.
 */
package org.braretec.questory.api.events;

import java.util.UUID;

public class TeamMemberJoinedEvent {
    private final UUID teamId;
    private final UUID playerId;

    public TeamMemberJoinedEvent(UUID teamId, UUID playerId) {
        this.teamId = teamId;
        this.playerId = playerId;
    }

    public UUID getTeamId() { return teamId; }
    public UUID getPlayerId() { return playerId; }
}
