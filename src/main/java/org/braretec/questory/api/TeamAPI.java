package org.braretec.questory.api;

import java.util.Set;
import java.util.UUID;

import org.braretec.questory.manager.QuestManager;
import org.braretec.questory.quest.Quest;
import org.braretec.questory.quest.QuestProgress;
import org.braretec.questory.team.ITeamProvider;

/**
 * Public API for team management and team quest operations.
 */
public class TeamAPI {
    
    // ===== Team Provider Management =====
    
    /**
     * Register a custom team provider.
     */
    public static void registerTeamProvider(ITeamProvider provider) {
        // Needs TeamManager to be initialized, which initQuestSystem does only when the team
        // system is enabled in config.
        org.braretec.questory.team.TeamManager.getInstance().registerProvider(provider);
    }
    
    /**
     * Get the active team provider.
     */
    public static ITeamProvider getActiveProvider() {
        return org.braretec.questory.team.TeamManager.getInstance().getActiveProvider();
    }
    
    // ===== Team Queries =====
    
    /**
     * Get a player's team ID.
     */
    public static UUID getPlayerTeamId(UUID playerId) {
        // All team queries delegate to the TeamManager singleton; null and missing-team handling
        // is whatever it returns.
        return org.braretec.questory.team.TeamManager.getInstance().getPlayerTeamId(playerId);
    }
    
    /**
     * Get all team members.
     */
    public static Set<UUID> getTeamMembers(UUID teamId) {
        return org.braretec.questory.team.TeamManager.getInstance().getTeamMembers(teamId);
    }
    
    /**
     * Get team name.
     */
    public static String getTeamName(UUID teamId) {
        return org.braretec.questory.team.TeamManager.getInstance().getTeamName(teamId);
    }
    
    /**
     * Check if a player is in a team.
     */
    public static boolean isInTeam(UUID playerId) {
        return org.braretec.questory.team.TeamManager.getInstance().isInTeam(playerId);
    }
    
    /**
     * Check if a player is the team owner.
     */
    public static boolean isTeamOwner(UUID playerId, UUID teamId) {
        return org.braretec.questory.team.TeamManager.getInstance().isTeamOwner(playerId, teamId);
    }
    
    // ===== Team Operations =====
    
    /**
     * Create a new team.
     */
    public static org.braretec.questory.team.QuestTeam createTeam(String name, UUID owner) {
        // Ownership and name rules are left to TeamManager; no checks are made here.
        return org.braretec.questory.team.TeamManager.getInstance().createTeam(name, owner);
    }
    
    /**
     * Delete a team.
     */
    public static boolean deleteTeam(UUID teamId) {
        return org.braretec.questory.team.TeamManager.getInstance().deleteTeam(teamId);
    }
    
    /**
     * Invite a player to a team.
     */
    public static boolean invitePlayer(UUID teamId, UUID playerId) {
        return org.braretec.questory.team.TeamManager.getInstance().invitePlayer(teamId, playerId);
    }
    
    /**
     * Accept a team invitation.
     */
    public static boolean acceptInvite(UUID playerId, UUID teamId) {
        return org.braretec.questory.team.TeamManager.getInstance().acceptInvite(playerId, teamId);
    }
    
    /**
     * Decline a team invitation.
     */
    public static boolean declineInvite(UUID playerId, UUID teamId) {
        return org.braretec.questory.team.TeamManager.getInstance().declineInvite(playerId, teamId);
    }
    
    /**
     * Leave a team.
     */
    public static boolean leaveTeam(UUID playerId) {
        return org.braretec.questory.team.TeamManager.getInstance().leaveTeam(playerId);
    }
    
    /**
     * Kick a player from a team.
     */
    public static boolean kickPlayer(UUID teamId, UUID playerId, UUID kickerId) {
        // kickerId is forwarded so TeamManager can decide whether the kicker is allowed to kick.
        return org.braretec.questory.team.TeamManager.getInstance().kickPlayer(teamId, playerId, kickerId);
    }
    
    /**
     * Get pending invitations for a player.
     */
    public static Set<UUID> getPendingInvites(UUID playerId) {
        return org.braretec.questory.team.TeamManager.getInstance().getPendingInvites(playerId);
    }
    
    /**
     * Get all teams.
     */
    public static java.util.Collection<org.braretec.questory.team.QuestTeam> getAllTeams() {
        return org.braretec.questory.team.TeamManager.getInstance().getAllTeams();
    }
    
    // ===== Quest Team Settings =====
    
    /**
     * Set team settings for a quest.
     */
    public static void setQuestTeamSettings(String questId, org.braretec.questory.team.TeamQuestSettings settings) {
        // An unknown quest id is silently ignored. Nothing is stored and nothing is reported.
        Quest quest = QuestManager.getInstance().getQuest(questId);
        if (quest != null) {
            quest.setTeamSettings(settings);
            // The quest is registered again after being changed, so QuestManager sees the new
            // settings.
            QuestManager.getInstance().registerQuest(quest);
        }
    }
    
    /**
     * Get team settings for a quest.
     */
    public static org.braretec.questory.team.TeamQuestSettings getQuestTeamSettings(String questId) {
        Quest quest = QuestManager.getInstance().getQuest(questId);
        // Returns null both for an unknown quest and for a quest that has no team settings.
        return quest != null ? quest.getTeamSettings() : null;
    }
    
    /**
     * Check if a quest is enabled for teams.
     */
    public static boolean isTeamQuestEnabled(String questId) {
        org.braretec.questory.team.TeamQuestSettings settings = getQuestTeamSettings(questId);
        // Unknown quests and quests without settings both count as not team-enabled.
        return settings != null && settings.isTeamEnabled();
    }
    
    // ===== Team Quest Progress =====
    
    /**
     * Get team quest progress for a specific quest.
     */
    public static QuestProgress getTeamProgress(UUID teamId, String questId) {
        return org.braretec.questory.team.TeamManager.getInstance().getTeamProgress(teamId, questId);
    }
    
    /**
     * Check if a team can complete a quest with its progress.
     */
    public static boolean canTeamCompleteQuest(UUID teamId, String questId) {
        Quest quest = QuestManager.getInstance().getQuest(questId);
        // An unknown quest gives false rather than an exception.
        if (quest == null) {
            return false;
        }
        
        QuestProgress progress = getTeamProgress(teamId, questId);
        // A team with no recorded progress for the quest cannot complete it.
        if (progress == null) {
            return false;
        }
        
        // Uses the same completion check as a single player, applied to the team's shared
        // progress.
        return quest.canComplete(progress);
    }
}
