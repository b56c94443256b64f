/*
 * Defines the queries TeamManager needs from any team source: a player's team id and a team's
 * members, name and owner, plus an id, priority and availability for choosing among sources.
 */
package org.braretec.questory.team;

import java.util.Set;
import java.util.UUID;

/**
 * A source of team membership. TeamManager picks the active provider by config and priority.
 */
public interface ITeamProvider {
    String getProviderId();

    /**
     * Higher wins when no preferred provider is configured.
     */
    int getPriority();

    boolean isAvailable();

    /**
     * null when the player is in no team.
     */
    UUID getTeamId(UUID playerId);

    /**
     * Never null; empty for an unknown team.
     */
    Set<UUID> getTeamMembers(UUID teamId);

    String getTeamName(UUID teamId);

    boolean isTeamOwner(UUID playerId, UUID teamId);
}
