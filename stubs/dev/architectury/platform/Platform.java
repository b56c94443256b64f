// Stand-in of the host: Architectury API Platform; on Fabric it answers from Fabric Loader.
package dev.architectury.platform;

import dev.architectury.utils.Env;
import net.fabricmc.loader.api.FabricLoader;

public final class Platform {
    private Platform() {}

    public static boolean isModLoaded(String id) {
        return FabricLoader.getInstance().isModLoaded(id);
    }

    // The host runs the client and the integrated server in one process, as single-player does.
    public static Env getEnvironment() {
        return Env.CLIENT;
    }
}
