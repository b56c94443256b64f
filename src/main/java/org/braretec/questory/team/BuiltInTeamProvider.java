/*
 * Adapts TeamManager's locally stored QuestTeam objects to the ITeamProvider interface. It has the
 * lowest priority, 0, and is always available, so it serves as the fallback source. Every lookup
 * goes through the manager kept from the constructor, and an unknown team becomes null, false or
 * an empty set.
 */
package org.braretec.questory.team;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Answers from TeamManager's own teams. Built inside TeamManager's constructor, so it keeps the
 * passed manager instead of calling TeamManager.getInstance().
 */
public class BuiltInTeamProvider implements ITeamProvider {
    private final TeamManager manager;

    public BuiltInTeamProvider(TeamManager manager) {
        this.manager = manager;
    }

    @Override
    public String getProviderId() {
        return "questory:builtin";
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public UUID getTeamId(UUID playerId) {
        QuestTeam team = manager.getPlayerTeam(playerId);
        return team != null ? team.getTeamId() : null;
    }

    @Override
    public Set<UUID> getTeamMembers(UUID teamId) {
        QuestTeam team = manager.getTeam(teamId);
        // Returns a copy, so a caller that changes the returned set does not change the team's
        // live member set.
        return team != null ? new HashSet<>(team.getMembers()) : new HashSet<>();
    }

    @Override
    public String getTeamName(UUID teamId) {
        QuestTeam team = manager.getTeam(teamId);
        return team != null ? team.getTeamName() : null;
    }

    @Override
    public boolean isTeamOwner(UUID playerId, UUID teamId) {
        QuestTeam team = manager.getTeam(teamId);
        return team != null && team.isOwner(playerId);
    }
}
