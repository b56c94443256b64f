/*
 * Checks how a quest's dependency list and dependency mode decide Quest.isVisible and canComplete.
 * A single QuestProgress is advanced step by step with completeQuest and setRequirementProgress.
 * Every assertion relies on all the calls before it, so the steps cannot be reordered or split
 * into separate tests.
 */
package org.braretec.questory;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import java.util.UUID;
import org.braretec.questory.quest.Quest;
import org.braretec.questory.quest.QuestProgress;
import org.junit.jupiter.api.Test;

/** Dependency modes of Quest.isVisible / canComplete. */
class QuestRulesTest {
    static Quest quest(String json) {
        return Quest.fromJson(JsonParser.parseString(json).getAsJsonObject());
    }

    @Test
    void dependencyModesDecideVisibilityAndCompletion() {
        QuestProgress p = new QuestProgress(UUID.randomUUID());
        // With no dependencyRequirement, all listed dependencies must be completed. "two" instead
        // asks for any 2 of its 3 dependencies through minRequiredDependencies.
        Quest all = quest("{\"id\":\"all\",\"dependencies\":[\"a\",\"b\",\"c\"]}");
        Quest one = quest("{\"id\":\"one\",\"dependencies\":[\"a\",\"b\"],\"dependencyRequirement\":\"one_completed\"}");
        Quest two = quest("{\"id\":\"two\",\"dependencies\":[\"a\",\"b\",\"c\"],\"minRequiredDependencies\":2}");
        Quest started = quest("{\"id\":\"started\",\"dependencies\":[\"a\",\"d\"],\"dependencyRequirement\":\"all_started\"}");
        Quest hidden = quest("{\"id\":\"hidden\",\"hidden\":true,"
            + "\"requirements\":[{\"type\":\"item_obtain\",\"item\":\"minecraft:stone\",\"amount\":1}]}");
        // With empty progress, no dependent quest is visible or completable. The quest id is the
        // failure message, so a failure names the quest.
        for (Quest q : new Quest[] {all, one, two, started}) assertFalse(q.isVisible(p) || q.canComplete(p), q.getId());
        p.completeQuest("a");
        assertTrue(one.isVisible(p) && one.canComplete(p));
        // Only "a" is done here, which is enough for "one" but short of all three, of two, and of
        // "a" plus a started "d".
        assertFalse(all.isVisible(p) || two.isVisible(p) || started.isVisible(p));
        p.completeQuest("b");
        assertTrue(two.isVisible(p) && two.canComplete(p));
        assertFalse(all.isVisible(p));
        // Any requirement object can record progress under "d". Borrowing hidden's makes "d" count
        // as started without completing it, which is what all_started needs.
        p.setRequirementProgress("d", hidden.getRequirements().get(0), 1); // d started, not completed
        assertTrue(started.isVisible(p) && started.canComplete(p));
        p.completeQuest("c");
        assertTrue(all.canComplete(p));
        // "hidden" has no dependencies, yet it stays invisible while unfinished.
        assertFalse(hidden.isVisible(p));
        p.setRequirementProgress("hidden", hidden.getRequirements().get(0), 1);
        assertTrue(hidden.canComplete(p));
        p.completeQuest("hidden");
        assertTrue(hidden.isVisible(p), "completed quests stay visible");
    }
}
