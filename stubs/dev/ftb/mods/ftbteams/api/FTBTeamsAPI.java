// Stand-in of the FTB Teams mod API. Present only when the host's installed-mods list (questory.host.mods) names
// "ftbteams"; otherwise the class fails to load, as it would be missing from the game. Every player gets a personal
// team (id = player UUID) when joining; party teams are made by the host (createParty, joinParty, leaveParty), as the
// mod's /ftbteams commands would.
package dev.ftb.mods.ftbteams.api;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

public final class FTBTeamsAPI {
    static {
        if (!FabricLoader.getInstance().isModLoaded("ftbteams")) {
            throw new NoClassDefFoundError("dev/ftb/mods/ftbteams/api/FTBTeamsAPI");
        }
    }

    public interface API {
        boolean isManagerLoaded();

        TeamManager getManager();
    }

    private static final class StandInTeam implements Team {
        private final UUID id;
        private final boolean party;
        private final String name;
        private UUID owner;
        private final Set<UUID> members = new LinkedHashSet<>();

        StandInTeam(UUID id, boolean party, String name, UUID owner) {
            this.id = id;
            this.party = party;
            this.name = name;
            this.owner = owner;
            members.add(owner);
        }

        @Override public UUID getId() { return id; }
        @Override public boolean isPartyTeam() { return party; }
        @Override public Set<UUID> getMembers() { return Collections.unmodifiableSet(members); }
        @Override public UUID getOwner() { return owner; }
        @Override public class_2561 getName() { return class_2561.method_43470(name); }
    }

    private static final Map<UUID, StandInTeam> TEAMS = new HashMap<>();
    private static final Map<UUID, StandInTeam> PARTY_OF = new HashMap<>();

    private static final TeamManager MANAGER = new TeamManager() {
        @Override
        public Optional<Team> getTeamForPlayerID(UUID playerId) {
            Team team = PARTY_OF.containsKey(playerId) ? PARTY_OF.get(playerId) : TEAMS.get(playerId);
            return Optional.ofNullable(team);
        }

        @Override
        public Optional<Team> getTeamByID(UUID teamId) {
            return Optional.ofNullable(TEAMS.get(teamId));
        }
    };

    private static final API API_INSTANCE = new API() {
        @Override public boolean isManagerLoaded() { return true; }
        @Override public TeamManager getManager() { return MANAGER; }
    };

    static {
        // A personal team is made only by this listener, which is registered when the class first
        // loads; a player who joined before then has none, and getTeamForPlayerID returns empty,
        // while the mod itself gives every player a personal team.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_2561 name = handler.method_32311().method_5477();
            UUID id = handler.method_32311().method_5667();
            TEAMS.computeIfAbsent(id, u -> new StandInTeam(u, false, name.getString(), u));
        });
    }

    private FTBTeamsAPI() {}

    public static API api() {
        return API_INSTANCE;
    }

    public static Team createParty(String name, UUID owner) {
        leaveParty(owner);
        StandInTeam team = new StandInTeam(UUID.randomUUID(), true, name, owner);
        TEAMS.put(team.id, team);
        PARTY_OF.put(owner, team);
        return team;
    }

    public static void joinParty(UUID teamId, UUID player) {
        StandInTeam team = TEAMS.get(teamId);
        if (team == null || !team.party) throw new IllegalArgumentException("No party team " + teamId);
        leaveParty(player);
        team.members.add(player);
        PARTY_OF.put(player, team);
    }

    // The owner leaving hands the party to another member; the last member leaving disbands it.
    public static void leaveParty(UUID player) {
        StandInTeam team = PARTY_OF.remove(player);
        if (team == null) return;
        team.members.remove(player);
        if (team.members.isEmpty()) {
            TEAMS.remove(team.id);
        } else if (player.equals(team.owner)) {
            team.owner = team.members.iterator().next();
        }
    }
}
