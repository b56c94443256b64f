/*
 * Runs team quest completion on top of QuestManager's personal progress and TeamManager's team
 * progress. getQuestProgress picks the record that holds a player's quest progress.
 * completeTeamQuest checks team size, online state and requirements through merged. It then marks
 * the quest completed and claimed in the team and personal records, hands out rewards via
 * shareRewards or PendingRewardManager, and posts events and notifications. Members are always
 * handled in one order, the completer first and the rest sorted by UUID, and reward distribution
 * depends on that order.
 */
package org.braretec.questory.team;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.braretec.questory.api.events.QuestCompletedEvent;
import org.braretec.questory.api.events.QuestEventBus;
import org.braretec.questory.api.events.QuestUnlockedEvent;
import org.braretec.questory.api.events.RewardClaimedEvent;
import org.braretec.questory.events.QuestNotifications;
import org.braretec.questory.manager.DailyQuestManager;
import org.braretec.questory.manager.QuestManager;
import org.braretec.questory.network.NetworkManager;
import org.braretec.questory.network.ProgressSyncPacket;
import org.braretec.questory.quest.Quest;
import org.braretec.questory.quest.QuestProgress;
import org.braretec.questory.quest.Requirement;
import org.braretec.questory.quest.Reward;

/**
 * Progress and completion of team-enabled quests.
 */
public class TeamQuestHelper {

    /**
     * The live progress object that team-quest tracking writes to: the team's shared progress
     * (SHARED, COMBINED) or the member's own record inside the team (INDIVIDUAL, PARALLEL). A
     * player without a team uses personal progress when the quest allows solo completion, else
     * null. Teams of an external provider have no local record, so their members use personal
     * progress.
     */
    public static QuestProgress getQuestProgress(UUID playerId, Quest quest) {
        TeamQuestSettings settings = quest.getTeamSettings();
        UUID teamId = TeamManager.getInstance().getPlayerTeamId(playerId);
        if (teamId == null) {
            return settings == null || settings.isAllowSoloCompletion()
                ? QuestManager.getInstance().getProgress(playerId) : null;
        }
        TeamProgressMode mode = settings != null ? settings.getProgressMode() : TeamProgressMode.SHARED;
        // For example, quest q1 uses the key q1 in SHARED mode, and q1# followed by the player's
        // UUID in PARALLEL mode.
        String key = switch (mode) {
            case SHARED, COMBINED -> quest.getId();
            case INDIVIDUAL, PARALLEL -> quest.getId() + "#" + playerId;
        };
        QuestProgress progress = TeamManager.getInstance().getTeamProgress(teamId, key);
        // A team with no record under the key yet falls back to personal progress rather than
        // returning null.
        return progress != null ? progress : QuestManager.getInstance().getProgress(playerId);
    }

