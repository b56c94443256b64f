/*
 * Registers every Questory packet with Architectury and sends each one as a single JSON string per
 * buffer. Senders produce the body with toJson through write. Receivers parse the string with read
 * as soon as it arrives, then queue the typed packet's fromJson and handle, wrapped in run so that
 * a failing handler is only logged. Server-to-client handlers take just the JSON, while
 * client-to-server handlers also get the sending class_3222, and each editor request checks
 * canUseEditor before it changes quests.
 */
package org.braretec.questory.network;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.architectury.networking.NetworkManager.Side;
import dev.architectury.platform.Platform;
import dev.architectury.utils.Env;
import io.netty.buffer.Unpooled;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.braretec.questory.config.QuestoryConfig;

/**
 * Every packet travels as its toJson() string in a class_2540 through Architectury's networking.
 */
public final class NetworkManager {
    /** Longest JSON string a packet may carry. */
    private static final int MAX_CHARS = 1 << 21;

    /**
     * Every packet implements this; getId picks the channel and toJson gives the body that write
     * sends. Handlers are not part of the interface, so each packet's fromJson and handle must be
     * wired into init by hand.
     */
    public interface Packet {
        class_2960 getId();

        JsonObject toJson();
    }

    private NetworkManager() {}

    public static void init() {
        // Server-to-client receivers exist only where a client runs.
        if (Platform.getEnvironment() == Env.CLIENT) {
            s2c(QuestSyncPacket.ID, json -> QuestSyncPacket.fromJson(json).handle());
            s2c(ProgressSyncPacket.ID, json -> ProgressSyncPacket.fromJson(json).handle());
            s2c(ChapterDataSyncPacket.ID, json -> ChapterDataSyncPacket.fromJson(json).handle());
            s2c(GroupTreeSyncPacket.ID, json -> GroupTreeSyncPacket.fromJson(json).handle());
            s2c(DailyDataSyncPacket.ID, json -> DailyDataSyncPacket.fromJson(json).handle());
            s2c(ConfigSyncPacket.ID, json -> ConfigSyncPacket.fromJson(json).handle());
            s2c(TeamSyncPacket.ID, json -> TeamSyncPacket.fromJson(json).handle());
        }
        // Client-to-server receivers are registered in every environment, unlike the
        // server-to-client ones above.
        c2s(QuestCreateRequestPacket.ID, (json, player) -> QuestCreateRequestPacket.fromJson(json).handle(player));
        c2s(QuestUpdateRequestPacket.ID, (json, player) -> QuestUpdateRequestPacket.fromJson(json).handle(player));
        c2s(QuestDeleteRequestPacket.ID, (json, player) -> QuestDeleteRequestPacket.fromJson(json).handle(player));
        c2s(ChapterDataUpdateRequestPacket.ID, (json, player) -> ChapterDataUpdateRequestPacket.fromJson(json).handle(player));
        System.out.println("[Questory] Network packets registered");
    }

    public static void sendToClient(class_3222 player, Packet packet) {
        // write runs once per call, so sendToAll serialises the packet again for each player.
        dev.architectury.networking.NetworkManager.sendToPlayer(player, packet.getId(), write(packet));
    }

    public static void sendToServer(Packet packet) {
        dev.architectury.networking.NetworkManager.sendToServer(packet.getId(), write(packet));
    }

    /** Sends the packet to every player on the server. */
    public static void sendToAll(MinecraftServer server, Packet packet) {
        for (class_3222 p : server.method_3760().method_14571()) {
            sendToClient(p, packet);
        }
    }

    /** The editor rule of QuestManager.onPlayerJoin, plus the editor being enabled at all. */
    static boolean canUseEditor(class_3222 player) {
        QuestoryConfig cfg = QuestoryConfig.getInstance();
        // Example: with the editor enabled and advancedEditorRequiresOp false, every player
        // passes; with it true, only players for whom method_5687 with adminPermissionLevel
        // returns true pass.
        boolean permitted = cfg.enableAdvancedEditor
            && (!cfg.advancedEditorRequiresOp || player.method_5687(cfg.adminPermissionLevel));
        if (!permitted) {
            System.out.println("[Questory] Refused editor request from " + player.method_5477().getString());
            player.method_43496(net.minecraft.class_2561.method_43470("§c[Questory] You are not allowed to use the quest editor."));
        }
        return permitted;
    }

    private static class_2540 write(Packet packet) {
        class_2540 buf = new class_2540(Unpooled.buffer());
        // The same MAX_CHARS bound of 2,097,152 characters (1 << 21) is passed to method_10788
        // here and to method_10800 in read, so both ends use one limit.
        buf.method_10788(packet.toJson().toString(), MAX_CHARS);
        return buf;
    }

    private static JsonObject read(class_2540 buf) {
        // Parsing happens here on arrival, before queueing and outside run, so malformed text or a
        // top level that is not an object throws here instead of being logged by run.
        return JsonParser.parseString(buf.method_10800(MAX_CHARS)).getAsJsonObject();
    }

    private static void s2c(class_2960 id, Consumer<JsonObject> handler) {
        dev.architectury.networking.NetworkManager.registerReceiver(Side.S2C, id, (buf, context) -> {
            JsonObject json = read(buf);
            // json is parsed now, but handler.accept runs later, in the task that context.queue
            // schedules.
            context.queue(() -> run(id, () -> handler.accept(json)));
        });
    }

    private static void c2s(class_2960 id, BiConsumer<JsonObject, class_3222> handler) {
        dev.architectury.networking.NetworkManager.registerReceiver(Side.C2S, id, (buf, context) -> {
            JsonObject json = read(buf);
            context.queue(() -> {
                // A request is dropped without a log when the context's player is not a
                // class_3222.
                if (context.getPlayer() instanceof class_3222 player) run(id, () -> handler.accept(json, player));
            });
        });
    }

    private static void run(class_2960 id, Runnable handler) {
        try {
            // Catching Throwable keeps a failing handler, including a fromJson that meets a
            // wrongly shaped JSON, from escaping the queued task; only the id and the exception
            // text are printed.
            handler.run();
        } catch (Throwable t) {
            System.err.println("[Questory] Failed to handle packet " + id + ": " + t);
        }
    }
}
