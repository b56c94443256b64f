/*
 * Keeps the server's quest catalogue and each player's quest progress in one shared instance,
 * built by initialize and returned by getInstance. Quests, group lists, chapters and the group
 * tree are read from QuestStorage, while progress lives in a PlayerProgressStorage that can be
 * swapped per world. Game hooks call the track* methods, which scan every loaded quest, update
 * matching requirements in solo or team progress, save, post API events and, when a player object
 * is given, send a ProgressSyncPacket and check readiness. completeQuest grants rewards and
 * announces newly visible quests, and onPlayerJoin pushes quests, progress, chapters, config and
 * team data to the client. A per-player marker set stops ready and unlock notices from repeating.
 */
package org.braretec.questory.manager;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.braretec.questory.api.events.QuestEventBus;
import org.braretec.questory.api.events.QuestProgressEvent;
import org.braretec.questory.api.events.QuestStartedEvent;
import org.braretec.questory.api.events.QuestUnlockedEvent;
import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.events.QuestNotifications;
import org.braretec.questory.network.GroupTreeSyncPacket;
import org.braretec.questory.network.NetworkManager;
import org.braretec.questory.network.ProgressSyncPacket;
import org.braretec.questory.network.QuestSyncPacket;
import org.braretec.questory.quest.AdvancementRequirement;
import org.braretec.questory.quest.CommandRequirement;
import org.braretec.questory.quest.CraftingRequirement;
import org.braretec.questory.quest.CustomRequirement;
import org.braretec.questory.quest.EnergyRequirement;
import org.braretec.questory.quest.EntityKillRequirement;
import org.braretec.questory.quest.FluidRequirement;
import org.braretec.questory.quest.GroupNode;
import org.braretec.questory.quest.ItemRequirement;
import org.braretec.questory.quest.ItemTagRequirement;
import org.braretec.questory.quest.ObservationRequirement;
import org.braretec.questory.quest.Quest;
import org.braretec.questory.quest.QuestProgress;
import org.braretec.questory.quest.Requirement;
import org.braretec.questory.quest.Reward;
import org.braretec.questory.quest.StatisticRequirement;
import org.braretec.questory.storage.PlayerProgressStorage;
import org.braretec.questory.storage.QuestStorage;

/**
 * Every public method works on the maps of the one instance held in the static field; the private
 * constructor means instances only come from initialize.
 */
public class QuestManager {
    
    /**
     * Set once by initialize and never reset in this class, so a later initialize call with
     * another path has no effect.
     */
    private static QuestManager instance;
    /**
     * Maps quest id to quest. loadAll replaces it wholesale, and registerQuest and unregisterQuest
     * change one entry at a time while keeping questGroups in step.
     */
    private final Map<String, Quest> quests;
    private final QuestStorage questStorage;
    /**
     * Every progress read and save in this class goes through whichever storage is current at the
     * time of the call.
     */
    private PlayerProgressStorage progressStorage; // Non-final to allow reinitialization
    /**
     * Each list holds the ids of quests whose getGroup returned that key. Lists are not removed
     * when they become empty, so a group can stay listed with no quests in it.
     */
    private final Map<String, List<String>> questGroups; // group -> quest IDs
    // Chapters keyed by group (title)
    private Map<String, org.braretec.questory.quest.ChapterData> chaptersByGroup;
    /**
     * Stays null until a load returns a tree. A load that throws keeps the previous tree, because
     * the field is only assigned after loadGroupTree returns.
     */
    private GroupNode groupTree; // hierarchical groups and chapters layout
    /**
     * Keyed by player UUID, each set holds two kinds of entries: plain quest ids for quests
     * already announced as ready, and "unlocked_" plus the id for quests already announced as
     * unlocked. The set is removed on disconnect, and all sets are cleared on a storage reinit.
     */
    private final Map<UUID, Set<String>> notifiedCompletableQuests; // Track which quests we've already notified about

    /**
     * Null means stale. loadAll and rebuildRequirementIndices reset it, and getRequiredStatistics
     * rebuilds it on its next call.
     */
    private Set<String> cachedRequiredStatistics = null; // Cache for required statistics from quests
    // Indexed view of requirements to speed up repeated scans (observed ticks, etc.)
    private List<QuestRequirementRef> observationReqs = new ArrayList<>();
    /**
     * Mirrors !observationReqs.isEmpty(), so a caller can skip iterating the index after a single
     * boolean check.
     */
    private boolean hasObservationRequirements = false;
    
    /**
     * Only builds empty containers and storage objects. The quests themselves are loaded by
     * initialize, which calls loadAll right after construction. Quest storage and progress storage
     * start on the same dataPath until reinitializeProgressStorage moves progress elsewhere.
     */
    private QuestManager(Path dataPath) {
        this.quests = new HashMap<>();
        this.questStorage = new QuestStorage(dataPath);
        this.progressStorage = new PlayerProgressStorage(dataPath);
        this.questGroups = new HashMap<>();
        this.notifiedCompletableQuests = new HashMap<>();
        this.chaptersByGroup = new HashMap<>();
        this.groupTree = null;
    }
    
    /**
     * Track fluid submission toward all FluidRequirement matches for the given fluid id.
     * Updates only non-completed quests.
     */
    public void trackFluidProgress(UUID playerId, String fluidId, long amount) {
        // With no player object the team branch is never taken, so this form always tracks solo
        // progress and posts no events.
        trackFluidProgress(playerId, fluidId, amount, null);
    }

    /**
     * Track fluid submission and optionally publish API events if a player context is provided.
     */
    public void trackFluidProgress(UUID playerId, String fluidId, long amount, class_3222 player) {
        // Zero or negative amounts return before any lookup, so nothing is saved, posted or synced
        // for them.
        if (amount <= 0) return;
        Set<String> updatedQuests = new HashSet<>();
        for (Quest quest : quests.values()) {
            boolean isTeamQuest = false;
            try {
                // Team mode needs both the global switch and the quest's own team setting. Any
                // exception while checking, including one from getInstance, leaves the quest
                // treated as solo.
                var cfg = QuestoryConfig.getInstance();
                isTeamQuest = cfg.teamSystemEnabled && quest.getTeamSettings() != null && quest.getTeamSettings().isTeamEnabled();
            } catch (Throwable ignored) {}
            // Team progress is only used when a player is given. Without one, even a team quest is
            // tracked in the player's own progress.
            QuestProgress progress = (isTeamQuest && player != null)
                ? org.braretec.questory.team.TeamQuestHelper.getQuestProgress(playerId, quest)
                : getProgress(playerId);
            // A null progress or an already completed quest is skipped, so completed quests never
            // gain more fluid.
            if (progress == null || progress.isQuestCompleted(quest.getId())) continue;
            
            for (Requirement req : quest.getRequirements()) {
                // Fluid ids are compared exactly, so the caller must pass the same form that the
                // requirement stores.
                if (req instanceof FluidRequirement fr && fr.getFluidId().equals(fluidId)) {
                    int old = progress.getRequirementProgress(quest.getId(), req);
                    // Measured before the update so the move from no progress at all to some can
                    // be detected below and reported with QuestStartedEvent.
                    boolean anyBefore = hasAnyProgress(progress, quest);
                    // The cap limits the requirement's target to 0..Integer.MAX_VALUE, so the cast
                    // below cannot overflow. Example: with a target of 1000, 400 stored and 2500
                    // submitted, next = min(1000, 2900) = 1000. A negative target caps at 0.
                    long cap = Math.min(Integer.MAX_VALUE, Math.max(0, fr.getAmount()));
                    long next = Math.min(cap, old + Math.max(1L, amount));
                    progress.setRequirementProgress(quest.getId(), req, (int) next);
                    // Read back instead of reusing next, so the events report what the progress
                    // object actually stored.
                    int now = progress.getRequirementProgress(quest.getId(), req);
                    // Added even when the value did not change, so the sync pass below still runs
                    // for a requirement that was already at its cap.
                    updatedQuests.add(quest.getId());
                    
                    // Team progress is written through TeamManager by the player's team id. A
                    // player without a team, or any exception, means nothing is written on this
                    // branch.
                    if (isTeamQuest && player != null) {
                        try {
                            UUID teamId = org.braretec.questory.team.TeamManager.getInstance().getPlayerTeamId(playerId);
                            if (teamId != null) {
                                org.braretec.questory.team.TeamManager.getInstance().saveTeamProgress(teamId);
                            }
                        } catch (Throwable ignored) {}
                    } else {
                        // Saves once per matching requirement, so a quest with several matching
                        // requirements is written several times in one call.
                        progressStorage.saveProgress(progress);
                    }
                    
                    // Events need a player object, so calls without one update and save silently.
                    if (player != null && now != old) {
                        QuestEventBus.post(new QuestProgressEvent(player, quest, req, old, now));
                        if (!anyBefore && now > 0) {
                            QuestEventBus.post(new QuestStartedEvent(player, quest));
                        }
                    }
                }
            }
        }
        
        // This pass runs once per updated quest after every requirement has been processed, so
        // each quest's final state is what gets synced and checked for readiness.
        if (player != null && !updatedQuests.isEmpty()) {
            for (String qid : updatedQuests) {
                Quest q = getQuest(qid);
                if (q == null) continue;
                boolean isTeamQuest = false;
                try {
                    var cfg = QuestoryConfig.getInstance();
                    isTeamQuest = cfg.teamSystemEnabled && q.getTeamSettings() != null && q.getTeamSettings().isTeamEnabled();
                } catch (Throwable ignored) {}
                // Fetched again per quest because team status is recomputed here, and solo and
                // team progress are different objects. One packet is sent for each updated quest.
                QuestProgress toSync = isTeamQuest
                    ? org.braretec.questory.team.TeamQuestHelper.getQuestProgress(player.method_5667(), q)
                    : getProgress(player.method_5667());
                if (toSync != null) NetworkManager.sendToClient(player, new ProgressSyncPacket(toSync));
                // Called even when toSync is null, because notifyQuestReadyOnce returns early on
                // null progress.
                notifyQuestReadyOnce(player, toSync, q);
            }
        }
    }
    
