// Stand-in of the host: Minecraft 1.20.1 CommandManager / Commands (intermediary class_2170): the server's dispatcher,
// with a few vanilla commands (say, give, xp, time set, weather); mods add theirs through CommandRegistrationCallback.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

public class class_2170 {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public enum class_5364 { field_25419 }

    public class_2170(class_5364 environment, class_7157 registryAccess) {
        registerVanilla();
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, registryAccess, environment);
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    // Errors go back to the source in red, with the place in the line where parsing stopped, as in the game.
    public int method_44252(class_2168 source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getRawMessage().getString()));
            if (e.getContext() != null) {
                source.method_9213(class_2561.method_43470(e.getContext()));
            }
            return 0;
        } catch (Exception e) {
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command"));
            System.err.println("[Server] Command exception: /" + line);
            e.printStackTrace();
            return 0;
        }
    }

    private void registerVanilla() {
        dispatcher.register(method_9247("say").requires(s -> s.method_9259(2))
            .then(method_9244("message", StringArgumentType.greedyString()).executes(c -> {
                String name = c.getSource().method_9223().getString();
                c.getSource().method_9211().method_3760().method_43514(class_2561.method_43470("[" + name + "] " + StringArgumentType.getString(c, "message")), false);
                return 1;
            })));
        // give takes a bare item id here, so item NBT written after it is not accepted as it is in
        // Minecraft, and an unknown id or air fails when the command runs rather than while it is
        // parsed.
        dispatcher.register(method_9247("give").requires(s -> s.method_9259(2))
            .then(method_9244("targets", class_2186.method_9308())
                .then(method_9244("item", class_2232.method_9441()).executes(c -> give(c, 1))
                    .then(method_9244("count", IntegerArgumentType.integer(1)).executes(c -> give(c, IntegerArgumentType.getInteger(c, "count")))))));
        // Only xp add exists here; Minecraft also has xp set, xp query and the experience alias.
        dispatcher.register(method_9247("xp").requires(s -> s.method_9259(2))
            .then(method_9247("add").then(method_9244("targets", class_2186.method_9308())
                .then(method_9244("amount", IntegerArgumentType.integer()).executes(c -> xp(c, false))
                    .then(method_9247("points").executes(c -> xp(c, false)))
                    .then(method_9247("levels").executes(c -> xp(c, true)))))));
        // Only a plain tick count is read here; Minecraft's time set also takes day, noon, night,
        // midnight and unit suffixes such as 1d.
        dispatcher.register(method_9247("time").requires(s -> s.method_9259(2))
            .then(method_9247("set").then(method_9244("time", IntegerArgumentType.integer(0)).executes(c -> {
                int time = IntegerArgumentType.getInteger(c, "time");
                for (class_3218 w : c.getSource().method_9211().method_3738()) w.method_29199(time);
                c.getSource().method_9226(() -> class_2561.method_43470("Set the time to " + time), true);
                return time;
            }))));
        for (String kind : new String[]{"clear", "rain", "thunder"}) {
            // No duration argument is read here, unlike Minecraft's weather command.
            dispatcher.register(method_9247("weather").requires(s -> s.method_9259(2)).then(method_9247(kind).executes(c -> {
                c.getSource().method_9211().method_30002().method_27910(0, 6000, !kind.equals("clear"), kind.equals("thunder"));
                c.getSource().method_9226(() -> class_2561.method_43470("Set the weather to " + kind), true);
                return 1;
            })));
        }
    }

    private static int give(CommandContext<class_2168> c, int count) throws CommandSyntaxException {
        class_2960 id = class_2232.method_9443(c, "item");
        class_1792 item = class_7923.field_41178.method_17966(id).orElse(null);
        if (item == null || item == class_1802.field_8162) {
            throw new CommandSyntaxException(new com.mojang.brigadier.LiteralMessage("Unknown item '" + id + "'"));
        }
        var targets = class_2186.method_9312(c, "targets");
        for (class_3222 p : targets) {
            class_1799 stack = new class_1799(item, count);
            p.method_31548().method_7398(stack);
        }
        c.getSource().method_9226(() -> class_2561.method_43470("Gave " + count + " [" + item.method_7848().getString() + "] to "
            + (targets.size() == 1 ? targets.iterator().next().method_5477().getString() : targets.size() + " players")), true);
        return targets.size();
    }

    private static int xp(CommandContext<class_2168> c, boolean levels) throws CommandSyntaxException {
        int amount = IntegerArgumentType.getInteger(c, "amount");
        var targets = class_2186.method_9312(c, "targets");
        for (class_3222 p : targets) {
            if (levels) p.method_7316(amount); else p.method_7255(amount);
        }
        c.getSource().method_9226(() -> class_2561.method_43470("Gave " + amount + (levels ? " experience levels" : " experience points") + " to "
            + (targets.size() == 1 ? targets.iterator().next().method_5477().getString() : targets.size() + " players")), true);
        return targets.size();
    }
}
