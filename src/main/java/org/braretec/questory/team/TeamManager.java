/*
 * Holds the team state as a singleton: teams by id, the team each player belongs to, and pending
 * invites per player. Teams come from TeamStorage at initialize and are written back after each
 * change to membership. Queries such as getPlayerTeamId, getTeamMembers, getTeamName and isInTeam
 * go to the active ITeamProvider, while create, invite, join, leave, kick and progress work on the
 * local maps. The active provider is picked from the registered ones by the useExternalProvider
 * flag and the config. initialize must run before getInstance.
 */
package org.braretec.questory.team;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.braretec.questory.api.events.TeamCreatedEvent;
import org.braretec.questory.api.events.TeamEventBus;
import org.braretec.questory.api.events.TeamMemberJoinedEvent;
import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.quest.QuestProgress;
import org.braretec.questory.storage.TeamStorage;

public class TeamManager {
    private static TeamManager instance;
    
    private final Map<UUID, QuestTeam> teams = new HashMap<>();
    /**
     * Reverse index from member to team id. loadAll rebuilds it, and createTeam, acceptInvite,
     * leaveTeam, kickPlayer and deleteTeam update it alongside the team objects.
     */
    private final Map<UUID, UUID> playerTeamMap = new HashMap<>();
    /**
     * Maps a player id to the ids of the teams that invited them. Invites live only in memory and
     * are not saved.
     */
    private final Map<UUID, Set<UUID>> pendingInvites = new HashMap<>();
    /**
     * Kept sorted with the highest priority first, so the first match found in
     * updateActiveProvider is the highest-priority candidate.
     */
    private final List<ITeamProvider> teamProviders = new ArrayList<>();
    private ITeamProvider activeProvider;
    private final TeamStorage storage;
    private final boolean useExternalProvider;
    
    private TeamManager(Path dataPath, boolean useExternalProvider) {
        this.storage = new TeamStorage(dataPath);
        this.useExternalProvider = useExternalProvider;
        // updateActiveProvider reads QuestoryConfig during this call, so the config must be ready
        // before initialize. The built-in provider is added only if it reports itself available.
        registerProvider(new BuiltInTeamProvider(this));
    }
    
    public static void initialize(Path dataPath, boolean useExternalProvider) {
        // Later calls are ignored, even when they pass a different path or flag.
        if (instance == null) {
            instance = new TeamManager(dataPath, useExternalProvider);
            instance.loadAll();
        }
    }
    