    /**
     * With no player object only solo progress is updated, and no events, sync or ready notices
     * follow.
     */
    public void trackEnergyProgress(UUID playerId, long amount) {
        trackEnergyProgress(playerId, amount, null);
    }

    public void trackEnergyProgress(UUID playerId, long amount, class_3222 player) {
        if (amount <= 0) return;
        Set<String> updatedQuests = new HashSet<>();
        // Energy carries no id to match, so every EnergyRequirement of every open quest receives
        // the full amount.
        for (Quest quest : quests.values()) {
            boolean isTeamQuest = false;
            try {
                var cfg = QuestoryConfig.getInstance();
                isTeamQuest = cfg.teamSystemEnabled && quest.getTeamSettings() != null && quest.getTeamSettings().isTeamEnabled();
            } catch (Throwable ignored) {}
            QuestProgress progress = (isTeamQuest && player != null)
                ? org.braretec.questory.team.TeamQuestHelper.getQuestProgress(playerId, quest)
                : getProgress(playerId);
            if (progress == null || progress.isQuestCompleted(quest.getId())) continue;
            for (Requirement req : quest.getRequirements()) {
                if (req instanceof EnergyRequirement er) {
                    int old = progress.getRequirementProgress(quest.getId(), req);
                    boolean anyBefore = hasAnyProgress(progress, quest);
                    // Same clamp as for fluids. Example: a target of 500 with 300 stored and 1000
                    // supplied stores min(500, 1300) = 500.
                    long cap = Math.min(Integer.MAX_VALUE, Math.max(0, er.getAmount()));
                    long next = Math.min(cap, old + Math.max(1L, amount));
                    progress.setRequirementProgress(quest.getId(), req, (int) next);
                    int now = progress.getRequirementProgress(quest.getId(), req);
                    updatedQuests.add(quest.getId());
                    if (isTeamQuest && player != null) {
                        try {
                            UUID teamId = org.braretec.questory.team.TeamManager.getInstance().getPlayerTeamId(playerId);
                            // A team id is needed to persist team progress. If the lookup yields
                            // none, the change stays only in the team progress object returned by
                            // TeamQuestHelper.
                            if (teamId != null) org.braretec.questory.team.TeamManager.getInstance().saveTeamProgress(teamId);
                        } catch (Throwable ignored) {}
                    } else {
                        progressStorage.saveProgress(progress);
                    }
                    if (player != null && now != old) {
                        QuestEventBus.post(new QuestProgressEvent(player, quest, req, old, now));
                        if (!anyBefore && now > 0) QuestEventBus.post(new QuestStartedEvent(player, quest));
                    }
                }
            }
        }
        if (player != null && !updatedQuests.isEmpty()) {
            for (String qid : updatedQuests) {
                Quest q = getQuest(qid);
                if (q == null) continue;
                boolean isTeamQuest = false;
                try {
                    var cfg = QuestoryConfig.getInstance();
                    isTeamQuest = cfg.teamSystemEnabled && q.getTeamSettings() != null && q.getTeamSettings().isTeamEnabled();
                } catch (Throwable ignored) {}
                // Re-evaluated per quest, like the fluid sync pass, so a mix of team and solo
                // quests each sync their own progress object.
                QuestProgress toSync = isTeamQuest
                    ? org.braretec.questory.team.TeamQuestHelper.getQuestProgress(player.method_5667(), q)
                    : getProgress(player.method_5667());
                if (toSync != null) NetworkManager.sendToClient(player, new ProgressSyncPacket(toSync));
                notifyQuestReadyOnce(player, toSync, q);
            }
        }
    }

    /**
     * Returns true once any requirement of the quest has a positive stored value. A null quest
     * gives false, while progress is read without a null check.
     */
    public boolean hasAnyProgress(QuestProgress progress, Quest quest) {
        if (quest == null) return false;
        for (Requirement r : quest.getRequirements()) {
            if (progress.getRequirementProgress(quest.getId(), r) > 0) return true;
        }
        return false;
    }
    
    /**
     * Initialize the quest manager singleton
     */
    public static void initialize(Path dataPath) {
        // Only the first call builds the instance and loads it. Later calls are ignored even if
        // they pass another path.
        if (instance == null) {
            instance = new QuestManager(dataPath);
            instance.loadAll();
        }
    }
    
    /** Normalize statistic identifiers to a namespaced form.
     *  - Lowercases the input
     *  - Adds "minecraft:" if no namespace present
     */
    private static String normalizeStatId(String id) {
        // Examples: "Jump" becomes "minecraft:jump", " mymod:Foo " becomes "mymod:foo", and null
        // or blank input gives an empty string.
        if (id == null) return "";
        String s = id.trim().toLowerCase(java.util.Locale.ROOT);
        if (s.isEmpty()) return s;
        if (!s.contains(":")) {
            s = "minecraft:" + s;
        }
        return s;
    }
    
    public static QuestManager getInstance() {
        // Fails fast with IllegalStateException when called before initialize.
        if (instance == null) {
            throw new IllegalStateException("QuestManager not initialized!");
        }
        return instance;
    }
    
    /**
     * Reinitialize the progress storage with a new path.
     */
    public void reinitializeProgressStorage(Path worldDataPath) {
        System.out.println("[Questory] Reinitializing progress storage for world: " + worldDataPath);
        // Save any pending progress from current storage
        if (progressStorage != null) {
            // The old storage is flushed and emptied before it is replaced, so progress held only
            // in its cache is written to the old location instead of being dropped with the
            // object.
            progressStorage.saveAll();
            progressStorage.clearCache();
        }
        // Create new storage with the world path
        this.progressStorage = new PlayerProgressStorage(worldDataPath);
        // Clear notification cache for the new world
        this.notifiedCompletableQuests.clear();
        System.out.println("[Questory] Progress storage reinitialized successfully");
    }
    
