// Stand-in of the GameStages mod API: per-player stage sets. Present only when the host's installed-mods list
// (questory.host.mods) names "gamestages"; otherwise the class fails to load, as it would be missing from the game.
package net.darkhax.gamestages;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1657;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class GameStageHelper {
    static {
        if (!FabricLoader.getInstance().isModLoaded("gamestages")) {
            throw new NoClassDefFoundError("net/darkhax/gamestages/GameStageHelper");
        }
    }

    /**
     * Stages live only in this map for the life of the JVM and are never saved or sent to a
     * client, unlike GameStages, which keeps them with the player's data.
     */
    private static final Map<UUID, Set<String>> STAGES = new HashMap<>();

    private GameStageHelper() {}

    private static Set<String> stagesOf(class_1657 player) {
        return STAGES.computeIfAbsent(player.method_5667(), u -> new LinkedHashSet<>());
    }

    public static boolean hasStage(class_1657 player, String stage) {
        return stagesOf(player).contains(stage);
    }

    public static void addStage(class_1657 player, String stage) {
        stagesOf(player).add(stage);
    }

    public static void removeStage(class_1657 player, String stage) {
        stagesOf(player).remove(stage);
    }

    public static Collection<String> getStages(class_1657 player) {
        return Collections.unmodifiableSet(new LinkedHashSet<>(stagesOf(player)));
    }
}
