package org.braretec.questory.api;

import java.util.UUID;

import org.braretec.questory.manager.QuestManager;
import org.braretec.questory.quest.Quest;
import org.braretec.questory.quest.QuestProgress;

/**
 * Public API for third-party mods to integrate with Questify quests.
 */
public class QuestoryAPI {
    
    /**
     * Register a custom requirement type.
     */
    public static void registerRequirementType(String type, RequirementFactory factory) {
        // Thin pass-through to the registry, so lookup and duplicate-type rules are whatever
        // RequirementRegistry applies.
        RequirementRegistry.register(type, factory);
    }
    
    /**
     * Register a custom reward type.
     */
    public static void registerRewardType(String type, RewardFactory factory) {
        RewardRegistry.register(type, factory);
    }
    
    /**
     * Get a quest by ID.
     */
    public static Quest getQuest(String questId) {
        // Delegates to the QuestManager singleton, so it depends on QuestManager.initialize having
        // run first.
        return QuestManager.getInstance().getQuest(questId);
    }
    
    /**
     * Get all registered quests.
     */
    public static java.util.Collection<Quest> getAllQuests() {
        return QuestManager.getInstance().getAllQuests();
    }
    
    /**
     * Get a player's quest progress.
     */
    public static QuestProgress getPlayerProgress(UUID playerId) {
        return QuestManager.getInstance().getProgress(playerId);
    }
    
    /**
     * Check if a player has completed a quest.
     */
    public static boolean hasCompletedQuest(UUID playerId, String questId) {
        QuestProgress progress = getPlayerProgress(playerId);
        // A player with no progress record counts as not having completed the quest, not as an
        // error.
        return progress != null && progress.isQuestCompleted(questId);
    }
    
    /**
     * Manually track progress for a custom requirement.
     */
    public static void trackCustomProgress(UUID playerId, String questId, String requirementId, int amount) {
        // Progress is keyed by requirementId only; questId is not passed on.
        QuestManager.getInstance().trackCustomProgress(playerId, requirementId, amount);
    }
    
    /**
     * Manually complete a quest for a player.
     */
    public static boolean completeQuest(net.minecraft.class_3222 player, String questId) {
        // Returns the QuestManager result unchanged.
        return QuestManager.getInstance().completeQuest(player, questId);
    }
    
    /**
     * Get all quests that are visible to a player.
     */
    public static java.util.List<Quest> getVisibleQuests(UUID playerId) {
        return QuestManager.getInstance().getVisibleQuests(playerId);
    }
    
    /**
     * Get all quests that a player can complete right now.
     */
    public static java.util.List<Quest> getCompletableQuests(UUID playerId) {
        return QuestManager.getInstance().getCompletableQuests(playerId);
    }
}
