/*
 * Immutable value for one change of a requirement's progress: the player, the quest, the
 * requirement, and its value before and after. The constructor stores everything unchecked, so
 * newValue may be lower than oldValue.
 */
package org.braretec.questory.api.events;

import net.minecraft.class_3222;

import org.braretec.questory.quest.Quest;
import org.braretec.questory.quest.Requirement;

public class QuestProgressEvent {
    private final class_3222 player;
    private final Quest quest;
    private final Requirement requirement;
    private final int oldValue;
    private final int newValue;

    public QuestProgressEvent(class_3222 player, Quest quest, Requirement requirement, int oldValue, int newValue) {
        this.player = player;
        this.quest = quest;
        this.requirement = requirement;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public class_3222 getPlayer() { return player; }
    public Quest getQuest() { return quest; }
    public Requirement getRequirement() { return requirement; }
    public int getOldValue() { return oldValue; }
    public int getNewValue() { return newValue; }
}
