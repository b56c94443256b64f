// Stand-in of the host: Fabric Loader. The game folder is the system property questory.host.gameDir (default: the
// working directory); the installed mods besides the game, the loaders and this mod are the comma list in
// questory.host.mods (e.g. "gamestages,ftbteams").
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private static final Set<String> BUILT_IN = Set.of("minecraft", "java", "fabricloader", "fabric-api", "fabric", "architectury", "questory");

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return Paths.get(System.getProperty("questory.host.gameDir", ".")).toAbsolutePath().normalize();
    }

    public boolean isModLoaded(String id) {
        if (BUILT_IN.contains(id)) return true;
        Set<String> mods = new HashSet<>();
        // The property is read again on every call, so changing it later changes the answer, while
        // Fabric's mod set is fixed once loading ends.
        for (String m : System.getProperty("questory.host.mods", "").split(",")) {
            if (!m.isBlank()) mods.add(m.trim().toLowerCase(Locale.ROOT));
        }
        return mods.contains(id);
    }
}
