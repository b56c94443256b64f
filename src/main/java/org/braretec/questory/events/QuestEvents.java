/*
 * Turns server-side game events into quest progress. Counting events (kills, crafts, statistics,
 * advancements, command triggers, inventory gains) go through QuestManager's track methods and are
 * followed by autoComplete. State-like requirements (stages, carried item tags, XP, biome,
 * dimension, location, region, structure, time, weather, observation) are written directly through
 * the private Changes collector, which saves, syncs and notifies once per call and then runs
 * autoComplete. lastInventory holds each player's last item counts so inventory changes can be
 * turned into gains, and progressFor decides per quest whether personal or team progress is read.
 */
package org.braretec.questory.events;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3449;
import net.minecraft.class_3965;
import net.minecraft.class_5138;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.braretec.questory.api.events.QuestEventBus;
import org.braretec.questory.api.events.QuestProgressEvent;
import org.braretec.questory.api.events.QuestStartedEvent;
import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.manager.QuestManager;
import org.braretec.questory.network.NetworkManager;
import org.braretec.questory.network.ProgressSyncPacket;
import org.braretec.questory.quest.BiomeRequirement;
import org.braretec.questory.quest.DimensionRequirement;
import org.braretec.questory.quest.ItemTagRequirement;
import org.braretec.questory.quest.LocationRequirement;
import org.braretec.questory.quest.ObservationRequirement;
import org.braretec.questory.quest.Quest;
import org.braretec.questory.quest.QuestProgress;
import org.braretec.questory.quest.RegionRequirement;
import org.braretec.questory.quest.Requirement;
import org.braretec.questory.quest.StageRequirement;
import org.braretec.questory.quest.StructureRequirement;
import org.braretec.questory.quest.TimeRequirement;
import org.braretec.questory.quest.WeatherRequirement;
import org.braretec.questory.quest.XpRequirement;
import org.braretec.questory.team.TeamManager;
import org.braretec.questory.team.TeamQuestHelper;

/**
 * Server-side game hooks that feed QuestManager. Item counts are tracked as deltas against the last
 * scan, because trackItemProgress adds.
 */
public final class QuestEvents {
    /**
     * Item id to total count for each player at the last scan: put on join, replaced on every
     * inventory change and removed on disconnect.
     */
    private static final Map<UUID, Map<String, Integer>> lastInventory = new ConcurrentHashMap<>();

    private QuestEvents() {}

    public static void onPlayerJoin(class_3222 player) {
        // Items already held when joining were counted in an earlier session.
        lastInventory.put(player.method_5667(), countItems(player));
        QuestManager.getInstance().onPlayerJoin(player);
    }

    public static void onPlayerDisconnect(class_3222 player) {
        // Removed so players who left keep no entry; the next join stores a fresh baseline anyway.
        lastInventory.remove(player.method_5667());
        QuestManager.getInstance().onPlayerDisconnect(player.method_5667());
    }

    public static void onInventoryChanged(class_3222 player) {
        UUID id = player.method_5667();
        Map<String, Integer> now = countItems(player);
        // put stores this scan and returns the previous one in one step; with no previous scan
        // nothing is counted, the tag check below is skipped too, and this scan becomes the
        // baseline.
        Map<String, Integer> before = lastInventory.put(id, now);
        if (before == null) return;
        boolean changed = false;
        QuestManager qm = QuestManager.getInstance();
        for (Map.Entry<String, Integer> e : now.entrySet()) {
            // Only increases count, summed per item id: 5 dirt becoming 8 tracks 3, a drop to 2
            // tracks nothing, and moving a stack between slots nets 0. Because the snapshot is
            // always replaced, dropping 3 dirt and picking them up again tracks 3 once more.
            int gained = e.getValue() - before.getOrDefault(e.getKey(), 0);
            if (gained > 0) {
                qm.trackItemProgress(id, e.getKey(), gained, player);
                qm.trackItemTagProgress(id, e.getKey(), gained, player);
                changed = true;
            }
        }
        if (changed) autoComplete(player);
        // Tag requirements that don't consume items mirror what is carried now rather than what
        // was gained, so this runs on every change and the value can fall as well as rise.
        Changes changes = new Changes();
        for (Quest quest : qm.getAllQuests()) {
            QuestProgress progress = progressFor(player, quest);
            if (progress == null || progress.isQuestCompleted(quest.getId())) continue;
            for (Requirement req : quest.getRequirements()) {
                if (req instanceof ItemTagRequirement tr && !tr.shouldConsume()) {
                    class_6862<class_1792> tag = class_6862.method_40092(class_7924.field_41197, new class_2960(tr.getTag()));
                    int carried = 0;
                    for (Map.Entry<String, Integer> e : now.entrySet()) {
                        // Each carried item is looked up in the item registry and its count added
                        // when it is in the tag; e.g. 3 oak logs and 2 birch logs against a logs
                        // tag give 5.
                        if (class_7923.field_41178.method_10223(new class_2960(e.getKey())).method_40131().method_40220(tag)) carried += e.getValue();
                    }
                    // Changes.set ignores an unchanged value, so a change that doesn't touch this
                    // tag causes no save or sync.
                    changes.set(player, quest, progress, req, carried);
                }
            }
        }
        changes.finish(player);
    }

