// Stand-in of the host: Minecraft 1.20.1 ServerPlayerEntity / ServerPlayer (intermediary class_3222). Everything shown
// to the player (chat, action bar, titles, sounds) is recorded in getReceived() and printed as "[name] line".
package net.minecraft;

import net.minecraft.server.MinecraftServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995;
    public class_3244 field_13987;
    private class_3442 stats = new class_3442();
    private final List<String> received = new ArrayList<>();
    private class_2985 advancements = new class_2985(this);
    private int permissionLevel;

    public class_3222(MinecraftServer server, class_3218 world, UUID uuid, String name) {
        super(world, uuid, name);
        this.field_13995 = server;
        this.field_13987 = new class_3244(this);
    }

    @Override public MinecraftServer method_5682() { return field_13995; }
    public class_3218 method_51469() { return (class_3218) world; }
    public class_3442 method_14248() { return stats; }
    public class_2985 method_14236() { return advancements; }

    // Stand-in of the server's operator list: 0 for a player, up to 4 for a full operator.
    public void setPermissionLevel(int level) { this.permissionLevel = level; }
    @Override public int method_5691() { return permissionLevel; }

    public List<String> getReceived() { return Collections.unmodifiableList(received); }

    void receive(String kind, class_2561 text) {
        record(kind.equals("chat") ? text.getString() : "[" + kind + "] " + text.getString());
    }

    private void record(String line) {
        received.add(line);
        System.out.println("[" + method_5477().getString() + "] " + line);
    }

    @Override
    public void method_43496(class_2561 message) {
        receive("chat", message);
    }

    public void method_43502(class_2561 message, boolean overlay) {
        receive(overlay ? "actionbar" : "chat", message);
    }

    @Override
    public void method_7342(class_3445<?> stat, int amount) {
        // Scoreboard objectives that track the stat are not updated here, unlike Minecraft.
        stats.method_15022(this, stat, amount);
    }

    @Override
    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) {
        record("[sound] " + sound.method_14833());
    }

    @Override
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        class_1542 item = super.method_7328(stack, retainOwnership);
        if (item != null) record("[dropped] " + item.method_6983());
        return item;
    }

    public void method_14203(class_3222 old, boolean alive) {
        stats = old.stats;
        advancements = old.advancements;
        permissionLevel = old.permissionLevel;
        received.addAll(old.received);
        // No keepInventory branch: after a death nothing is carried over here, unlike Minecraft.
        if (alive) {
            for (int i = 0; i < field_7514.method_5439(); i++) field_7514.method_5447(i, old.field_7514.method_5438(i));
            field_7520 = old.field_7520;
            field_7495 = old.field_7495;
            field_7510 = old.field_7510;
        }
    }

    public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        setWorld(world);
        method_5814(x, y, z);
        method_36456(yaw);
        method_36457(pitch);
    }
}