    public static boolean completeTeamQuest(class_3222 player, Quest quest) {
        TeamQuestSettings settings = quest.getTeamSettings();
        String questId = quest.getId();
        UUID playerId = player.method_5667();
        TeamManager teams = TeamManager.getInstance();
        QuestManager qm = QuestManager.getInstance();

        // The completer comes first; the order decides who gets which reward when distributed.
        UUID teamId = teams.getPlayerTeamId(playerId);
        List<UUID> members = new ArrayList<>();
        if (teamId != null) {
            members.addAll(teams.getTeamMembers(teamId));
            // Removed and re-added at index 0, so the completer appears exactly once whether or
            // not the member set contains them.
            members.remove(playerId);
            // Natural UUID order, so the order of the other members, and with it the DISTRIBUTED
            // shares, does not depend on the set's iteration order.
            members.sort(null);
        }
        members.add(0, playerId);

        if (teamId == null) {
            if (!settings.isAllowSoloCompletion()) {
                player.method_43496(class_2561.method_43470("§c[Questory] This quest can only be completed by a team"));
                return false;
            }
        } else {
            // The count includes the completer; for example, a minTeamSize of 3 rejects a
            // two-person team.
            if (members.size() < settings.getMinTeamSize()) {
                player.method_43496(class_2561.method_43470("§c[Questory] This quest needs a team of at least " + settings.getMinTeamSize() + " members"));
                return false;
            }
            if (members.size() > settings.getMaxTeamSize()) {
                player.method_43496(class_2561.method_43470("§c[Questory] This quest allows a team of at most " + settings.getMaxTeamSize() + " members"));
                return false;
            }
            if (settings.isRequireAllOnline()) {
                for (UUID m : members) {
                    if (online(player, m) == null) {
                        player.method_43496(class_2561.method_43470("§c[Questory] All team members must be online to complete this quest"));
                        return false;
                    }
                }
            }
        }

        QuestProgress progress = getQuestProgress(playerId, quest);
        // Stops when there is no record to write into, or when the quest is already completed in
        // the tracked record or in the completer's personal progress.
        if (progress == null || progress.isQuestCompleted(questId) || qm.getProgress(playerId).isQuestCompleted(questId)) return false;
        boolean parallel = teamId != null && settings.getProgressMode() == TeamProgressMode.PARALLEL;
        // PARALLEL checks every member, each with their personal counters merged with their own
        // team record; every other case checks only the completer.
        for (UUID m : parallel ? members : List.of(playerId)) {
            if (!quest.canComplete(merged(qm.getProgress(m), getQuestProgress(m, quest), quest))) {
                if (parallel) {
                    player.method_43496(class_2561.method_43470("§c[Questory] Every team member must finish this quest first"));
                }
                return false;
            }
        }

        // Taken before anything is marked completed, and for online members only, so the quests
        // that become visible afterwards can be found by difference.
        Map<UUID, Set<String>> visibleBefore = new HashMap<>();
        for (UUID m : members) {
            if (online(player, m) != null) visibleBefore.put(m, openVisibleQuests(qm, qm.getProgress(m)));
        }

        // Recorded for the team and in every member's own progress, so dependent quests unlock
        // for all of them.
        boolean grant = !progress.hasClaimedReward(questId);
        if (teamId != null) {
            for (UUID m : members) {
                // In SHARED and COMBINED modes every member resolves to the same team record, so
                // that record is marked once per member; in per-member modes each member's own
                // record is marked.
                QuestProgress tp = getQuestProgress(m, quest);
                tp.completeQuest(questId);
                tp.claimReward(questId);
            }
            teams.saveTeamProgress(teamId);
        }
        for (UUID m : members) {
            QuestProgress personal = qm.getProgress(m);
            personal.completeQuest(questId);
            personal.claimReward(questId);
            qm.savePlayerProgress(personal);
        }

        // grant was read before the loops above marked the quest claimed; read after them it would
        // always be false and no rewards would be given.
        if (grant) {
            // A player without a team always gets the full rewards, whatever rewardMode the quest
            // sets.
            for (Map.Entry<UUID, List<Reward>> share : shareRewards(player, quest, teamId == null ? TeamRewardMode.COMPLETER_ONLY : settings.getRewardMode(), members).entrySet()) {
                // A share is empty when the quest has no rewards; it then grants nothing and posts
                // no event.
                if (share.getValue().isEmpty()) continue;
                class_3222 member = online(player, share.getKey());
                if (member != null) {
                    for (Reward reward : share.getValue()) reward.grant(member);
                    QuestEventBus.post(new RewardClaimedEvent(member, quest));
                } else {
                    // An offline member's share is queued, and its RewardClaimedEvent is posted by
                    // grantPendingRewards when it is finally granted.
                    PendingRewardManager.getInstance().addPendingRewards(share.getKey(), questId, share.getValue());
                }
            }
        }

        for (UUID m : members) {
            class_3222 member = online(player, m);
            if (member != null) QuestNotifications.notifyQuestClaimed(member, quest);
        }
        // Posted once, for the completer only, with the completion time from their personal
        // progress.
        QuestEventBus.post(new QuestCompletedEvent(player, quest, qm.getProgress(playerId).getCompletionTime(questId)));

        for (UUID m : members) {
            class_3222 member = online(player, m);
            if (member == null) continue;
            QuestProgress personal = qm.getProgress(m);
            NetworkManager.sendToClient(member, new ProgressSyncPacket(personal));
            Set<String> before = visibleBefore.getOrDefault(m, Set.of());
            for (Quest q : qm.getAllQuests()) {
                // A quest counts as newly unlocked when it is open and visible now but was not in
                // the snapshot; quests that were already visible, or are completed, raise nothing.
                if (!before.contains(q.getId()) && !personal.isQuestCompleted(q.getId()) && q.isVisible(personal)) {
                    QuestNotifications.notifyQuestUnlocked(member, q);
                    QuestEventBus.post(new QuestUnlockedEvent(member, q));
                }
            }
        }

        // Caught broadly, so a failure there cannot change the true result; the completion has
        // already been saved.
        try {
            DailyQuestManager.getInstance().onQuestCompleted(player, quest);
        } catch (Throwable t) {
            System.err.println("[Questory] DailyQuestManager onQuestCompleted error: " + t.getMessage());
        }
        return true;
    }