    public static void onEntityKilled(class_3222 killer, class_1309 victim) {
        // Each kill adds 1 under the victim's entity-type registry id, such as minecraft:zombie.
        String entityId = class_7923.field_41177.method_10221(victim.method_5864()).toString();
        QuestManager.getInstance().trackEntityKillProgress(killer.method_5667(), entityId, 1, killer);
        autoComplete(killer);
    }

    public static void onItemsCrafted(class_3222 player, class_1799 stack, int amount) {
        String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString();
        QuestManager.getInstance().trackCraftingProgress(player.method_5667(), itemId, amount, player);
        autoComplete(player);
    }

    public static void onStatisticChanged(class_3222 player, String statId, int total) {
        // Passes the statistic's total, not an increment, so how it turns into progress is up to
        // trackStatisticProgress.
        QuestManager.getInstance().trackStatisticProgress(player.method_5667(), statId, total, player);
        autoComplete(player);
    }

    public static void onAdvancementMade(class_3222 player, String advancementId) {
        QuestManager.getInstance().trackAdvancementProgress(player.method_5667(), advancementId, player);
        autoComplete(player);
    }

    /** A command trigger for the player; false when no open quest uses the id. */
    public static boolean onCommandTriggered(class_3222 player, String commandId) {
        // autoComplete runs even when the id matched nothing; the match result is returned
        // afterwards.
        boolean used = QuestManager.getInstance().trackCommandProgress(player.method_5667(), commandId, player);
        autoComplete(player);
        return used;
    }

    public static void onStageChanged(class_3222 player, String stage, boolean added) {
        // Stage requirements are 0 or 1 and follow the stage both ways, so removing a stage undoes
        // that requirement on an open quest; the match on the stage name is exact and
        // case-sensitive, and completed quests are skipped, so their recorded progress is left as
        // it was.
        Changes changes = new Changes();
        for (Quest quest : QuestManager.getInstance().getAllQuests()) {
            QuestProgress progress = progressFor(player, quest);
            if (progress == null || progress.isQuestCompleted(quest.getId())) continue;
            for (Requirement req : quest.getRequirements()) {
                if (req instanceof StageRequirement sr && stage.equals(sr.getStage())) {
                    changes.set(player, quest, progress, req, added ? 1 : 0);
                }
            }
        }
        changes.finish(player);
    }