    /**
     * Load all quests and progress from storage
     */
    public void loadAll() {
        // Clearing first makes each load a full replacement: quests deleted from disk disappear
        // from memory and group lists are rebuilt from scratch.
        quests.clear();
        questGroups.clear();
        cachedRequiredStatistics = null; // Clear statistics cache
        
        // Load quests
        Map<String, Quest> loadedQuests = questStorage.loadAllQuests();
        quests.putAll(loadedQuests);
        
        // Organize by group
        for (Quest quest : quests.values()) {
            String group = quest.getGroup();
            // Quests that share a group string end up in one list in HashMap iteration order, so
            // the order within a group does not follow the files.
            questGroups.computeIfAbsent(group, k -> new ArrayList<>()).add(quest.getId());
        }
        
        // Load chapters
        chaptersByGroup.clear();
        // Chapters are keyed by whatever map the storage returns. updateChapterData keys them by
        // title, so both paths should agree on titles.
        Map<String, org.braretec.questory.quest.ChapterData> loadedChapters = questStorage.loadAllChapters();
        chaptersByGroup.putAll(loadedChapters);

        // Load group tree layout
        try {
            // Loaded after quests and chapters. If this throws, the quests and chapters already
            // loaded stay in place, and the previous groupTree is kept.
            var gt = questStorage.loadGroupTree();
            groupTree = gt;
            if (gt != null) {
                System.out.println("[Questory] Loaded group tree with " + gt.getChildren().size() + " top-level sections");
            }
        } catch (Throwable t) {
            System.err.println("[Questory] Failed to load group tree: " + t.getMessage());
        }
        
        // If no quests exist, create example quest
        if (quests.isEmpty()) {
            System.out.println("No quests found, creating example quest...");
            // After writing the example quest the method calls itself to load it. That inner call
            // logs and rebuilds the indices, and the outer call then logs and rebuilds again with
            // the same data.
            questStorage.createExampleQuest();
            loadAll();
        }
        
        System.out.println("Quest system loaded: " + quests.size() + " quests in " + questGroups.size() + " groups");
        // Run last so the observation index and the reset statistics cache reflect the quests just
        // loaded.
        rebuildRequirementIndices();
    }
    
    /**
     * Get the list of statistics required by all quests.
     */
    public Set<String> getRequiredStatistics() {
        // Built on the first call after each reset by scanning every requirement of every quest.
        // Example: requirements for "Jump" and "minecraft:jump" collapse into one entry,
        // "minecraft:jump". The same set object is returned until the next reset.
        if (cachedRequiredStatistics == null) {
            // Build the set of required statistics from all quests
            cachedRequiredStatistics = new HashSet<>();
            for (Quest quest : quests.values()) {
                for (Requirement req : quest.getRequirements()) {
                    if (req instanceof StatisticRequirement statReq) {
                        cachedRequiredStatistics.add(normalizeStatId(statReq.getStatistic()));
                    }
                }
            }
            System.out.println("[Questory] Cached " + cachedRequiredStatistics.size() + " required statistics from quests");
        }
        return cachedRequiredStatistics;
    }
    
    /**
     * Save all quests and progress to storage
     */
    public void saveAll() {
        // Writes the whole quest catalogue and then whatever the current progress storage holds.
        questStorage.saveAllQuests(quests.values());
        progressStorage.saveAll();
    }
    
    /**
     * Save a specific player's progress to storage immediately.
     */
    public void savePlayerProgress(QuestProgress progress) {
        // A null progress is ignored instead of being passed on to storage.
        if (progress != null) {
            progressStorage.saveProgress(progress);
        }
    }
    
    /**
     * Reload all quests and progress
     */
    public void reload() {
        // Saving first keeps in-memory edits, which loadAll would otherwise drop when it clears
        // the maps and reads them again.
        saveAll();
        loadAll();
    }
    
    // ==================== QUEST MANAGEMENT ====================
    
    public Quest getQuest(String questId) {
        // Returns null for an unknown id. The callers in this class check for that before using
        // the quest.
        return quests.get(questId);
    }
    
    public Collection<Quest> getAllQuests() {
        // Returns a new list, so callers can iterate it or change it without touching the quest
        // map.
        return new ArrayList<>(quests.values());
    }

    /** Update only the visual position of a quest. */
    public void updateQuestPosition(String questId, int x, int y) {
        // Unknown ids are ignored. Only this quest is rewritten to storage, and group lists and
        // indices are left alone because only its coordinates change.
        Quest quest = quests.get(questId);
        if (quest == null) return;
        quest.setX(x);
        quest.setY(y);
        questStorage.saveQuest(quest);
    }
    
