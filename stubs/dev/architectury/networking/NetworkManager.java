// Stand-in of the host: Architectury API 9.x NetworkManager. Packets are delivered in-process: S2C to the in-process
// client when it plays as the target player (connectClient), C2S to the server receivers with that player. Each
// receiver reads its own copy of the bytes, as if they had crossed the wire.
package dev.architectury.networking;

import net.minecraft.class_1657;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class NetworkManager {
    public enum Side { S2C, C2S }

    @FunctionalInterface
    public interface NetworkReceiver {
        void receive(class_2540 buf, PacketContext context);
    }

    public interface PacketContext {
        class_1657 getPlayer();

        void queue(Runnable runnable);
    }

    private static final Map<class_2960, NetworkReceiver> S2C_RECEIVERS = new HashMap<>();
    private static final Map<class_2960, NetworkReceiver> C2S_RECEIVERS = new HashMap<>();
    private static MinecraftServer clientServer;
    private static UUID clientPlayer;

    private NetworkManager() {}

    public static void registerReceiver(Side side, class_2960 id, NetworkReceiver receiver) {
        (side == Side.S2C ? S2C_RECEIVERS : C2S_RECEIVERS).put(id, receiver);
    }

    // Stand-in: the in-process client plays as this server player (null disconnects it).
    public static void connectClient(class_3222 player) {
        clientServer = player == null ? null : player.method_5682();
        clientPlayer = player == null ? null : player.method_5667();
    }

    public static void sendToPlayer(class_3222 player, class_2960 id, class_2540 buf) {
        if (player == null) throw new NullPointerException("Unable to send packet to a 'null' player!");
        // Packets for any player but the one set by connectClient are dropped without error, where
        // the real manager sends them over that player's connection.
        if (!player.method_5667().equals(clientPlayer)) return;
        NetworkReceiver receiver = S2C_RECEIVERS.get(id);
        if (receiver == null) {
            System.err.println("[Client] No receiver for packet " + id);
            return;
        }
        receiver.receive(copy(buf), new PacketContext() {
            @Override public class_1657 getPlayer() {
                class_310 client = class_310.method_1551();
                return client == null ? null : client.field_1724;
            }
            // The task runs at once on the calling thread, while the real context hands it to the
            // client's game thread.
            @Override public void queue(Runnable runnable) { runnable.run(); }
        });
    }

    public static void sendToServer(class_2960 id, class_2540 buf) {
        class_3222 player = clientServer == null ? null : clientServer.method_3760().method_14602(clientPlayer);
        if (player == null) throw new IllegalStateException("Unable to send packet to the server while not in game!");
        NetworkReceiver receiver = C2S_RECEIVERS.get(id);
        if (receiver == null) {
            System.err.println("[Server] No receiver for packet " + id);
            return;
        }
        MinecraftServer server = clientServer;
        // The receiver runs on the sender's thread before sendToServer returns, not on a network
        // thread after the packet arrives.
        receiver.receive(copy(buf), new PacketContext() {
            @Override public class_1657 getPlayer() { return player; }
            @Override public void queue(Runnable runnable) { server.execute(runnable); }
        });
    }

    private static class_2540 copy(class_2540 buf) {
        return new class_2540(buf.copy());
    }
}