    public static void onEnvironmentTick(class_3222 player) {
        QuestoryConfig cfg = QuestoryConfig.getInstance();
        // Returns before anything else, so with observationEnabled off no XP, place, time or
        // weather requirement advances here either.
        if (!cfg.observationEnabled) return;
        QuestManager qm = QuestManager.getInstance();
        Changes changes = new Changes();
        class_3218 level = player.method_51469();
        class_2338 pos = player.method_24515();
        String dimension = level.method_27983().method_29177().toString();
        for (Quest quest : qm.getAllQuests()) {
            QuestProgress progress = open(player, quest, cfg);
            if (progress == null) continue;
            for (Requirement req : quest.getRequirements()) {
                int old = progress.getRequirementProgress(quest.getId(), req);
                if (req instanceof XpRequirement xr) {
                    // Mirrored on every scan, field_7520 when isLevels is set and field_7495
                    // otherwise, so this value can drop too.
                    changes.set(player, quest, progress, req, xr.isLevels() ? player.field_7520 : player.field_7495);
                } else if (old == 0 && isMetNow(level, pos, dimension, req)) {
                    // Reached only while the stored value is 0, so world and position requirements
                    // latch: once one reads 1 it is never tested or cleared here again, and
                    // leaving a biome later keeps the progress.
                    changes.set(player, quest, progress, req, 1);
                }
            }
        }
        // Skips the look ray cast entirely when no quest has an observation requirement.
        if (qm.hasObservationRequirements()) {
            Observed seen = null;
            // Each matching scan adds the configured interval, at least 1; with interval 20 and
            // timer 100, five scans on target reach 100.
            int ticks = Math.max(1, cfg.observationScanIntervalTicks);
            for (QuestManager.QuestRequirementRef ref : qm.getObservationRequirements()) {
                ObservationRequirement or = (ObservationRequirement) ref.requirement;
                QuestProgress progress = open(player, ref.quest, cfg);
                if (progress == null) continue;
                int target = Math.max(1, or.getTimer());
                int old = progress.getRequirementProgress(ref.quest.getId(), or);
                // A filled timer is skipped, so observe is never called just for finished
                // requirements.
                if (old >= target) continue;
                // Lazy: the ray cast runs at most once per call and is shared by every observation
                // requirement.
                if (seen == null) seen = observe(player, cfg.observationMaxLookDistance);
                // A missing observe type means entity, and any type other than block is treated as
                // entity.
                String type = or.getObserveType() == null ? "entity" : or.getObserveType().toLowerCase(Locale.ROOT);
                String looked = type.equals("block") ? seen.block : seen.entity;
                // Target ids go through normalize, so "zombie" matches minecraft:zombie. Looking
                // away doesn't reset the timer; it just stops growing.
                if (looked != null && looked.equals(normalize(or.getTargetId()))) {
                    // Capped at the target: 90 plus 20 against a timer of 100 stores 100.
                    changes.set(player, ref.quest, progress, or, Math.min(target, old + ticks));
                }
            }
        }
        changes.finish(player);
    }

    /** The progress an open quest is tracked in, or null when the quest is done or not to be scanned. */
    private static QuestProgress open(class_3222 player, Quest quest, QuestoryConfig cfg) {
        QuestProgress progress = progressFor(player, quest);
        if (progress == null || progress.isQuestCompleted(quest.getId())) return null;
        // With environmentOnlyVisibleQuests on, quests not visible for this progress are not
        // scanned at all.
        if (cfg.environmentOnlyVisibleQuests && !quest.isVisible(progress)) return null;
        return progress;
    }

