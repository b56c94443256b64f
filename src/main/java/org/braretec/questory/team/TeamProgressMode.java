/*
 * Selects which progress record TeamQuestHelper.getQuestProgress returns for a team member.
 */
package org.braretec.questory.team;

public enum TeamProgressMode {
    SHARED,
    INDIVIDUAL,
    COMBINED,
    PARALLEL
}
