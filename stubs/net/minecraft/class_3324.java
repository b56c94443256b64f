// Stand-in of the host: Minecraft 1.20.1 PlayerManager / PlayerList (intermediary class_3324). connect/disconnect/
// method_14556 are where the game lets players in, out and respawns them; they fire the Fabric events.
package net.minecraft;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    public List<class_3222> method_14571() { return Collections.unmodifiableList(players); }

    public class_3222 method_14602(UUID uuid) {
        for (class_3222 p : players) if (p.method_5667().equals(uuid)) return p;
        return null;
    }

    public class_3222 method_14566(String name) {
        for (class_3222 p : players) if (p.method_5477().getString().equalsIgnoreCase(name)) return p;
        return null;
    }

    public void method_43514(class_2561 message, boolean overlay) {
        server.method_43496(message);
        for (class_3222 p : players) p.method_43502(message, overlay);
    }

    public class_3222 connect(class_3222 player) {
        players.add(player);
        // The join line here is fixed English text, while Minecraft sends a translatable message,
        // and the same holds for the left line below.
        method_43514(class_2561.method_43470(player.method_5477().getString() + " joined the game").method_27692(class_124.field_1054), false);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, new PacketSender() {}, server);
        return player;
    }

    public void disconnect(class_3222 player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
        players.remove(player);
        method_43514(class_2561.method_43470(player.method_5477().getString() + " left the game").method_27692(class_124.field_1054), false);
    }

    // Respawn (alive = false after death, true when coming back from the end): a new player object replaces the old
    // one; it keeps the identity, permission, stats and received lines, and the inventory and experience only if alive.
    public class_3222 method_14556(class_3222 old, boolean alive) {
        class_3222 player = new class_3222(server, server.method_30002(), old.method_5667(), old.method_5477().getString());
        player.method_14203(old, alive);
        // The new player always lands at 0.5, 64, 0.5 in the world from method_30002, while
        // Minecraft uses the player's spawn point or the world spawn and its dimension.
        player.method_5814(0.5, 64, 0.5);
        players.set(players.indexOf(old), player);
        old.method_31472();
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, player, alive);
        return player;
    }
}