    public List<Quest> getQuestsByGroup(String group) {
        List<String> questIds = questGroups.get(group);
        // An unknown group gives an immutable empty list.
        if (questIds == null) return Collections.emptyList();
        
        // Ids whose quest is no longer in the map are dropped, so the result never contains nulls.
        return questIds.stream()
                .map(quests::get)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /** Returns all loaded chapters. */
    public Collection<org.braretec.questory.quest.ChapterData> getAllChapters() {
        // Returns a copy of the values.
        return chaptersByGroup == null ? Collections.emptyList() : new ArrayList<>(chaptersByGroup.values());
    }

    /** Returns the current group tree (may be null). */
    public GroupNode getGroupTree() {
        return groupTree;
    }

    /** Updates or creates chapter metadata for a specific group. */
    public void updateChapterData(org.braretec.questory.quest.ChapterData chapter) {
        // Chapters are keyed by title, so a null or blank title is ignored, and a second chapter
        // with the same title replaces the first in memory before being saved.
        if (chapter == null || chapter.getTitle() == null || chapter.getTitle().isBlank()) return;
        if (chaptersByGroup == null) chaptersByGroup = new HashMap<>();
        chaptersByGroup.put(chapter.getTitle(), chapter);
        questStorage.saveChapter(chapter);
    }
    
    public Set<String> getQuestGroups() {
        // A copy of the keys, including groups whose lists were emptied by unregistering or moving
        // quests.
        return new HashSet<>(questGroups.keySet());
    }
    
    public void registerQuest(Quest quest) {
        // put returns the quest previously stored under the same id, and that is how a
        // re-registered quest is found and pulled out of its old group's list.
        Quest previous = quests.put(quest.getId(), quest);
        // Example: re-registering q1 with group "Mining" when it was in "Intro" removes q1 from
        // Intro and adds it to Mining. Re-registering it in the same group removes it and adds it
        // back, leaving one entry.
        if (previous != null && questGroups.containsKey(previous.getGroup())) questGroups.get(previous.getGroup()).remove(quest.getId());
        String group = quest.getGroup();
        questGroups.computeIfAbsent(group, k -> new ArrayList<>()).add(quest.getId());
        questStorage.saveQuest(quest);
        // Rebuilding here keeps the observation index and the statistics cache in step with the
        // new or changed quest's requirements.
        rebuildRequirementIndices();
    }
    
    public void unregisterQuest(String questId) {
        // An unknown id changes nothing in the maps or in storage, but the indices below are still
        // rebuilt.
        Quest quest = quests.remove(questId);
        if (quest != null) {
            String group = quest.getGroup();
            List<String> groupQuests = questGroups.get(group);
            if (groupQuests != null) {
                groupQuests.remove(questId);
            }
            questStorage.deleteQuest(questId);
        }
        rebuildRequirementIndices();
    }

    // Rebuild indexed lists of requirements that need periodic scanning (e.g., observation ticks)
    public void rebuildRequirementIndices() {
        // A fresh list is built and then swapped in, so a list returned earlier by
        // getObservationRequirements keeps its old contents instead of changing under a caller.
        List<QuestRequirementRef> obs = new ArrayList<>();
        cachedRequiredStatistics = null; // quests added or removed may change the required statistics
        for (Quest q : quests.values()) {
            // Null quests and null requirement lists are skipped, so the index can be built from
            // any map state.
            if (q == null || q.getRequirements() == null) continue;
            for (Requirement r : q.getRequirements()) {
                if (r instanceof ObservationRequirement) {
                    obs.add(new QuestRequirementRef(q, r));
                }
            }
        }
        this.observationReqs = obs;
        // Set from the same list that was just assigned, so the flag and the list always agree
        // after a rebuild.
        this.hasObservationRequirements = !obs.isEmpty();
    }

    public List<QuestRequirementRef> getObservationRequirements() {
        // Returns the current index list itself. Each rebuild replaces it rather than editing it.
        return observationReqs;
    }

    public boolean hasObservationRequirements() {
        return hasObservationRequirements;
    }

    // Simple internal holder for indexed requirements
    public static class QuestRequirementRef {
        /**
         * Pairs a requirement with the quest that owns it, so scans of the index reach both
         * without searching the quest map.
         */
        public final Quest quest;
        public final Requirement requirement;
        public QuestRequirementRef(Quest quest, Requirement requirement) {
            this.quest = quest;
            this.requirement = requirement;
        }
    }
    
    // ==================== PROGRESS MANAGEMENT ====================
    
    public QuestProgress getProgress(UUID playerId) {
        // Delegates to the current storage, so after reinitializeProgressStorage it reads from the
        // new world path.
        return progressStorage.getProgress(playerId);
    }
    
    /**
     * Get all quests that should be visible to a player
     */
    public List<Quest> getVisibleQuests(UUID playerId) {
        // Each quest decides its own visibility against the player's solo progress.
        QuestProgress progress = getProgress(playerId);
        return quests.values().stream()
                .filter(q -> q.isVisible(progress))
                .collect(Collectors.toList());
    }
    
    /**
     * Get all quests that can be completed by a player
     */
    public List<Quest> getCompletableQuests(UUID playerId) {
        QuestProgress progress = getProgress(playerId);
        // Keeps quests whose requirements are met but that are not yet marked completed, using
        // solo progress only.
        return quests.values().stream()
                .filter(q -> q.canComplete(progress) && !progress.isQuestCompleted(q.getId()))
                .collect(Collectors.toList());
    }
    
    /**
     * Attempt to complete a quest for a player
     * Returns true if successful
     */
    public boolean completeQuest(class_3222 player, String questId) {
        Quest quest = getQuest(questId);
        if (quest == null) return false;

        // Respect team settings: only complete via team path when enabled AND allowed
        try {
            var cfg = QuestoryConfig.getInstance();
            // Team-enabled quests return the team helper's result directly and skip every solo
            // step below.
            if (cfg.teamSystemEnabled && quest.getTeamSettings() != null && quest.getTeamSettings().isTeamEnabled()) {
                return org.braretec.questory.team.TeamQuestHelper.completeTeamQuest(player, quest);
            }
        } catch (Throwable t) {
            // An exception from the config lookup or from the team helper falls through to the
            // solo path, so the quest may then be completed on the player's own progress.
            System.err.println("[Questory] Team completion error, falling back to solo: " + t.getMessage());
        }

        // Solo path
        QuestProgress progress = getProgress(player.method_5667());
        // A completed quest returns false, so claiming it twice neither grants rewards nor posts
        // events again.
        if (progress.isQuestCompleted(questId)) return false;
        if (!quest.canComplete(progress)) return false;

        // Recorded before the events below, so the completion time read for QuestCompletedEvent
        // already exists.
        progress.completeQuest(questId);
        // The claim flag guards rewards separately from completion, so progress that already
        // carries a claim for this id is completed without granting the rewards again.
        if (!progress.hasClaimedReward(questId)) {
            for (Reward reward : quest.getRewards()) reward.grant(player);
            progress.claimReward(questId);
            QuestEventBus.post(new org.braretec.questory.api.events.RewardClaimedEvent(player, quest));
        }
        // Removes the ready marker for this quest id. The unlock marker for the same quest stays.
        clearQuestNotification(player.method_5667(), questId);
        QuestNotifications.notifyQuestClaimed(player, quest);
        QuestEventBus.post(new org.braretec.questory.api.events.QuestCompletedEvent(player, quest, progress.getCompletionTime(questId)));
        // Saved before the client sync and before the unlock scan, so the stored state already
        // includes the completion and claim.
        progressStorage.saveProgress(progress);
        NetworkManager.sendToClient(player, new ProgressSyncPacket(progress));
        checkForNewlyUnlockedQuests(player, progress);
        try {
            // Errors from the daily quest hook are logged and do not change the true result,
            // because the completion is already saved.
            DailyQuestManager.getInstance().onQuestCompleted(player, quest);
        } catch (Throwable t) {
            System.err.println("[Questory] DailyQuestManager onQuestCompleted error: " + t.getMessage());
        }
        return true;
    }
    
    /**
     * Check for newly unlocked quests and notify the player
     */
    private void checkForNewlyUnlockedQuests(class_3222 player, QuestProgress progress) {
        // This announces every visible, uncompleted quest that has no marker yet; quests visible at
        // join got their marker then. It runs after the completion is recorded, so visibility is
        // evaluated with it.
        for (Quest quest : quests.values()) {
            // Completed quests are never announced, even if they are still visible.
            if (progress.isQuestCompleted(quest.getId())) continue;
            if (!quest.isVisible(progress)) continue;
            
            // This quest is now visible - check if we already notified
            Set<String> notified = notifiedCompletableQuests.get(player.method_5667());
            // Unlock markers are never removed by clearQuestNotification. They last until
            // disconnect or a storage reinit, and onPlayerJoin sets them again for visible quests.
            if (notified != null && notified.contains("unlocked_" + quest.getId())) {
                continue;
            }
            
            // New quest unlocked!
            QuestNotifications.notifyQuestUnlocked(player, quest);
            // The notice and the event go out before the marker is stored, and the marker then
            // suppresses repeats on later completions.
            QuestEventBus.post(new QuestUnlockedEvent(player, quest));
            
            // Track that we notified
            if (notified == null) {
                notified = new HashSet<>();
                // The set is created here if the player has none yet, for example after it was
                // removed on disconnect.
                notifiedCompletableQuests.put(player.method_5667(), notified);
            }
            notified.add("unlocked_" + quest.getId());
        }
    }
    
    /**
     * Update progress for item-based quests
     */
    public void trackItemProgress(UUID playerId, String itemId, int amount) {
        trackItemProgress(playerId, itemId, amount, null);
    }
    
    /**
     * Update progress for item-based quests with player for sync
     */
    public void trackItemProgress(UUID playerId, String itemId, int amount, class_3222 player) {
        // These lines print on every call, quest and requirement with no debug switch, unlike the
        // crafting and statistic paths, which print only in debug mode.
        System.out.println("[Questory Debug] trackItemProgress called: playerId=" + playerId + ", itemId=" + itemId + ", amount=" + amount);
        System.out.println("[Questory Debug] Total quests loaded: " + quests.size());
        Set<String> updatedQuests = new HashSet<>();
        
        for (Quest quest : quests.values()) {
            System.out.println("[Questory Debug] Checking quest: " + quest.getId());
            boolean isTeamQuest = false;
            try {
                var cfg = QuestoryConfig.getInstance();
                isTeamQuest = cfg.teamSystemEnabled && quest.getTeamSettings() != null && quest.getTeamSettings().isTeamEnabled();
            } catch (Throwable ignored) {}
            QuestProgress progress = (isTeamQuest && player != null)
                ? org.braretec.questory.team.TeamQuestHelper.getQuestProgress(playerId, quest)
                : getProgress(playerId);
            if (progress == null || progress.isQuestCompleted(quest.getId())) continue;
            
            for (Requirement req : quest.getRequirements()) {
                System.out.println("[Questory Debug] Checking requirement: type=" + req.getType());
                if (req instanceof ItemRequirement itemReq) {
                    System.out.println("[Questory Debug] ItemRequirement found: item=" + itemReq.getItem() + ", looking for=" + itemId + ", match=" + itemReq.getItem().equals(itemId));
                    // Item ids are compared exactly with no normalization, so "stone" does not
                    // match a requirement for "minecraft:stone".
                    if (itemReq.getItem().equals(itemId)) {
                        int oldProgress = progress.getRequirementProgress(quest.getId(), req);
                        boolean questHadAnyBefore = hasAnyProgress(progress, quest);
                        // Adds the raw amount. This method has no guard or clamp, so any limit or
                        // handling of negative amounts rests with QuestProgress.
                        progress.addRequirementProgress(quest.getId(), req, amount);
                        int newProgress = progress.getRequirementProgress(quest.getId(), req);
                        System.out.println("[Questory Debug] Updated quest " + quest.getId() + " progress from " + oldProgress + " to " + newProgress);
                        updatedQuests.add(quest.getId());
                        
                        // For team quests, update team progress and save
                        if (isTeamQuest && player != null) {
                            try {
                                UUID teamId = org.braretec.questory.team.TeamManager.getInstance().getPlayerTeamId(playerId);
                                if (teamId != null) {
                                    org.braretec.questory.team.TeamManager.getInstance().saveTeamProgress(teamId);
                                }
                            } catch (Throwable ignored) {}
                        } else {
                            progressStorage.saveProgress(progress);
                        }
                        
                        // API: per-requirement progress event with real old/new values
                        if (player != null && newProgress != oldProgress) {
                            QuestEventBus.post(new QuestProgressEvent(player, quest, req, oldProgress, newProgress));
                            if (!questHadAnyBefore && newProgress > 0) {
                                QuestEventBus.post(new QuestStartedEvent(player, quest));
                            }
                        }
                    }
                }
            }
        }
        
        // Send updates to player and check for completable quests
        if (player != null && !updatedQuests.isEmpty()) {
            // Send updated progress to client
            for (String questId : updatedQuests) {
                Quest quest = getQuest(questId);
                if (quest != null) {
                    boolean isTeamQuest = false;
                    try {
                        var cfg = QuestoryConfig.getInstance();
                        isTeamQuest = cfg.teamSystemEnabled && quest.getTeamSettings() != null && quest.getTeamSettings().isTeamEnabled();
                    } catch (Throwable ignored) {}
                    QuestProgress progressToSync = isTeamQuest
                        ? org.braretec.questory.team.TeamQuestHelper.getQuestProgress(player.method_5667(), quest)
                        : getProgress(player.method_5667());
                    if (progressToSync != null) {
                        NetworkManager.sendToClient(player, new ProgressSyncPacket(progressToSync));
                    }
                    notifyQuestReadyOnce(player, progressToSync, quest);
                }
            }
        }
    }
    
    /**
     * Update progress for item tag-based quests
     */
    public void trackItemTagProgress(UUID playerId, String itemId, int amount, class_3222 player) {
        // First check if this item matches any item tags
        // We need to use the actual item registry to get the item and check its tags
        try {
            // Get the item from the registry
            net.minecraft.class_1792 item = net.minecraft.class_7923.field_41178.method_10223(new net.minecraft.class_2960(itemId));
            // A null lookup result ends the call before any quest is scanned. An exception during
            // the lookup or the scan ends it through the outer catch, and requirements updated
            // before that keep their changes.
            if (item == null) return;
            
            Set<String> updatedQuests = new HashSet<>();
            
            for (Quest quest : quests.values()) {
                boolean isTeamQuest = false;
                try {
                    var cfg = QuestoryConfig.getInstance();
                    isTeamQuest = cfg.teamSystemEnabled && quest.getTeamSettings() != null && quest.getTeamSettings().isTeamEnabled();
                } catch (Throwable ignored) {}
                QuestProgress progress = (isTeamQuest && player != null)
                    ? org.braretec.questory.team.TeamQuestHelper.getQuestProgress(playerId, quest)
                    : getProgress(playerId);
                if (progress == null || progress.isQuestCompleted(quest.getId())) continue;
                
                for (Requirement req : quest.getRequirements()) {
                    // Only tag requirements flagged to consume are counted here.
                    if (req instanceof ItemTagRequirement tagReq && tagReq.shouldConsume()) {
                        // Check if this item has the required tag
                        try {
                            // Tag ids are parsed per requirement on every call. A malformed tag
                            // throws and is caught below, which skips just that requirement.
                            String tagId = tagReq.getTag();
                            // Create a TagKey from the string
                            net.minecraft.class_6862<net.minecraft.class_1792> key = net.minecraft.class_6862.method_40092(
                                net.minecraft.class_7924.field_41197, 
                                new net.minecraft.class_2960(tagId)
                            );
                            // Check if the item is in the tag
                            if (item.method_40131().method_40220(key)) {
                                int old = progress.getRequirementProgress(quest.getId(), req);
                                boolean anyBefore = hasAnyProgress(progress, quest);
                                // Adds the raw amount like item tracking does, with no clamp in
                                // this method.
                                progress.addRequirementProgress(quest.getId(), req, amount);
                                int now = progress.getRequirementProgress(quest.getId(), req);
                                updatedQuests.add(quest.getId());
                                
                                if (isTeamQuest && player != null) {
                                    try {
                                        UUID teamId = org.braretec.questory.team.TeamManager.getInstance().getPlayerTeamId(playerId);
                                        if (teamId != null) org.braretec.questory.team.TeamManager.getInstance().saveTeamProgress(teamId);
                                    } catch (Throwable ignored) {}
                                } else {
                                    // Solo saves happen per matching requirement, the same as in
                                    // the other team-aware trackers.
                                    progressStorage.saveProgress(progress);
                                }
                                
                                if (player != null && now != old) {
                                    QuestEventBus.post(new QuestProgressEvent(player, quest, req, old, now));
                                    if (!anyBefore && now > 0) QuestEventBus.post(new QuestStartedEvent(player, quest));
                                }
                            }
                        } catch (Throwable e) {
                            // Skip this tag if it's invalid
                        }
                    }
                }
            }
            
            // The sync pass matches the other team-aware trackers: team status is recomputed and
            // one packet is sent per updated quest.
            if (player != null && !updatedQuests.isEmpty()) {
                for (String qid : updatedQuests) {
                    Quest q = getQuest(qid);
                    if (q == null) continue;
                    
                    boolean isTeamQuest = false;
                    try {
                        var cfg = QuestoryConfig.getInstance();
                        isTeamQuest = cfg.teamSystemEnabled && q.getTeamSettings() != null && q.getTeamSettings().isTeamEnabled();
                    } catch (Throwable ignored) {}
                    
                    QuestProgress progressToSync = isTeamQuest
                        ? org.braretec.questory.team.TeamQuestHelper.getQuestProgress(player.method_5667(), q)
                        : getProgress(player.method_5667());
                    if (progressToSync != null) {
                        NetworkManager.sendToClient(player, new ProgressSyncPacket(progressToSync));
                    }
                    notifyQuestReadyOnce(player, progressToSync, q);
                }
            }
        } catch (Throwable e) {
            // Invalid item id or lookup failure
        }
    }
    
    /**
     * Update progress for custom-based quests (hooks)
     */
    public void trackCustomProgress(UUID playerId, String taskId, int amount) {
        // The short form never uses team progress, because the team branch requires a player
        // object.
        trackCustomProgress(playerId, taskId, amount, null);
    }
    
    /**
     * Update progress for custom-based quests (hooks) with player for sync
     */
    public void trackCustomProgress(UUID playerId, String taskId, int amount, class_3222 player) {
        Set<String> updatedQuests = new HashSet<>();
        
        for (Quest quest : quests.values()) {
            boolean isTeamQuest = false;
            try {
                var cfg = QuestoryConfig.getInstance();
                isTeamQuest = cfg.teamSystemEnabled && quest.getTeamSettings() != null && quest.getTeamSettings().isTeamEnabled();
            } catch (Throwable ignored) {}
            QuestProgress progress = (isTeamQuest && player != null)
                ? org.braretec.questory.team.TeamQuestHelper.getQuestProgress(playerId, quest)
                : getProgress(playerId);
            if (progress == null || progress.isQuestCompleted(quest.getId())) continue;
            
            for (Requirement req : quest.getRequirements()) {
                // Task ids are compared exactly. Unlike fluid and energy tracking, the amount has
                // no early-return guard.
                if (req instanceof CustomRequirement cr && cr.getTaskId().equals(taskId)) {
                    int old = progress.getRequirementProgress(quest.getId(), req);
                    boolean anyBefore = hasAnyProgress(progress, quest);
                    // The target is at least 1, and each call adds at least 1. With maxProgress 5,
                    // 4 stored and amount 0, next = min(5, 5) = 5. With maxProgress 0 the cap
                    // becomes 1.
                    long cap = Math.max(1, cr.getMaxProgress());
                    long next = Math.min(cap, (long) old + Math.max(1, amount));
                    progress.setRequirementProgress(quest.getId(), req, (int) next);
                    int now = progress.getRequirementProgress(quest.getId(), req);
                    updatedQuests.add(quest.getId());
                    
                    if (isTeamQuest && player != null) {
                        try {
                            UUID teamId = org.braretec.questory.team.TeamManager.getInstance().getPlayerTeamId(playerId);
                            if (teamId != null) org.braretec.questory.team.TeamManager.getInstance().saveTeamProgress(teamId);
                        } catch (Throwable ignored) {}
                    } else {
                        progressStorage.saveProgress(progress);
                    }
                    
                    if (player != null && now != old) {
                        QuestEventBus.post(new QuestProgressEvent(player, quest, req, old, now));
                        if (!anyBefore && now > 0) QuestEventBus.post(new QuestStartedEvent(player, quest));
                    }
                }
            }
        }
        
        if (player != null && !updatedQuests.isEmpty()) {
            for (String questId : updatedQuests) {
                Quest quest = getQuest(questId);
                if (quest == null) continue;
                
                boolean isTeamQuest = false;
                try {
                    var cfg = QuestoryConfig.getInstance();
                    isTeamQuest = cfg.teamSystemEnabled && quest.getTeamSettings() != null && quest.getTeamSettings().isTeamEnabled();
                } catch (Throwable ignored) {}
                
                QuestProgress progressToSync = isTeamQuest
                    ? org.braretec.questory.team.TeamQuestHelper.getQuestProgress(player.method_5667(), quest)
                    : getProgress(player.method_5667());
                if (progressToSync != null) {
                    NetworkManager.sendToClient(player, new ProgressSyncPacket(progressToSync));
                }
                notifyQuestReadyOnce(player, progressToSync, quest);
            }
        }
    }
    
    /**
     * Update progress for crafting-based quests
     */
    public void trackCraftingProgress(UUID playerId, String itemId, int amount) {
        trackCraftingProgress(playerId, itemId, amount, null);
    }
    
    /**
     * Update progress for crafting-based quests with player for sync
     */
    public void trackCraftingProgress(UUID playerId, String itemId, int amount, class_3222 player) {
        // Crafting uses only the player's solo progress, even for team-enabled quests, and saves
        // once after the whole scan.
        QuestProgress progress = getProgress(playerId);
        Set<String> updatedQuests = new HashSet<>();
        
        // Normalize crafted item id for robust matching
        String crafted = normalizeId(itemId);
        
        for (Quest quest : quests.values()) {
            if (progress.isQuestCompleted(quest.getId())) continue;
            
            for (Requirement req : quest.getRequirements()) {
                if (req instanceof CraftingRequirement craftReq) {
                    // Both sides are normalized, so "Crafting_Table" and
                    // "minecraft:crafting_table" both become "minecraft:crafting_table" and match.
                    String want = normalizeId(craftReq.getItem());
                    if (QuestoryConfig.getInstance().debugMode) {
                        System.out.println("[Questory Debug] CraftingRequirement check: want=" + want + ", crafted=" + crafted + ", match=" + want.equals(crafted));
                    }
                    if (want.equals(crafted)) {
                        int old = progress.getRequirementProgress(quest.getId(), req);
                        boolean anyBefore = hasAnyProgress(progress, quest);
                        // Adds the raw amount with no clamp in this method.
                        progress.addRequirementProgress(quest.getId(), req, amount);
                        int now = progress.getRequirementProgress(quest.getId(), req);
                        updatedQuests.add(quest.getId());
                        if (QuestoryConfig.getInstance().debugMode) {
                            System.out.println("[Questory Debug] Crafting progress updated: quest=" + quest.getId() + ", item=" + crafted + ", old=" + old + ", +=" + amount + ", now=" + now);
                        }
                        if (player != null && now != old) {
                            QuestEventBus.post(new QuestProgressEvent(player, quest, req, old, now));
                            if (!anyBefore && now > 0) {
                                QuestEventBus.post(new QuestStartedEvent(player, quest));
                            }
                        }
                    }
                }
            }
        }
        
        // Saved even when nothing matched.
        progressStorage.saveProgress(progress);
        
        // Send updated progress to client and check for completable quests
        if (player != null && !updatedQuests.isEmpty()) {
            NetworkManager.sendToClient(player, new ProgressSyncPacket(progress));
        }
        
        if (player != null) {
            // Runs without checking whether anything changed. An empty set produces no notices.
            checkAndNotifyCompletableQuests(player, progress, updatedQuests);
        }
    }

    /**
     * Normalize an item or id string to a canonical form for matching.
     * Rules:
     * - Lowercase and trim
     * - If missing namespace (no ":" present), assume "minecraft:" prefix
     * - Collapse a literal "minecraft" prefix without colon to "minecraft:" (e.g., "minecraftcrafting_table" -> "minecraft:crafting_table")
     */
    private static String normalizeId(String id) {
        if (id == null) return "";
        String s = id.trim().toLowerCase(java.util.Locale.ROOT);
        if (s.isEmpty()) return s;
        // If it already has a namespace, keep as-is
        if (s.contains(":")) return s;
        // Handle forms like "minecraftcrafting_table"
        if (s.startsWith("minecraft")) {
            // Strip the literal prefix then rebuild
            String path = s.substring("minecraft".length());
            // Drop an optional "_" or "/" separator after the prefix
            if (path.startsWith("_") || path.startsWith("/")) path = path.substring(1);
            // Examples: "minecraft_stone" becomes "minecraft:stone", "Stone" becomes
            // "minecraft:stone", "mymod:gear" is kept as is, and a bare "minecraft" becomes
            // "minecraft:".
            return "minecraft:" + path;
        }
        // Default: assume vanilla namespace when omitted
        return "minecraft:" + s;
    }
    
    /**
     * Update progress for entity kill quests
     */
    public void trackEntityKillProgress(UUID playerId, String entityId, int amount) {
        trackEntityKillProgress(playerId, entityId, amount, null);
    }
    
    /**
     * Update progress for entity kill quests with player for sync
     */
    public void trackEntityKillProgress(UUID playerId, String entityId, int amount, class_3222 player) {
        // Solo progress only. Entity ids are compared exactly without normalization, and the
        // amount is added unclamped.
        QuestProgress progress = getProgress(playerId);
        Set<String> updatedQuests = new HashSet<>();
        
        for (Quest quest : quests.values()) {
            if (progress.isQuestCompleted(quest.getId())) continue;
            
            for (Requirement req : quest.getRequirements()) {
                if (req instanceof EntityKillRequirement killReq && killReq.getEntity().equals(entityId)) {
                    int old = progress.getRequirementProgress(quest.getId(), req);
                    boolean anyBefore = hasAnyProgress(progress, quest);
                    progress.addRequirementProgress(quest.getId(), req, amount);
                    int now = progress.getRequirementProgress(quest.getId(), req);
                    updatedQuests.add(quest.getId());
                    if (player != null && now != old) {
                        QuestEventBus.post(new QuestProgressEvent(player, quest, req, old, now));
                        if (!anyBefore && now > 0) QuestEventBus.post(new QuestStartedEvent(player, quest));
                    }
                }
            }
        }
        
        // One save per call, after the whole scan, whether or not anything matched.
        progressStorage.saveProgress(progress);
        
        // Send updated progress to client and check for completable quests
        if (player != null && !updatedQuests.isEmpty()) {
            NetworkManager.sendToClient(player, new ProgressSyncPacket(progress));
        }
        
        if (player != null) {
            checkAndNotifyCompletableQuests(player, progress, updatedQuests);
        }
    }
    
    /**
     * Mark an advancement requirement as completed for a player.
     */
    public void trackAdvancementProgress(UUID playerId, String advancementId) {
        trackAdvancementProgress(playerId, advancementId, null);
    }

    /**
     * Mark an advancement requirement as completed, publishing events and syncing if a player is given.
     */
    public void trackAdvancementProgress(UUID playerId, String advancementId, class_3222 player) {
        // Advancement ids must equal the requirement's id exactly. The boolean result of
        // markRequirementsDone is discarded here.
        markRequirementsDone(playerId, player, req -> req instanceof AdvancementRequirement advReq && advReq.getAdvancement().equals(advancementId));
    }

    /**
     * Mark each matching requirement of open quests as complete (1/1), publishing events and syncing if a
     * player is given; false when none matched.
     */
    private boolean markRequirementsDone(UUID playerId, class_3222 player, Predicate<Requirement> matches) {
        // Solo progress only. One save, one sync and one readiness check follow the whole scan.
        QuestProgress progress = getProgress(playerId);
        Set<String> updatedQuests = new HashSet<>();
        
        for (Quest quest : quests.values()) {
            if (progress.isQuestCompleted(quest.getId())) continue;
            
            for (Requirement req : quest.getRequirements()) {
                if (matches.test(req)) {
                    int old = progress.getRequirementProgress(quest.getId(), req);
                    boolean anyBefore = hasAnyProgress(progress, quest);
                    // Sets the value instead of adding to it, so repeating the trigger leaves it
                    // at 1 and posts no event because old equals now.
                    progress.setRequirementProgress(quest.getId(), req, 1);
                    int now = progress.getRequirementProgress(quest.getId(), req);
                    updatedQuests.add(quest.getId());
                    if (player != null && now != old) {
                        QuestEventBus.post(new QuestProgressEvent(player, quest, req, old, now));
                        if (!anyBefore && now > 0) QuestEventBus.post(new QuestStartedEvent(player, quest));
                    }
                }
            }
        }
        
        progressStorage.saveProgress(progress);
        
        // Send updated progress to client and check for completable quests
        if (player != null && !updatedQuests.isEmpty()) {
            NetworkManager.sendToClient(player, new ProgressSyncPacket(progress));
        }
        
        if (player != null) {
            checkAndNotifyCompletableQuests(player, progress, updatedQuests);
        }
        // True when any requirement matched, even one already at 1, so a repeated command still
        // reports a match.
        return !updatedQuests.isEmpty();
    }
    
    /**
     * Mark a command requirement as completed (for manual command completion)
     */
    public void trackCommandProgress(UUID playerId, String commandId) {
        trackCommandProgress(playerId, commandId, null);
    }

    /**
     * Mark a command requirement as completed, publishing events and syncing if a player is given; false
     * when no open quest uses the id.
     */
    public boolean trackCommandProgress(UUID playerId, String commandId, class_3222 player) {
        // Command ids must equal the requirement id exactly. The result tells the caller whether
        // any open quest used it.
        return markRequirementsDone(playerId, player, req -> req instanceof CommandRequirement cmdReq && cmdReq.getRequirementId().equals(commandId));
    }
    
    /**
     * Update progress for statistic-based quests
     */
    public void trackStatisticProgress(UUID playerId, String statistic, int value) {
        trackStatisticProgress(playerId, statistic, value, null);
    }
    
    /**
     * Update progress for statistic-based quests with player for sync
     */
    public void trackStatisticProgress(UUID playerId, String statistic, int value, class_3222 player) {
        QuestProgress progress = getProgress(playerId);
        Set<String> updatedQuests = new HashSet<>();
        // The caller's id is normalized once, and each requirement's id is normalized per
        // comparison, so "Jump" matches a requirement written as "minecraft:jump".
        String statNorm = normalizeStatId(statistic);
        
        for (Quest quest : quests.values()) {
            if (progress.isQuestCompleted(quest.getId())) continue;
            
            for (Requirement req : quest.getRequirements()) {
                if (req instanceof StatisticRequirement statReq && normalizeStatId(statReq.getStatistic()).equals(statNorm)) {
                    int old = progress.getRequirementProgress(quest.getId(), req);
                    boolean anyBefore = hasAnyProgress(progress, quest);
                    // Stores the absolute statistic value instead of adding to it, so repeated
                    // reports of the same total change nothing and post no event.
                    progress.setRequirementProgress(quest.getId(), req, value);
                    int now = progress.getRequirementProgress(quest.getId(), req);
                    updatedQuests.add(quest.getId());
                    // Debug output is printed only when a player object is present as well as
                    // debug mode.
                    if (player != null && QuestoryConfig.getInstance().debugMode) {
                        System.out.println("[Questory Debug] trackStatisticProgress: stat=" + statNorm + ", quest=" + quest.getId() + ", old=" + old + ", now=" + now);
                    }
                    if (player != null && now != old) {
                        QuestEventBus.post(new QuestProgressEvent(player, quest, req, old, now));
                        if (!anyBefore && now > 0) QuestEventBus.post(new QuestStartedEvent(player, quest));
                    }
                }
            }
        }
        
        progressStorage.saveProgress(progress);
        
        // Send updated progress to client and check for completable quests
        if (player != null && !updatedQuests.isEmpty()) {
            NetworkManager.sendToClient(player, new ProgressSyncPacket(progress));
        }
        
        if (player != null) {
            checkAndNotifyCompletableQuests(player, progress, updatedQuests);
        }
    }
    
    /**
     * Check if any updated quests are now completable and notify the player
     */
    private void checkAndNotifyCompletableQuests(class_3222 player, QuestProgress progress, Set<String> updatedQuests) {
        // Creates the player's marker set if it is missing, so the set exists after the call even
        // when nothing was ready.
        Set<String> notified = notifiedCompletableQuests.computeIfAbsent(player.method_5667(), k -> new HashSet<>());
        
        for (String questId : updatedQuests) {
            Quest quest = getQuest(questId);
            if (quest == null) continue;
            
            // Each quest is announced at most once while its id stays in the set. completeQuest
            // removes the id, and disconnect drops the whole set.
            if (quest.canComplete(progress) && !notified.contains(questId)) {
                QuestNotifications.notifyQuestReady(player, quest);
                notified.add(questId);
            }
        }
    }

    /**
     * Notify once if the quest is completable for the given player
     */
    public void notifyQuestReadyOnce(class_3222 player, QuestProgress progress, Quest quest) {
        // A null player, quest or progress returns before any marker set is created.
        if (player == null || quest == null || progress == null) return;
        Set<String> notified = notifiedCompletableQuests.computeIfAbsent(player.method_5667(), k -> new HashSet<>());
        if (quest.canComplete(progress) && !notified.contains(quest.getId())) {
            QuestNotifications.notifyQuestReady(player, quest);
            notified.add(quest.getId());
        }
    }
    
    /**
     * Clear notification record for a quest (when it's claimed)
     */
    private void clearQuestNotification(UUID playerId, String questId) {
        // Only the plain quest id is removed. The "unlocked_" marker for the same quest remains.
        Set<String> notified = notifiedCompletableQuests.get(playerId);
        if (notified != null) {
            notified.remove(questId);
        }
    }
    
    /**
     * Clean up when player disconnects
     */
    public void onPlayerDisconnect(UUID playerId) {
        // Unloads the player's cached progress and forgets all their markers, so on the next join
        // unlock markers are rebuilt from visibility and ready notices can appear again.
        progressStorage.unloadPlayer(playerId);
        notifiedCompletableQuests.remove(playerId);
    }
    
    /**
     * Sync all quests to a player
     */
    public void onPlayerJoin(class_3222 player) {
        // Send all quests to the player
        NetworkManager.sendToClient(player, new QuestSyncPacket(new ArrayList<>(quests.values())));
        
        // Send the player's progress
        QuestProgress progress = getProgress(player.method_5667());
        // Sends the solo progress. Team progress reaches the client only through the tracking and
        // team paths.
        NetworkManager.sendToClient(player, new ProgressSyncPacket(progress));
        Set<String> notified = notifiedCompletableQuests.computeIfAbsent(player.method_5667(), k -> new HashSet<>());
        // Marking every currently visible quest as unlocked means joining never triggers unlock
        // notices. Only quests that become visible later, checked in completeQuest, are announced.
        for (Quest quest : quests.values()) if (quest.isVisible(progress)) notified.add("unlocked_" + quest.getId());
        
        // Also send chapter metadata if present
        if (chaptersByGroup != null && !chaptersByGroup.isEmpty()) {
            // Chapter data is sent only when at least one chapter exists.
            NetworkManager.sendToClient(player, new org.braretec.questory.network.ChapterDataSyncPacket(new ArrayList<>(chaptersByGroup.values())));
        }

        // Send daily meta (daily enable/current selection)
        try {
            var cfg = QuestoryConfig.getInstance();
            // Daily data is sent only when dailies are enabled in the config.
            if (cfg.dailyEnable) {
                var dm = DailyQuestManager.getInstance();
                NetworkManager.sendToClient(player, new org.braretec.questory.network.DailyDataSyncPacket(
                    dm.getCurrentDailyId(),
                    dm.getCurrentTitle(),
                    dm.getCurrentValidFrom(),
                    dm.getCurrentValidUntil(),
                    dm.getCurrentRolloverTz()
                ));
            }
            // Send client config snapshot
            boolean permitted = !cfg.advancedEditorRequiresOp || player.method_5687(cfg.adminPermissionLevel);
            // permitted is true when the advanced editor does not require op, or when
            // player.method_5687 returns true for the configured admin permission level. An
            // exception in the daily block above also skips this packet, because both share one
            // try.
            NetworkManager.sendToClient(player, new org.braretec.questory.network.ConfigSyncPacket(
                cfg.enableAdvancedEditor,
                cfg.advancedEditorRequiresOp,
                permitted
            ));
        } catch (Throwable t) {
            System.err.println("[Questory] Failed to sync daily meta: " + t.getMessage());
        }

        // Send hierarchical group tree if available (optional)
        try {
            if (groupTree != null) {
                // A null tree sends nothing. A failure here is logged and does not stop the team
                // steps below.
                NetworkManager.sendToClient(player, new GroupTreeSyncPacket(groupTree));
            }
        } catch (Throwable t) {
            System.err.println("[Questory] Failed to sync group tree: " + t.getMessage());
        }
        
        // Grant any pending rewards if team system is enabled
        try {
            var cfg = QuestoryConfig.getInstance();
            // Pending rewards and team data are handled only with the team system enabled. A
            // failure while granting rewards also skips the team sync, because both sit in the
            // same try.
            if (cfg.teamSystemEnabled) {
                var pendingMgr = org.braretec.questory.team.PendingRewardManager.getInstance();
                if (pendingMgr.hasPendingRewards(player.method_5667())) {
                    int count = pendingMgr.grantPendingRewards(player);
                    if (count > 0) {
                        // The chat message appears only when at least one reward was actually
                        // granted.
                        player.method_43496(class_2561.method_43470("§6[Questory] §eYou received §f" + count + " §epending team rewards!"));
                    }
                }
                
                // Sync team data to player for quest log UI
                syncTeamDataToPlayer(player);
            }
        } catch (Throwable t) {
            System.err.println("[Questory] Failed to grant pending rewards: " + t.getMessage());
        }
        
        System.out.println("[Questory] Synced quest data to player: " + player.method_5477().getString());
    }
    
    /**
     * Send the player's team, pending invites and pending reward count to the client
     */
    private void syncTeamDataToPlayer(class_3222 player) {
        try {
            var teamMgr = org.braretec.questory.team.TeamManager.getInstance();
            var pendingMgr = org.braretec.questory.team.PendingRewardManager.getInstance();
            
            // Get player's team
            UUID teamId = teamMgr.getPlayerTeamId(player.method_5667());
            // teamId may be null for a player without a team. The snapshot is built from it either
            // way, and the log below prints "none" when the snapshot is null.
            org.braretec.questory.team.QuestTeam team = teamMgr.buildExternalTeamSnapshot(teamId);
            
            // Get pending invites
            Set<UUID> inviteIds = teamMgr.getPendingInvites(player.method_5667());
            List<org.braretec.questory.team.TeamInviteInfo> inviteInfos = new ArrayList<>();
            
            // Invites whose team no longer resolves are left out of the list sent to the client.
            for (UUID inviteTeamId : inviteIds) {
                org.braretec.questory.team.QuestTeam inviteTeam = teamMgr.getTeam(inviteTeamId);
                if (inviteTeam != null) {
                    // Owner names come from the online player lookup and fall back to a shortened
                    // UUID.
                    String ownerName = getPlayerName(player.method_5682(), inviteTeam.getOwner());
                    org.braretec.questory.team.TeamInviteInfo info = new org.braretec.questory.team.TeamInviteInfo(
                        inviteTeamId,
                        inviteTeam.getTeamName(),
                        ownerName,
                        inviteTeam.getMemberCount()
                    );
                    inviteInfos.add(info);
                }
            }
            
            // Get pending reward count
            int rewardCount = pendingMgr.getPendingRewardCount(player.method_5667());
            
            // Send team sync packet
            org.braretec.questory.network.TeamSyncPacket syncPacket = new org.braretec.questory.network.TeamSyncPacket(
                team,
                player.method_5667(),
                inviteInfos,
                rewardCount
            );
            
            // One packet carries the team snapshot, the player's own UUID, the invites and the
            // reward count. Any failure is logged, and the join continues.
            NetworkManager.sendToClient(player, syncPacket);
            
            System.out.println("[Questory] Synced team data to player: " + player.method_5477().getString() + 
                " (Team: " + (team != null ? team.getTeamName() : "none") + ")");
        } catch (Throwable t) {
            System.err.println("[Questory] Failed to sync team data: " + t.getMessage());
        }
    }
    
    /**
     * Helper method to get a player's display name from their UUID
     */
    private String getPlayerName(net.minecraft.server.MinecraftServer server, UUID playerId) {
        // Looks the UUID up through the server. Any non-null result supplies the display name.
        class_3222 player = server.method_3760().method_14602(playerId);
        if (player != null) {
            return player.method_5477().getString();
        }
        // The fallback is the first 8 characters of the UUID string, which is its first group.
        // Example: "123e4567-e89b-12d3-a456-426614174000" gives "123e4567".
        return playerId.toString().substring(0, 8);
    }

    /**
     * Update progress for currency-based quests. If a player is present, publishes QuestProgressEvent with real old/new.
     */
    public void trackCurrencyProgress(UUID playerId, String currencyId, long value) {
        // With no player object the value is stored and saved, but no events, sync or ready
        // notices follow.
        trackCurrencyProgress(playerId, currencyId, value, null);
    }

    public void trackCurrencyProgress(UUID playerId, String currencyId, long value, class_3222 player) {
        // Solo progress only. The currency value is treated as a current balance, not as an
        // increment.
        QuestProgress progress = getProgress(playerId);
        Set<String> updatedQuests = new HashSet<>();
        for (Quest quest : quests.values()) {
            if (progress.isQuestCompleted(quest.getId())) continue;
            for (Requirement req : quest.getRequirements()) {
                if (req instanceof org.braretec.questory.quest.CurrencyRequirement curReq && curReq.getCurrencyId().equals(currencyId)) {
                    int old = progress.getRequirementProgress(quest.getId(), req);
                    boolean anyBefore = hasAnyProgress(progress, quest);
                    // Clamp the raw currency value to [0, Integer.MAX_VALUE]
                    int clamped = (int) Math.min(Integer.MAX_VALUE, Math.max(0, value));
                    // Example: a balance of -5 stores 0, and 3000000000 stores 2147483647.
                    progress.setRequirementProgress(quest.getId(), req, clamped);
                    int now = progress.getRequirementProgress(quest.getId(), req);
                    updatedQuests.add(quest.getId());
                    if (player != null && now != old) {
                        QuestEventBus.post(new QuestProgressEvent(player, quest, req, old, now));
                        if (!anyBefore && now > 0) QuestEventBus.post(new QuestStartedEvent(player, quest));
                    }
                }
            }
        }
        progressStorage.saveProgress(progress);
        // Unlike the other solo trackers, the readiness check runs only when something matched,
        // inside the same branch as the sync.
        if (player != null && !updatedQuests.isEmpty()) {
            NetworkManager.sendToClient(player, new ProgressSyncPacket(progress));
            checkAndNotifyCompletableQuests(player, progress, updatedQuests);
        }
    }
}
