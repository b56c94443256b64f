// Stand-in of the host: Minecraft 1.20.1 MinecraftServer. Built by the host example after the mod entrypoints ran:
// new MinecraftServer(gameDir) builds the levels, the player list and the command manager (which fires
// CommandRegistrationCallback); start(), tick() and stop() fire the Fabric lifecycle and tick events.
package net.minecraft.server;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1863;
import net.minecraft.class_2989;
import net.minecraft.class_2995;
import net.minecraft.class_60;
import net.minecraft.class_1937;
import net.minecraft.class_2165;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_5455;
import net.minecraft.class_7157;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MinecraftServer implements class_2165 {
    private final Path worldDir;
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_5455 registryManager = new class_5455();
    private final class_1863 recipeManager = new class_1863();
    private final class_60 lootManager = new class_60();
    private final class_2989 advancementLoader = new class_2989();
    private final class_2995 scoreboard = new class_2995();
    private final class_3324 playerManager;
    private final class_2170 commandManager;

    public MinecraftServer(Path gameDir) {
        this.worldDir = gameDir.resolve("world").toAbsolutePath().normalize();
        for (class_5321<class_1937> key : java.util.List.of(class_1937.field_25179, class_1937.field_25180, class_1937.field_25181)) {
            worlds.put(key, new class_3218(this, key));
        }
        this.playerManager = new class_3324(this);
        this.commandManager = new class_2170(class_2170.class_5364.field_25419, new class_7157());
    }

    public void start() {
        // Fires the two events back to back, with the levels already built in the constructor,
        // unlike the game, which loads its levels between them.
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    public void tick() {
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        for (class_3218 world : worlds.values()) world.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        // Nothing is saved here, unlike the game, which saves players and levels while stopping.
        for (var player : new ArrayList<>(playerManager.method_14571())) playerManager.disconnect(player);
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    public class_3324 method_3760() { return playerManager; }
    public class_2170 method_3734() { return commandManager; }
    public class_5455 method_30611() { return registryManager; }
    public class_1863 method_3772() { return recipeManager; }
    public class_60 method_3857() { return lootManager; }
    public class_2989 method_3851() { return advancementLoader; }
    public class_2995 method_3845() { return scoreboard; }
    public class_3218 method_30002() { return worlds.get(class_1937.field_25179); }
    public Iterable<class_3218> method_3738() { return worlds.values(); }

    public Path method_27050(class_5218 path) {
        return worldDir.resolve(path.method_27423()).normalize();
    }

    public class_2168 method_3739() {
        return new class_2168(this, this, null, "Server", 4);
    }

    // The stand-in runs on one thread, so a task handed to the server runs at once, as the real server does on its own thread.
    public void execute(Runnable task) {
        task.run();
    }

    @Override
    public void method_43496(class_2561 message) {
        // Prints to standard output, unlike the game, which writes it to its log.
        System.out.println("[Server] " + message.getString());
    }
}
