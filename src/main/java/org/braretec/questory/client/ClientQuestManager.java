/*
 * Singleton that holds the client's synced quest data. Callers that receive a sync use the
 * setters, and screens read through the getters. Each setter builds a new collection and then
 * assigns it, so a reader holds either the old collection or the new one. setProgress keeps the
 * local player's progress apart from each teammate's and rebuilds the merged view on every call.
 * It relies on setTeamData having supplied playerId to tell those apart.
 */
package org.braretec.questory.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonObject;

import org.braretec.questory.quest.ChapterData;
import org.braretec.questory.quest.GroupNode;
import org.braretec.questory.quest.Quest;
import org.braretec.questory.quest.QuestProgress;
import org.braretec.questory.team.QuestTeam;
import org.braretec.questory.team.TeamInviteInfo;

/**
 * The client's copy of what the server synced. Each sync swaps in new collections, so readers
 * (every frame) never see one half-updated.
 */
public class ClientQuestManager {
    private static final ClientQuestManager INSTANCE = new ClientQuestManager();

    /**
     * Starts empty rather than null, so getAllQuests and getQuest work before the first sync.
     */
    private Map<String, Quest> quests = Collections.emptyMap();
    private List<ChapterData> chapters = Collections.emptyList();
    private GroupNode groupTree;
    /**
     * Last progress synced for the local player, kept apart so that merging teammates' progress
     * never changes it.
     */
    private QuestProgress ownProgress;
    // Team progress arrives per team quest; it is merged into one view per team
    private final Map<UUID, QuestProgress> teamProgress = new LinkedHashMap<>();
    /**
     * The merged view returned by getProgress, rebuilt from ownProgress and teamProgress after
     * each setProgress.
     */
    private QuestProgress progress;

    private String dailyId;
    private String dailyTitle;
    private long dailyValidFrom;
    private long dailyValidUntil;
    private String dailyRolloverTz;

    private boolean advancedEditorEnabled;
    /**
     * Defaults to true, so until setEditorConfig runs the client assumes that operator permission
     * is needed.
     */
    private boolean advancedEditorRequiresOp = true;
    private boolean editorPermitted;

    private QuestTeam team;
    private UUID playerId;
    private List<TeamInviteInfo> teamInvites = Collections.emptyList();
    private int pendingRewardCount;

    public static ClientQuestManager getInstance() {
        return INSTANCE;
    }

    public Collection<Quest> getAllQuests() {
        // Read-only view over the current map. A later setQuests assigns a new map, so a view
        // taken earlier keeps showing the older quests.
        return Collections.unmodifiableCollection(quests.values());
    }

    public Quest getQuest(String id) {
        return id == null ? null : quests.get(id);
    }

    public Collection<ChapterData> getAllChapters() {
        return chapters;
    }

    public GroupNode getGroupTree() {
        return groupTree;
    }

    /** The local player's progress with their teams' progress on team quests; null before the first sync. */
    public QuestProgress getProgress() {
        return progress;
    }

    public String getDailyId() { return dailyId; }
    public String getDailyTitle() { return dailyTitle; }
    public long getDailyValidFrom() { return dailyValidFrom; }
    public long getDailyValidUntil() { return dailyValidUntil; }
    public String getDailyRolloverTz() { return dailyRolloverTz; }

    public boolean isAdvancedEditorEnabled() { return advancedEditorEnabled; }
    public boolean isAdvancedEditorRequiresOp() { return advancedEditorRequiresOp; }
    public boolean isEditorPermitted() { return editorPermitted; }

    public QuestTeam getTeam() { return team; }
    public UUID getPlayerId() { return playerId; }
    public List<TeamInviteInfo> getTeamInvites() { return teamInvites; }
    public int getPendingRewardCount() { return pendingRewardCount; }

    public void setQuests(List<Quest> list) {
        Map<String, Quest> map = new LinkedHashMap<>();
        // LinkedHashMap keeps the synced order. With a duplicate id, the later quest replaces the
        // earlier one but keeps the first one's position.
        for (Quest q : list) map.put(q.getId(), q);
        quests = Collections.unmodifiableMap(map);
    }

    public void setChapters(List<ChapterData> list) {
        List<ChapterData> copy = new ArrayList<>();
        // Null chapters in the synced list are dropped here, so readers need no null checks.
        for (ChapterData c : list) if (c != null) copy.add(c);
        chapters = Collections.unmodifiableList(copy);
    }

    public void setGroupTree(GroupNode tree) {
        groupTree = tree;
    }

    public void setProgress(QuestProgress synced) {
        // Until setTeamData supplies playerId, every synced progress counts as the local player's
        // own.
        if (playerId == null || playerId.equals(synced.getPlayerId())) {
            ownProgress = synced;
        } else {
            QuestProgress known = teamProgress.get(synced.getPlayerId());
            // Later syncs for the same teammate are laid over the stored progress, so quests
            // synced earlier survive while re-synced quests take the new entries.
            teamProgress.put(synced.getPlayerId(), known == null ? synced : overlay(known, synced));
        }
        QuestProgress view = ownProgress;
        // Each teammate's progress is laid over the view in insertion order. For example, if own
        // progress has quests A and B and a teammate's has only B, the view keeps own A and the
        // teammate's B. With no own progress yet, the first teammate's progress becomes the base,
        // and its owner becomes the view's owner.
        for (QuestProgress tp : teamProgress.values()) view = view == null ? tp : overlay(view, tp);
        progress = view;
    }

    public void setDailyData(String id, String title, long validFrom, long validUntil, String rolloverTz) {
        dailyId = id;
        dailyTitle = title;
        dailyValidFrom = validFrom;
        dailyValidUntil = validUntil;
        dailyRolloverTz = rolloverTz;
    }

    public void setEditorConfig(boolean enableAdvancedEditor, boolean requiresOp, boolean permitted) {
        advancedEditorEnabled = enableAdvancedEditor;
        advancedEditorRequiresOp = requiresOp;
        editorPermitted = permitted;
    }

    public void setTeamData(QuestTeam team, UUID playerId, List<TeamInviteInfo> invites, int pendingRewardCount) {
        this.team = team;
        this.playerId = playerId;
        // Copied into a new list, so later changes to the caller's list do not show here.
        this.teamInvites = Collections.unmodifiableList(new ArrayList<>(invites));
        this.pendingRewardCount = pendingRewardCount;
    }

    /** base with the quests that top carries replaced by top's entries; base's owner is kept. */
    private static QuestProgress overlay(QuestProgress base, QuestProgress top) {
        // Merges through the JSON forms of both and rebuilds a QuestProgress from the merged
        // object with fromJson.
        JsonObject b = base.toJson();
        JsonObject t = top.toJson();
        for (String key : new String[] {"progress", "completionTimes"}) {
            // In these two objects, a key that top has replaces base's value, and keys found only
            // in base stay; both JSON forms must contain both objects.
            t.getAsJsonObject(key).entrySet().forEach(e -> b.getAsJsonObject(key).add(e.getKey(), e.getValue()));
        }
        for (String key : new String[] {"completed", "claimedRewards"}) {
            // The arrays are appended without removing duplicates, so an id found in both appears
            // twice in the merged JSON.
            b.getAsJsonArray(key).addAll(t.getAsJsonArray(key));
        }
        return QuestProgress.fromJson(b);
    }
}