    /**
     * Who gets which rewards: SHARED all online members, COMPLETER_ONLY the completer, ALL_MEMBERS
     * everyone (offline ones later), DISTRIBUTED one reward each in turn starting with the completer.
     */
    private static Map<UUID, List<Reward>> shareRewards(class_3222 player, Quest quest, TeamRewardMode mode, List<UUID> members) {
        List<Reward> rewards = quest.getRewards();
        Map<UUID, List<Reward>> shares = new LinkedHashMap<>();
        switch (mode) {
            // Offline members get nothing in this mode; they are left out of the map rather than
            // queued.
            case SHARED -> {
                for (UUID m : members) if (online(player, m) != null) shares.put(m, rewards);
            }
            case COMPLETER_ONLY -> shares.put(members.get(0), rewards);
            case ALL_MEMBERS -> {
                // Every member receives the same list instance; the caller queues the shares of
                // offline members.
                for (UUID m : members) shares.put(m, rewards);
            }
            case DISTRIBUTED -> {
                for (int i = 0; i < rewards.size(); i++) {
                    // Round robin over members, starting with the completer. With rewards r0 to r4
                    // and members [A, B], A gets r0, r2 and r4 and B gets r1 and r3. With more
                    // members than rewards, the later members get no entry.
                    shares.computeIfAbsent(members.get(i % members.size()), k -> new ArrayList<>()).add(rewards.get(i));
                }
            }
        }
        return shares;
    }

    /**
     * The player's own progress with the team's counters of this quest taken where higher, so
     * requirements tracked per player (kills, crafting, ...) and per team both count.
     */
    public static QuestProgress merged(QuestProgress personal, QuestProgress team, Quest quest) {
        // The same object means team tracking already writes to personal progress, so there is
        // nothing to merge.
        if (team == null || team == personal) return personal;
        // Works on a copy rebuilt from JSON, so the counters raised below are not written into
        // personal.
        QuestProgress check = QuestProgress.fromJson(personal.toJson());
        for (Requirement r : quest.getRequirements()) {
            // For example, a personal count of 3 and a team count of 5 give 5 for this
            // requirement.
            int value = Math.max(check.getRequirementProgress(quest.getId(), r), team.getRequirementProgress(quest.getId(), r));
            check.setRequirementProgress(quest.getId(), r, value);
        }
        return check;
    }

    private static Set<String> openVisibleQuests(QuestManager qm, QuestProgress progress) {
        Set<String> ids = new HashSet<>();
        for (Quest q : qm.getAllQuests()) {
            if (!progress.isQuestCompleted(q.getId()) && q.isVisible(progress)) ids.add(q.getId());
        }
        return ids;
    }

    /**
     * Returns null for an id that method_14602 does not find; every caller treats null as offline.
     */
    private static class_3222 online(class_3222 player, UUID id) {
        return player.method_5682().method_3760().method_14602(id);
    }
}
