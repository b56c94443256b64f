/*
 * Immutable value naming the class_3222 player and the Quest that was started; both are stored as
 * given, without null checks.
 */
package org.braretec.questory.api.events;

import net.minecraft.class_3222;

import org.braretec.questory.quest.Quest;

public class QuestStartedEvent {
    private final class_3222 player;
    private final Quest quest;

    public QuestStartedEvent(class_3222 player, Quest quest) {
        this.player = player;
        this.quest = quest;
    }

    public class_3222 getPlayer() { return player; }
    public Quest getQuest() { return quest; }
}
