// Stand-in of the host: Minecraft 1.20.1 EntityArgumentType / EntityArgument (intermediary class_2186), players only.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;

public class class_2186 implements ArgumentType<class_2300> {
    private final boolean single;

    private class_2186(boolean single) {
        this.single = single;
    }

    public static class_2186 method_9305() { return new class_2186(true); }
    public static class_2186 method_9308() { return new class_2186(false); }

    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, class_2300.class).method_9811(context.getSource());
    }

    public static Collection<class_3222> method_9312(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, class_2300.class).method_9813(context.getSource());
    }

    @Override
    public class_2300 parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String text;
        // Bracketed filters such as @a[limit=1] are not read here, and @e is accepted as players;
        // Minecraft's players-only argument reads filters and rejects @e.
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            text = "@" + reader.readUnquotedString();
            if (!text.matches("@[spare]")) {
                reader.setCursor(start);
                throw CommandSyntaxException.at(reader, "Unknown selector type '" + text + "'");
            }
            if (single && (text.equals("@a") || text.equals("@e"))) {
                reader.setCursor(start);
                throw CommandSyntaxException.at(reader, "Only one player is allowed, but the provided selector allows more than one");
            }
        } else {
            text = reader.readUnquotedString();
            if (text.isEmpty()) throw CommandSyntaxException.at(reader, "Invalid name or UUID");
        }
        return new class_2300(text);
    }
}