    /**
     * Whether a one-shot world or position requirement holds right now; any other requirement type
     * answers false.
     */
    private static boolean isMetNow(class_3218 level, class_2338 pos, String dimension, Requirement req) {
        if (req instanceof BiomeRequirement br) {
            // An empty result for the biome's key counts as not in the biome.
            return level.method_23753(pos).method_40230()
                .map(k -> k.method_29177().toString().equals(normalize(br.getBiome()))).orElse(false);
        } else if (req instanceof DimensionRequirement dr) {
            return dimension.equals(normalize(dr.getDimension()));
        } else if (req instanceof LocationRequirement lr) {
            // An empty dimension accepts any dimension.
            if (!lr.getDimension().isEmpty() && !dimension.equals(normalize(lr.getDimension()))) return false;
            long dx = pos.method_10263() - lr.getX(), dy = pos.method_10264() - lr.getY(), dz = pos.method_10260() - lr.getZ();
            // Squared distance in long so large coordinates can't overflow int; the sphere is
            // inclusive, e.g. radius 5 at offset (3, 4, 0): 9 + 16 = 25 <= 25, met.
            return dx * dx + dy * dy + dz * dz <= (long) lr.getRadius() * lr.getRadius();
        } else if (req instanceof RegionRequirement rr) {
            if (!rr.getDimension().isEmpty() && !dimension.equals(normalize(rr.getDimension()))) return false;
            // Bounds are inclusive on all three axes; an axis whose min is above its max never
            // matches.
            return pos.method_10263() >= rr.getMinX() && pos.method_10263() <= rr.getMaxX()
                && pos.method_10264() >= rr.getMinY() && pos.method_10264() <= rr.getMaxY()
                && pos.method_10260() >= rr.getMinZ() && pos.method_10260() <= rr.getMaxZ();
        } else if (req instanceof StructureRequirement sr) {
            return insideStructure(level, pos, normalize(sr.getStructure()));
        } else if (req instanceof TimeRequirement tr) {
            long t = level.method_8532() % 24000L;
            // The level time is taken modulo 24000; when start > end the window wraps, e.g. 23000
            // to 1000 accepts 23500 and 500 but not 12000.
            return tr.getStart() <= tr.getEnd() ? t >= tr.getStart() && t <= tr.getEnd() : t >= tr.getStart() || t <= tr.getEnd();
        } else if (req instanceof WeatherRequirement wr) {
            return switch (wr.getMode()) {
                case CLEAR -> !level.method_8419();
                // RAIN requires method_8546 to be false, so it never holds at the same time as
                // THUNDER.
                case RAIN -> level.method_8419() && !level.method_8546();
                case THUNDER -> level.method_8546();
            };
        }
        return false;
    }

    private static boolean insideStructure(class_3218 level, class_2338 pos, String structureId) {
        class_3195 structure = level.method_30349().method_30530(class_7924.field_41246).method_10223(new class_2960(structureId));
        // A null lookup, e.g. an unknown structure id, answers false.
        if (structure == null) return false;
        class_5138 structures = level.method_27056();
        // Only starts found for the player's chunk that are the requested structure are tested,
        // and a start must pass both checks.
        for (class_3449 start : structures.method_41035(new class_1923(pos), s -> s == structure)) {
            if (start.method_16657() && structures.method_41033(pos, start)) return true;
        }
        return false;
    }

    /**
     * Either field is null when nothing of that kind is in view.
     */
    private record Observed(String entity, String block) {}

    /** What the player looks at within maxDistance: the nearest entity before any block, and the block. */
    private static Observed observe(class_3222 player, double maxDistance) {
        class_243 eye = player.method_5836(1.0f);
        class_243 end = eye.method_1019(player.method_5828(1.0f).method_1021(maxDistance));
        class_239 hit = player.method_5745(maxDistance, 1.0f, false);
        String block = null;
        // reach starts at maxDistance and shrinks to the block hit, so only entities in front of
        // that block count; each closer entity shrinks it again, leaving the nearest.
        double reach = maxDistance;
        if (hit instanceof class_3965 bh && hit.method_17783() == class_239.class_240.field_1332) {
            block = class_7923.field_41175.method_10221(player.method_37908().method_8320(bh.method_17777()).method_26204()).toString();
            reach = eye.method_1022(hit.method_17784());
        }
        String entity = null;
        // Search box: the player's box stretched along the look vector and grown by 1 on every
        // side.
        class_238 area = player.method_5829().method_18804(end.method_1020(eye)).method_1014(1.0);
        for (class_1297 e : player.method_37908().method_8333(player, area, e -> true)) {
            var point = e.method_5829().method_992(eye, end);
            // Using <= lets an entity exactly as far as the block win over it.
            if (point.isPresent() && eye.method_1022(point.get()) <= reach) {
                reach = eye.method_1022(point.get());
                entity = class_7923.field_41177.method_10221(e.method_5864()).toString();
            }
        }
        return new Observed(entity, block);
    }

    /** Lower-cased, with "minecraft:" added when no namespace is given. */
    private static String normalize(String id) {
        // null becomes empty, which no real id equals; " Stone " becomes minecraft:stone and
        // MyMod:Thing becomes mymod:thing.
        if (id == null) return "";
        String s = id.trim().toLowerCase(Locale.ROOT);
        return s.isEmpty() || s.contains(":") ? s : "minecraft:" + s;
    }

