/*
 * Implements ITeamProvider over FTB Teams with no compile-time dependency. The constructor
 * resolves the API, manager and team methods by name, and every query then goes through team(),
 * which fetches the loaded manager and looks a team up by player or team id. Only the Method
 * handles are kept, so each call reads FTB's current state. Reflection failures are logged and
 * answered with null, an empty set or false, so no exception reaches the caller.
 */
package org.braretec.questory.integration;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import dev.architectury.platform.Platform;
import net.minecraft.class_2561;

import org.braretec.questory.team.ITeamProvider;

/**
 * Team provider backed by FTB Teams, read through reflection so the mod stays optional. Only party
 * teams count as teams; a player's personal FTB team does not.
 */
public class FTBTeamsProvider implements ITeamProvider {
    /**
     * Each handle stays null when the mod is absent or the lookup fails part-way.
     */
    private Method apiMethod;
    private Method isManagerLoadedMethod;
    private Method getManagerMethod;
    private Method getTeamForPlayerMethod;
    private Method getTeamByIdMethod;
    private Method getIdMethod;
    private Method isPartyTeamMethod;
    private Method getMembersMethod;
    private Method getOwnerMethod;
    private Method getNameMethod;

    public FTBTeamsProvider() {
        // Returns before touching any FTB class when the mod isn't loaded, leaving the provider
        // unavailable.
        if (!Platform.isModLoaded("ftbteams")) return;
        // Throwable is caught, so a missing class or method, such as NoClassDefFoundError or
        // NoSuchMethodException, leaves the provider unavailable instead of failing construction.
        try {
            Class<?> apiClass = Class.forName("dev.ftb.mods.ftbteams.api.FTBTeamsAPI");
            Class<?> apiInterface = Class.forName("dev.ftb.mods.ftbteams.api.FTBTeamsAPI$API");
            Class<?> managerClass = Class.forName("dev.ftb.mods.ftbteams.api.TeamManager");
            Class<?> teamClass = Class.forName("dev.ftb.mods.ftbteams.api.Team");
            isManagerLoadedMethod = apiInterface.getMethod("isManagerLoaded");
            getManagerMethod = apiInterface.getMethod("getManager");
            getTeamForPlayerMethod = managerClass.getMethod("getTeamForPlayerID", UUID.class);
            getTeamByIdMethod = managerClass.getMethod("getTeamByID", UUID.class);
            getIdMethod = teamClass.getMethod("getId");
            isPartyTeamMethod = teamClass.getMethod("isPartyTeam");
            getMembersMethod = teamClass.getMethod("getMembers");
            getOwnerMethod = teamClass.getMethod("getOwner");
            getNameMethod = teamClass.getMethod("getName");
            // Set last: isAvailable relies on every member having been found.
            apiMethod = apiClass.getMethod("api");
        } catch (Throwable e) {
            System.err.println("[Questory] Failed to initialize FTB Teams provider: " + e.getMessage());
        }
    }

    @Override
    public String getProviderId() {
        return "ftbteams";
    }

    @Override
    public int getPriority() {
        return 100;
    }

    @Override
    public boolean isAvailable() {
        return apiMethod != null;
    }

    /**
     * The server-side FTB team manager, or null before it is loaded (it exists once a server starts).
     */
    private Object manager() throws Exception {
        // api() is static, so it is invoked with a null target.
        Object api = apiMethod.invoke(null);
        // Until the manager is loaded, every lookup answers as if the team were unknown.
        if (api == null || !(Boolean) isManagerLoadedMethod.invoke(api)) return null;
        return getManagerMethod.invoke(api);
    }

    private Object team(Method lookup, UUID id) {
        // A null id answers null without reaching FTB.
        if (!isAvailable() || id == null) return null;
        try {
            Object manager = manager();
            if (manager == null) return null;
            // Both lookup methods return Optional; an empty one becomes null.
            Optional<?> team = (Optional<?>) lookup.invoke(manager, id);
            return team.orElse(null);
        } catch (Throwable e) {
            System.err.println("[Questory] Error reading FTB Teams: " + e.getMessage());
            return null;
        }
    }

    @Override
    public UUID getTeamId(UUID playerId) {
        Object team = team(getTeamForPlayerMethod, playerId);
        try {
            // A personal team is not a party team, so a player outside any party gets null.
            if (team != null && (Boolean) isPartyTeamMethod.invoke(team)) {
                return (UUID) getIdMethod.invoke(team);
            }
        } catch (Throwable e) {
            System.err.println("[Questory] Error reading FTB team of " + playerId + ": " + e.getMessage());
        }
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Set<UUID> getTeamMembers(UUID teamId) {
        Object team = team(getTeamByIdMethod, teamId);
        try {
            // Copied into a new HashSet so callers can change it without touching FTB's set.
            if (team != null) return new HashSet<>((Set<UUID>) getMembersMethod.invoke(team));
        } catch (Throwable e) {
            System.err.println("[Questory] Error reading FTB team members: " + e.getMessage());
        }
        // Empty, never null, for an unknown team.
        return new HashSet<>();
    }

    @Override
    public String getTeamName(UUID teamId) {
        Object team = team(getTeamByIdMethod, teamId);
        try {
            // The name is cast to class_2561 and flattened with getString.
            if (team != null) return ((class_2561) getNameMethod.invoke(team)).getString();
        } catch (Throwable e) {
            System.err.println("[Questory] Error reading FTB team name: " + e.getMessage());
        }
        return null;
    }

    @Override
    public boolean isTeamOwner(UUID playerId, UUID teamId) {
        Object team = team(getTeamByIdMethod, teamId);
        try {
            // A null playerId throws inside the try and is logged, answering false.
            return team != null && playerId.equals(getOwnerMethod.invoke(team));
        } catch (Throwable e) {
            System.err.println("[Questory] Error reading FTB team owner: " + e.getMessage());
            return false;
        }
    }
}
