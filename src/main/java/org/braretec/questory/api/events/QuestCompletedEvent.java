/*
 * Immutable value carrying the class_3222 player, the completed Quest and when it was completed.
 * The constructor stores all three as given, with no checks.
 */
package org.braretec.questory.api.events;

import net.minecraft.class_3222;

import org.braretec.questory.quest.Quest;

public class QuestCompletedEvent {
    private final class_3222 player;
    private final Quest quest;
    private final long completionTime; // epoch millis

    public QuestCompletedEvent(class_3222 player, Quest quest, long completionTime) {
        this.player = player;
        this.quest = quest;
        this.completionTime = completionTime;
    }

    public class_3222 getPlayer() { return player; }
    public Quest getQuest() { return quest; }
    public long getCompletionTime() { return completionTime; }
}