    public static TeamManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("TeamManager not initialized!");
        }
        return instance;
    }
    
    public void registerProvider(ITeamProvider provider) {
        // Unavailable providers are dropped without a message.
        if (provider.isAvailable()) {
            teamProviders.add(provider);
            // The sort is stable and reversed, so priorities 10, 100 and 0 give the order 100, 10,
            // 0, and equal priorities keep their registration order.
            teamProviders.sort(Comparator.comparingInt(ITeamProvider::getPriority).reversed());
            // The choice is redone on each registration, so a provider added later can replace the
            // one picked earlier.
            updateActiveProvider();
            System.out.println("[Questory] Registered team provider: " + provider.getProviderId() + 
                             " (priority: " + provider.getPriority() + ")");
        }
    }
    
    private void updateActiveProvider() {
        QuestoryConfig config = QuestoryConfig.getInstance();
        
        if (useExternalProvider) {
            // A configured preferred id wins when a provider with that id is registered. Otherwise
            // the search below runs.
            if (config.teamPreferredProvider != null && !config.teamPreferredProvider.isEmpty()) {
                activeProvider = teamProviders.stream()
                    .filter(p -> p.getProviderId().equals(config.teamPreferredProvider))
                    .findFirst()
                    .orElse(null);
                
                if (activeProvider != null) {
                    System.out.println("[Questory] Active team provider: " + activeProvider.getProviderId() + " (preferred)");
                    return;
                }
            }
            
            // Takes the highest-priority provider that is not the built-in one. With A at 50 and
            // questory:builtin at 100, A is chosen.
            activeProvider = teamProviders.stream()
                .filter(p -> !p.getProviderId().equals("questory:builtin"))
                .findFirst()
                .orElse(null);
            
            // When no external provider exists and fallback is off, activeProvider stays null. Of
            // the methods that delegate to it, only buildExternalTeamSnapshot checks for that.
            if (activeProvider == null && config.teamFallbackToBuiltIn) {
                activeProvider = getBuiltInProvider();
            }
        } else {
            // With external providers turned off, the built-in one is used whatever the priorities
            // or config say.
            activeProvider = getBuiltInProvider();
        }
        
        if (activeProvider != null) {
            System.out.println("[Questory] Active team provider: " + activeProvider.getProviderId());
        } else {
            System.err.println("[Questory] No team provider available!");
        }
    }
    
    private ITeamProvider getBuiltInProvider() {
        // Throws IllegalStateException when the built-in provider was never added, for example
        // because its isAvailable() returned false.
        return teamProviders.stream()
            .filter(p -> p.getProviderId().equals("questory:builtin"))
            .findFirst()
            .orElseThrow(() -> new IllegalStateException("Built-in provider not found"));
    }
    
    public ITeamProvider getActiveProvider() {
        return activeProvider;
    }
    
    public void loadAll() {
        // Both maps are rebuilt from disk. pendingInvites is left as it is.
        teams.clear();
        playerTeamMap.clear();
        
        Map<UUID, QuestTeam> loadedTeams = storage.loadAllTeams();
        teams.putAll(loadedTeams);
        
        for (QuestTeam team : teams.values()) {
            for (UUID member : team.getMembers()) {
                // When a player appears in several team files, the last team iterated decides the
                // entry.
                playerTeamMap.put(member, team.getTeamId());
            }
        }
        
        System.out.println("[Questory] Loaded " + teams.size() + " teams");
    }
    
    public void saveAll() {
        storage.saveAllTeams(teams.values());
    }
    
    public QuestTeam createTeam(String name, UUID owner) {
        QuestoryConfig config = QuestoryConfig.getInstance();
        // Returns null when creation is disabled, so callers must handle null.
        if (!config.teamAllowCreation) {
            System.out.println("[Questory] Team creation is disabled in config");
            return null;
        }
        
        // The random id also becomes the team's file name in TeamStorage.
        UUID teamId = UUID.randomUUID();
        QuestTeam team = new QuestTeam(teamId, name, owner);
        teams.put(teamId, team);
        playerTeamMap.put(owner, teamId);
        storage.saveTeam(team);
        System.out.println("[Questory] Created team: " + name + " (owner: " + owner + ")");
        // A listener failure is only logged. The team stays created, saved and returned.
        try {
            TeamEventBus.post(new TeamCreatedEvent(team));
        } catch (Throwable t) {
            System.err.println("[Questory] Error firing TeamCreatedEvent: " + t.getMessage());
        }
        return team;
    }
    
    public boolean deleteTeam(UUID teamId) {
        // Removing first means an unknown id just returns false.
        QuestTeam team = teams.remove(teamId);
        if (team != null) {
            for (UUID member : team.getMembers()) {
                // Invites to this team stay in pendingInvites. acceptInvite then returns false for
                // them because the team lookup fails.
                playerTeamMap.remove(member);
            }
            storage.deleteTeam(teamId);
            System.out.println("[Questory] Deleted team: " + team.getTeamName());
            return true;
        }
        return false;
    }
    
    public QuestTeam getTeam(UUID teamId) {
        return teams.get(teamId);
    }
    
    public UUID getPlayerTeamId(UUID playerId) {
        // Asks the provider, not the local map. With an external provider active, this can differ
        // from getPlayerTeam, which reads playerTeamMap.
        return activeProvider.getTeamId(playerId);
    }
    
    public QuestTeam getPlayerTeam(UUID playerId) {
        UUID teamId = playerTeamMap.get(playerId);
        return teamId != null ? teams.get(teamId) : null;
    }
    
    public Set<UUID> getTeamMembers(UUID teamId) {
        return activeProvider.getTeamMembers(teamId);
    }
    
    public String getTeamName(UUID teamId) {
        return activeProvider.getTeamName(teamId);
    }
    
    public boolean isInTeam(UUID playerId) {
        return activeProvider.getTeamId(playerId) != null;
    }
    
    public boolean isTeamOwner(UUID playerId, UUID teamId) {
        return activeProvider.isTeamOwner(playerId, teamId);
    }

    // Build a lightweight snapshot for external teams when the built-in registry doesn't know them yet.
    public QuestTeam buildExternalTeamSnapshot(UUID teamId) {
        // Returns null with no active provider, which is the one case where the provider getters
        // below would fail.
        if (teamId == null || this.activeProvider == null) return null;
        QuestTeam local = teams.get(teamId);
        // A team already known locally is returned as the same object the rest of this class
        // changes.
        if (local != null) return local;

        // Resolve name from provider (fallback to short UUID if unavailable)
        String name = getTeamName(teamId);
        if (name == null || name.isEmpty()) {
            // For example, id 1b4e28ba-2fa1-11d2-883f-0016d3cca427 becomes "Team 1b4e28ba".
            name = "Team " + teamId.toString().substring(0, 8);
        }

        // Resolve members from provider
        Set<UUID> members = new HashSet<>(getTeamMembers(teamId));

        // Resolve owner (via provider), fallback to first member, or team id if none
        UUID owner = null;
        for (UUID pid : members) {
            try {
                // Members are asked in the set's iteration order, and the first one the provider
                // calls owner is kept. Exceptions from the provider count as not owner.
                if (isTeamOwner(pid, teamId)) { owner = pid; break; }
            } catch (Throwable ignored) {}
        }
        if (owner == null) {
            // Falls back to the first member in HashSet order, so which member becomes owner is
            // not fixed.
            if (!members.isEmpty()) owner = members.iterator().next();
            else owner = teamId; // absolute fallback
        }

        // Construct snapshot (without caching into local registry)
        QuestTeam snapshot = new QuestTeam(teamId, name, owner);
        for (UUID pid : members) {
            // The owner goes to the constructor and is skipped here, so it is not passed to
            // addMember a second time.
            if (!pid.equals(owner)) snapshot.addMember(pid);
        }
        // The snapshot is not put into teams, so each call builds a new object and changes to it
        // are never saved.
        return snapshot;
    }
    
    public boolean invitePlayer(UUID teamId, UUID playerId) {
        QuestTeam team = teams.get(teamId);
        // Only players not in a local team can be invited. Inviting again to the same team leaves
        // the set unchanged but still returns true.
        if (team != null && !playerTeamMap.containsKey(playerId)) {
            pendingInvites.computeIfAbsent(playerId, k -> new HashSet<>()).add(teamId);
            System.out.println("[Questory] Player " + playerId + " invited to team " + team.getTeamName());
            return true;
        }
        return false;
    }
    
    public boolean acceptInvite(UUID playerId, UUID teamId) {
        QuestoryConfig config = QuestoryConfig.getInstance();
        Set<UUID> invites = pendingInvites.get(playerId);
        if (invites != null && invites.contains(teamId)) {
            QuestTeam team = teams.get(teamId);
            if (team == null) return false;
            
            // Checked before the join. With teamMaxSize 4, a team of 4 refuses and a team of 3
            // accepts and grows to 4.
            if (team.getMemberCount() >= config.teamMaxSize) {
                System.out.println("[Questory] Team is full (max: " + config.teamMaxSize + ")");
                return false;
            }
            
            // Runs after the capacity check, so a refused join never makes the player leave.
            // Leaving may hand over or delete the old team, and the player ends up mapped to one
            // team only.
            leaveTeam(playerId);
            
            team.addMember(playerId);
            playerTeamMap.put(playerId, teamId);
            // Only this team's invite is used up. Invites from other teams stay pending.
            invites.remove(teamId);
            storage.saveTeam(team);
            
            System.out.println("[Questory] Player " + playerId + " joined team " + team.getTeamName());
            // Writes every team again, not just the one saved above.
            saveAll();
            try {
                TeamEventBus.post(new TeamMemberJoinedEvent(teamId, playerId));
            } catch (Throwable t) {
                System.err.println("[Questory] Error firing TeamMemberJoinedEvent: " + t.getMessage());
            }
            return true;
        }
        return false;
    }
    
    public boolean declineInvite(UUID playerId, UUID teamId) {
        Set<UUID> invites = pendingInvites.get(playerId);
        if (invites != null) {
            // Returns whether the invite existed.
            return invites.remove(teamId);
        }
        return false;
    }
    
    public boolean leaveTeam(UUID playerId) {
        // The mapping is removed even when the team record is missing, and in that case the method
        // returns false.
        UUID teamId = playerTeamMap.remove(playerId);
        if (teamId != null) {
            QuestTeam team = teams.get(teamId);
            if (team != null) {
                if (team.isOwner(playerId)) {
                    Set<UUID> members = team.getMembers();
                    // The leaving owner is taken out of this set before a successor is chosen, so
                    // the new owner is always another member.
                    members.remove(playerId);
                    if (members.isEmpty()) {
                        // With no one left, the team and its file are deleted.
                        deleteTeam(teamId);
                    } else {
                        // The successor is the first remaining member in the set's iteration
                        // order.
                        UUID newOwner = members.iterator().next();
                        team.setOwner(newOwner);
                        team.removeMember(playerId);
                        storage.saveTeam(team);
                    }
                } else {
                    team.removeMember(playerId);
                    storage.saveTeam(team);
                }
                System.out.println("[Questory] Player " + playerId + " left team " + team.getTeamName());
                return true;
            }
        }
        return false;
    }
    
    public boolean kickPlayer(UUID teamId, UUID playerId, UUID kickerId) {
        QuestTeam team = teams.get(teamId);
        // Only the owner may kick, and not themselves. An owner leaves through leaveTeam, which
        // hands over ownership.
        if (team != null && team.isOwner(kickerId) && !playerId.equals(kickerId)) {
            // removeMember returning false, as for a non-member, leaves the map and the file
            // untouched.
            if (team.removeMember(playerId)) {
                playerTeamMap.remove(playerId);
                storage.saveTeam(team);
                System.out.println("[Questory] Player " + playerId + " kicked from team " + team.getTeamName());
                return true;
            }
        }
        return false;
    }
    
    public Set<UUID> getPendingInvites(UUID playerId) {
        Set<UUID> invites = pendingInvites.get(playerId);
        // Returns a copy, so callers cannot change the stored invites. A player with no invites
        // gets an empty set.
        return invites != null ? new HashSet<>(invites) : Collections.emptySet();
    }
    
    public Collection<QuestTeam> getAllTeams() {
        // Returns a copy, so callers can iterate it while teams change.
        return new ArrayList<>(teams.values());
    }
    
    public QuestProgress getTeamProgress(UUID teamId, String key) {
        QuestTeam team = teams.get(teamId);
        if (team != null) {
            QuestProgress progress = team.getSharedProgress(key);
            // Missing progress is created and attached to the team, but it reaches disk only on
            // saveTeamProgress or another save of this team.
            if (progress == null) {
                progress = new QuestProgress(teamId);
                team.setSharedProgress(key, progress);
            }
            return progress;
        }
        return null;
    }
    
    public void saveTeamProgress(UUID teamId) {
        QuestTeam team = teams.get(teamId);
        if (team != null) {
            // Unknown team ids are ignored without a message.
            storage.saveTeam(team);
        }
    }
}
