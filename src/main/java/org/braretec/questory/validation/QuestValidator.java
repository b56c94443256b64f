/*
 * Collects every problem with one quest into a list instead of stopping at the first, except when
 * the id is missing. Checks run in this order: case-insensitive duplicate ids, direct self or
 * unknown dependencies, cycles found by a breadth-first walk over allQuests, and the requirement
 * and reward limits from QuestoryConfig.
 */
package org.braretec.questory.validation;

import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.quest.Quest;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Checks a quest before it is saved, against all known quests (keyed by id, the quest itself
 * included under its own id).
 */
public class QuestValidator {

    public static class ValidationResult {
        private final List<String> errors;

        public ValidationResult(List<String> errors) {
            this.errors = errors;
        }

        public boolean isValid() { return errors.isEmpty(); }
        public List<String> getErrors() { return errors; }
    }

    public static ValidationResult validate(Quest quest, Map<String, Quest> allQuests) {
        List<String> errors = new ArrayList<>();
        String id = quest.getId();
        // Every later check compares against the id, so nothing else is tried without one.
        if (id == null || id.isBlank()) {
            errors.add("Quest id is empty");
            return new ValidationResult(errors);
        }
        // The entry under the quest's own id is the quest (or the stored version it replaces);
        // any other quest with the same id, ignoring case, is a duplicate.
        for (Map.Entry<String, Quest> e : allQuests.entrySet()) {
            Quest q = e.getValue();
            // Example: with "Wood" and "wood" both in the map and quest id "wood", the "wood"
            // entry is skipped and "Wood" is reported.
            if (q == null || q == quest || e.getKey().equals(id)) continue;
            if (id.equalsIgnoreCase(q.getId())) {
                errors.add("Duplicate quest id: " + q.getId());
            }
        }
        for (String dep : quest.getDependencies()) {
            if (dep.equals(id)) {
                errors.add("Quest depends on itself");
            } else if (!allQuests.containsKey(dep)) {
                errors.add("Unknown dependency: " + dep);
            }
        }
        if (dependsOn(quest, id, allQuests)) {
            errors.add("Circular dependency involving " + id);
        }
        QuestoryConfig cfg = QuestoryConfig.getInstance();
        // The limits are inclusive: a count equal to the maximum passes.
        if (quest.getRequirements().size() > cfg.maxRequirementsPerQuest) {
            errors.add("Too many requirements (" + quest.getRequirements().size() + ", max " + cfg.maxRequirementsPerQuest + ")");
        }
        if (quest.getRewards().size() > cfg.maxRewardsPerQuest) {
            errors.add("Too many rewards (" + quest.getRewards().size() + ", max " + cfg.maxRewardsPerQuest + ")");
        }
        return new ValidationResult(errors);
    }

    // True if id is reachable through the dependencies of start's dependencies (a direct
    // self-dependency is reported on its own).
    private static boolean dependsOn(Quest start, String id, Map<String, Quest> allQuests) {
        // seen stops revisits, so shared dependencies and cycles that do not involve id still end.
        // Example: A depends on B and B depends on A; validating A queues B, whose dependency A
        // matches id, so the result is true. A quest missing from allQuests ends its branch.
        Set<String> seen = new HashSet<>();
        Deque<String> todo = new ArrayDeque<>();
        for (String dep : start.getDependencies()) {
            if (!dep.equals(id)) todo.add(dep);
        }
        while (!todo.isEmpty()) {
            String cur = todo.poll();
            if (!seen.add(cur)) continue;
            Quest q = allQuests.get(cur);
            if (q == null) continue;
            for (String dep : q.getDependencies()) {
                if (dep.equals(id)) return true;
                todo.add(dep);
            }
        }
        return false;
    }
}
