// Stand-in of the FTB Teams mod API: TeamManager (only the lookups a team provider uses).
package dev.ftb.mods.ftbteams.api;

import java.util.Optional;
import java.util.UUID;

public interface TeamManager {
    Optional<Team> getTeamForPlayerID(UUID playerId);

    Optional<Team> getTeamByID(UUID teamId);
}
