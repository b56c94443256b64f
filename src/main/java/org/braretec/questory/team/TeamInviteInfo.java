/*
 * Carries a read-only snapshot of one invite's team details for display.
 */
package org.braretec.questory.team;

import java.util.UUID;

/**
 * A pending invite as shown to the invited player.
 */
public class TeamInviteInfo {
    private final UUID teamId;
    private final String teamName;
    private final String ownerName;
    /**
     * Counted when the object is built; it does not follow later joins or leaves.
     */
    private final int memberCount;

    public TeamInviteInfo(UUID teamId, String teamName, String ownerName, int memberCount) {
        this.teamId = teamId;
        this.teamName = teamName;
        this.ownerName = ownerName;
        this.memberCount = memberCount;
    }

    public UUID getTeamId() { return teamId; }
    public String getTeamName() { return teamName; }
    public String getOwnerName() { return ownerName; }
    public int getMemberCount() { return memberCount; }
}
