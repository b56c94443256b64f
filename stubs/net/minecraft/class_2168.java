// Stand-in of the host: Minecraft 1.20.1 ServerCommandSource / CommandSourceStack (intermediary class_2168).
package net.minecraft;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.server.MinecraftServer;

import java.util.function.Supplier;

public class class_2168 {
    private final class_2165 output;
    private final MinecraftServer server;
    private final class_1297 entity;
    private final String name;
    private final int level;

    public class_2168(class_2165 output, MinecraftServer server, class_1297 entity, String name, int level) {
        this.output = output;
        this.server = server;
        this.entity = entity;
        this.name = name;
        this.level = level;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (entity instanceof class_3222 player) return player;
        throw new CommandSyntaxException(new LiteralMessage("A player is required to run this command here"));
    }

    public class_3222 method_44023() { return entity instanceof class_3222 p ? p : null; }
    public MinecraftServer method_9211() { return server; }
    public class_2561 method_9223() { return entity != null ? entity.method_5476() : class_2561.method_43470(name); }
    public boolean method_9259(int level) { return this.level >= level; }

    public class_243 method_9222() {
        return entity != null ? entity.method_19538() : new class_243(0.5, 64, 0.5);
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        // broadcastToOps is ignored and feedback always goes out, while Minecraft also honours
        // silent sources and can echo feedback to operators.
        output.method_43496(feedback.get());
    }

    public void method_9213(class_2561 message) {
        output.method_43496(class_2561.method_43473().method_10852(message).method_27692(class_124.field_1061));
    }
}
