/*
 * Immutable value wrapping the QuestTeam that was created; the team is stored exactly as passed.
 */
package org.braretec.questory.api.events;

import org.braretec.questory.team.QuestTeam;

public class TeamCreatedEvent {
    private final QuestTeam team;

    public TeamCreatedEvent(QuestTeam team) {
        this.team = team;
    }

    public QuestTeam getTeam() { return team; }
}
