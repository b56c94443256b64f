// Stand-in of the host: Architectury API Platform; on Fabric it answers from Fabric Loader.
package dev.architectury.platform;

import dev.architectury.utils.Env;
import net.fabricmc.loader.api.FabricLoader;

import java.nio.file.Path;

public final class Platform {
    private Platform() {}

    public static boolean isModLoaded(String id) {
        return FabricLoader.getInstance().isModLoaded(id);
    }

    public static Path getGameFolder() {
        return FabricLoader.getInstance().getGameDir();
    }

    public static Path getConfigFolder() {
        return FabricLoader.getInstance().getConfigDir();
    }

    // The host runs the client and the integrated server in one process, as single-player does.
    public static Env getEnvironment() {
        return Env.CLIENT;
    }

    public static boolean isFabric() {
        return true;
    }
}
