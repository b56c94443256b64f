/*
 * Selects how TeamQuestHelper.shareRewards assigns a quest's rewards to team members.
 */
package org.braretec.questory.team;

public enum TeamRewardMode {
    SHARED,
    COMPLETER_ONLY,
    DISTRIBUTED,
    ALL_MEMBERS
}
