// Stand-in of the FTB Teams mod API: Team (only the members a team provider reads).
package dev.ftb.mods.ftbteams.api;

import net.minecraft.class_2561;

import java.util.Set;
import java.util.UUID;

public interface Team {
    UUID getId();

    boolean isPartyTeam();

    Set<UUID> getMembers();

    UUID getOwner();

    class_2561 getName();
}
