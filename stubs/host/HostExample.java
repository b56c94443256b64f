// Stand-in of the host: the example that starts the mod as Minecraft and Fabric would, then plays it from standard input.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import net.darkhax.gamestages.GameStageHelper;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_1282;
import net.minecraft.class_161;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1715;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3468;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import org.braretec.questory.api.QuestoryAPI;
import org.braretec.questory.events.QuestEvents;
import org.braretec.questory.fabric.mixin.PlayerAdvancementsMixin;
import org.braretec.questory.fabric.mixin.ResultSlotMixin;
import org.braretec.questory.manager.QuestManager;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import javax.imageio.ImageIO;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;

public final class HostExample {
    private static final Map<String, Integer> KEYS = Map.of("esc", 256, "enter", 257, "tab", 258, "backspace", 259,
            "delete", 261, "right", 262, "left", 263, "down", 264, "up", 265, "home", 268);

    public final MinecraftServer server;
    public final class_310 client;
    public class_3222 player;
    private int mouseX, mouseY;

    public static void main(String[] args) throws Exception {
        HostExample host = start(Paths.get(args.length > 0 ? args[0] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && host.run(line)) {}
        if (line == null) host.run("stop");
    }

    // Fabric reads fabric.mod.json, runs the main entrypoints, then the client ones while the client starts; the
    // integrated server then starts the world in <game>/world.
    public static HostExample start(Path gameDir) throws Exception {
        System.setProperty("questory.host.gameDir", gameDir.toAbsolutePath().toString());
        JsonObject mod;
        // Entrypoints are read only from this mod's own fabric.mod.json on the classpath, while
        // Fabric Loader gathers them from every loaded mod.
        try (var in = HostExample.class.getResourceAsStream("/fabric.mod.json")) {
            mod = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (JsonElement e : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(e.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
        }
        class_310 client = new class_310(gameDir.toFile());
        for (JsonElement e : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(e.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
        }
        return new HostExample(new MinecraftServer(gameDir), client);
    }

    private HostExample(MinecraftServer server, class_310 client) {
        this.server = server;
        this.client = client;
        client.method_1521();
        server.start();
    }

    // One input line; false after "stop".
    public boolean run(String line) throws Exception {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) return true;
        System.out.println("> " + line);
        if (line.startsWith("/")) {
            server.method_3734().method_44252(player.method_5671(), line.substring(1));
            client.renderFrame(mouseX, mouseY);
            return true;
        }
        String[] a = line.split(" ");
        switch (a[0]) {
            case "join" -> join(a[1], a.length > 2 && a[2].equals("op"));
            case "leave" -> {
                class_3222 p = server.method_3760().method_14566(a[1]);
                server.method_3760().disconnect(p);
                if (p == player) player = null;
            }
            case "as" -> player = server.method_3760().method_14566(a[1]);
            case "tick" -> {
                for (int i = 0, n = a.length > 1 ? Integer.parseInt(a[1]) : 1; i < n; i++) {
                    server.tick();
                    client.method_1574();
                }
            }
            case "give" -> player.method_7270(new class_1799(class_7923.field_41178.method_10223(new class_2960(a[1])), count(a, 2)));
            case "kill" -> {
                @SuppressWarnings("unchecked")
                class_1299<? extends class_1309> type = (class_1299<? extends class_1309>) class_7923.field_41177.method_10223(new class_2960(a[1]));
                // The death event fires here for a new entity that was never added to the world or
                // hurt, while in the game it fires after a living entity dies on the server.
                ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(new class_1309(type, player.method_37908()), new class_1282(player));
            }
            case "craft" -> craft(new class_1799(class_7923.field_41178.method_10223(new class_2960(a[1])), count(a, 2)));
            case "stat" -> stat(a[1], Integer.parseInt(a[2]));
            case "advance" -> advance(new class_2960(a[1]));
            case "stage" -> {
                if (a[1].equals("add")) GameStageHelper.addStage(player, a[2]);
                else GameStageHelper.removeStage(player, a[2]);
            }
            case "set" -> set(a);
            case "key" -> {
                for (class_304 k : client.field_1690.field_1839) {
                    if (k.method_1431().endsWith(a[1])) class_304.method_1420(k.method_1429());
                }
                client.method_1574();
            }
            case "click" -> {
                mouseX = Integer.parseInt(a[1]);
                mouseY = Integer.parseInt(a[2]);
                int button = a.length > 3 && a[3].equals("right") ? 1 : 0;
                screen().method_25402(mouseX, mouseY, button);
                if (client.field_1755 != null) client.field_1755.method_25406(mouseX, mouseY, button);
            }
            case "type" -> line.substring(5).chars().forEach(c -> screen().method_25400((char) c, 0));
            case "press" -> {
                int code = KEYS.getOrDefault(a[1], (int) a[1].toUpperCase().charAt(0));
                if (client.field_1755 != null) client.field_1755.method_25404(code, 0, 0);
                else {
                    class_304.method_1420(class_3675.class_307.field_1668.method_1447(code));
                    client.method_1574();
                }
            }
            case "scroll" -> screen().method_25401(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Double.parseDouble(a[3]));
            case "png" -> ImageIO.write(client.renderFrame(mouseX, mouseY).getImage(), "png", Paths.get(a[1]).toFile());
            case "api" -> {
                if (a[1].equals("complete")) System.out.println("completeQuest: " + QuestoryAPI.completeQuest(player, a[2]));
                else QuestoryAPI.trackCustomProgress(player.method_5667(), "", a[2], Integer.parseInt(a[3]));
            }
            case "stop" -> {
                server.stop();
                return false;
            }
            case "respawn" -> player = server.method_3760().method_14556(player, false);
            case "party" -> {
                switch (a[1]) {
                    case "create" -> FTBTeamsAPI.createParty(a[2], player.method_5667());
                    case "join" -> FTBTeamsAPI.joinParty(FTBTeamsAPI.api().getManager()
                            .getTeamForPlayerID(server.method_3760().method_14566(a[2]).method_5667()).orElseThrow().getId(), player.method_5667());
                    default -> FTBTeamsAPI.leaveParty(player.method_5667());
                }
            }
            default -> System.out.println("Unknown line: " + line);
        }
        // A game draws a frame between inputs; screens take typed text and refilter their lists while drawing.
        client.renderFrame(mouseX, mouseY);
        return true;
    }

    // An offline-mode player joins. The first to join plays on this machine's client; the others are remote players.
    // Host lines act as the current player: the first to join, until "as" names another.
    public class_3222 join(String name, boolean op) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        class_3222 p = new class_3222(server, server.method_30002(), uuid, name);
        p.method_5814(0.5, 64, 0.5);
        if (op) p.setPermissionLevel(4);
        if (player == null) {
            player = p;
            dev.architectury.networking.NetworkManager.connectClient(p);
            client.field_1724 = new class_746(p.method_37908(), uuid, name);
        }
        return server.method_3760().connect(p);
    }

    private class_437 screen() {
        if (client.field_1755 == null) throw new IllegalStateException("no screen is open");
        return client.field_1755;
    }

    // What Mixin weaves into ResultSlot.onTake: the handler runs on a ResultSlotMixin whose shadow fields hold the slot's
    // state; then the game hands the result to the player.
    private void craft(class_1799 stack) throws Exception {
        ResultSlotMixin slot = new ResultSlotMixin();
        shadow(slot, "field_7868", player);
        shadow(slot, "field_7869", stack.method_7947());
        shadow(slot, "field_7870", new class_1715(3, 3));
        Method handler = ResultSlotMixin.class.getDeclaredMethod("questory$onTake", net.minecraft.class_1657.class, class_1799.class, CallbackInfo.class);
        handler.setAccessible(true);
        handler.invoke(slot, player, stack, new CallbackInfo("onTake", false));
        player.method_7270(stack);
    }

    // What Mixin weaves into PlayerAdvancements.award: after each criterion is awarded, the handler runs on a
    // PlayerAdvancementsMixin whose shadow field holds the tracker's player, with the award's result.
    private void advance(class_2960 id) throws Exception {
        class_161 advancement = server.method_3851().method_12896(id);
        PlayerAdvancementsMixin tracker = new PlayerAdvancementsMixin();
        shadow(tracker, "field_13391", player);
        Method handler = PlayerAdvancementsMixin.class.getDeclaredMethod("questory$onAward", class_161.class, String.class, CallbackInfoReturnable.class);
        handler.setAccessible(true);
        for (String criterion : player.method_14236().method_12882(advancement).method_731()) {
            boolean awarded = player.method_14236().method_12878(advancement, criterion);
            handler.invoke(tracker, advancement, criterion, new CallbackInfoReturnable<>("award", false, awarded));
        }
    }

    private static void shadow(Object mixin, String name, Object value) throws Exception {
        Field f = mixin.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(mixin, value);
    }

    // The stat is awarded up to the total; then what the woven ServerPlayerStatsMixin passes on for a watched stat.
    private void stat(String id, int total) {
        class_2960 key = new class_2960(id);
        var stat = class_3468.field_15419.method_14956(key);
        player.method_7342(stat, total - player.method_14248().method_15025(stat));
        if (QuestManager.getInstance().getRequiredStatistics().contains(key.toString())) {
            QuestEvents.onStatisticChanged(player, key.toString(), player.method_14248().method_15025(stat));
        }
    }

    private void set(String[] a) {
        class_3218 world = player.method_51469();
        class_2338 at = player.method_24515();
        switch (a[1]) {
            case "pos" -> player.method_5814(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
            case "dimension" -> {
                for (class_3218 w : server.method_3738()) {
                    if (w.method_27983().method_29177().equals(new class_2960(a[2]))) {
                        player.method_14251(w, player.method_23317(), player.method_23318(), player.method_23321(), 0, 0);
                    }
                }
            }
            case "biome" -> world.setBiome(at, new class_2960(a[2]));
            case "structure" -> world.placeStructure(new class_2960(a[2]), new class_2338(at.method_10263() - 16, at.method_10264() - 16, at.method_10260() - 16),
                    new class_2338(at.method_10263() + 16, at.method_10264() + 16, at.method_10260() + 16));
            case "time" -> world.method_29199(Long.parseLong(a[2]));
            case "weather" -> world.method_27910(0, 6000, !a[2].equals("clear"), a[2].equals("thunder"));
            case "xp" -> player.method_7316(Integer.parseInt(a[2]) - player.field_7520);
            case "guiscale" -> {
                // As in the game, a GUI scale change resizes the open screen (by default its init runs at the new size).
                client.method_22683().method_15997(Double.parseDouble(a[2]));
                if (client.field_1755 != null) client.field_1755.method_25410(client, client.method_22683().method_4486(), client.method_22683().method_4502());
            }
            case "look" -> {
                // The target is placed three blocks north of the player's eyes, and the player turns to face it.
                player.method_36456(180);
                player.method_36457(0);
                if (a[2].equals("block")) {
                    world.method_8501(class_2338.method_49637(player.method_23317(), player.method_23318() + player.method_5751(), player.method_23321() - 3),
                            class_7923.field_41175.method_10223(new class_2960(a[3])).method_9564());
                } else {
                    @SuppressWarnings("unchecked")
                    class_1299<? extends class_1309> type = (class_1299<? extends class_1309>) class_7923.field_41177.method_10223(new class_2960(a[3]));
                    class_1309 target = new class_1309(type, world);
                    target.method_5814(player.method_23317(), player.method_23318(), player.method_23321() - 3);
                    world.method_8649(target);
                }
            }
            default -> System.out.println("Unknown setting: " + a[1]);
        }
    }

    private static int count(String[] a, int i) {
        return a.length > i ? Integer.parseInt(a[i]) : 1;
    }
}