    private static QuestProgress progressFor(class_3222 player, Quest quest) {
        boolean team = false;
        // Any failure while reading the team settings leaves team false, so personal progress is
        // used.
        try {
            team = QuestoryConfig.getInstance().teamSystemEnabled && quest.getTeamSettings() != null
                && quest.getTeamSettings().isTeamEnabled();
        } catch (Throwable ignored) {}
        return team ? TeamQuestHelper.getQuestProgress(player.method_5667(), quest)
            : QuestManager.getInstance().getProgress(player.method_5667());
    }

    private static Map<String, Integer> countItems(class_3222 player) {
        Map<String, Integer> counts = new HashMap<>();
        class_1661 inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (stack.method_7960()) continue;
            // Counts are summed per item id across all slots, so one item split over several
            // stacks appears once with its total.
            counts.merge(class_7923.field_41178.method_10221(stack.method_7909()).toString(), stack.method_7947(), Integer::sum);
        }
        return counts;
    }

    /** Completes every quest that became completable, when autoCompleteWhenRequirementsMet is on. */
    private static void autoComplete(class_3222 player) {
        // With the option off this returns at once and no quest is completed here.
        if (!QuestoryConfig.getInstance().autoCompleteWhenRequirementsMet) return;
        QuestManager qm = QuestManager.getInstance();
        for (Quest quest : qm.getAllQuests()) {
            QuestProgress progress = progressFor(player, quest);
            // Kills, crafting and statistics are tracked in personal progress even for team quests
            if (progress != null && !progress.isQuestCompleted(quest.getId())
                && quest.canComplete(TeamQuestHelper.merged(qm.getProgress(player.method_5667()), progress, quest))) {
                qm.completeQuest(player, quest.getId());
            }
        }
    }

    /** Progress set by one handler call; finish() saves, syncs and notifies as QuestManager's trackers do. */
    private static final class Changes {
        /**
         * Insertion-ordered, so records are saved and synced in the order they first changed; each
         * quest is listed once per record.
         */
        private final Map<QuestProgress, Set<Quest>> changed = new LinkedHashMap<>();

        void set(class_3222 player, Quest quest, QuestProgress progress, Requirement req, int value) {
            int old = progress.getRequirementProgress(quest.getId(), req);
            // An equal value is a no-op: no event, no save and no sync.
            if (old == value) return;
            // Read before writing so QuestStartedEvent fires only when a quest with no progress at
            // all gets its first nonzero value.
            boolean anyBefore = QuestManager.getInstance().hasAnyProgress(progress, quest);
            progress.setRequirementProgress(quest.getId(), req, value);
            changed.computeIfAbsent(progress, k -> new LinkedHashSet<>()).add(quest);
            QuestEventBus.post(new QuestProgressEvent(player, quest, req, old, value));
            if (!anyBefore && value > 0) QuestEventBus.post(new QuestStartedEvent(player, quest));
        }

        void finish(class_3222 player) {
            if (changed.isEmpty()) return;
            QuestManager qm = QuestManager.getInstance();
            UUID id = player.method_5667();
            QuestProgress personal = qm.getProgress(id);
            boolean teamChanged = false;
            for (Map.Entry<QuestProgress, Set<Quest>> e : changed.entrySet()) {
                QuestProgress progress = e.getKey();
                // Identity check: the player's personal record is saved right away; any other
                // record is team progress.
                if (progress == personal) {
                    qm.savePlayerProgress(progress);
                } else {
                    teamChanged = true;
                }
                NetworkManager.sendToClient(player, new ProgressSyncPacket(progress));
                // notifyQuestReadyOnce is asked for each quest touched, on the record that
                // changed.
                for (Quest q : e.getValue()) qm.notifyQuestReadyOnce(player, progress, q);
            }
            // Every team progress record lives in the one team file, saved once
            if (teamChanged) {
                try {
                    UUID teamId = TeamManager.getInstance().getPlayerTeamId(id);
                    if (teamId != null) TeamManager.getInstance().saveTeamProgress(teamId);
                } catch (Throwable ignored) {}
            }
            // Runs after every record is saved and synced, so completion checks see the new
            // values.
            autoComplete(player);
        }
    }
}
