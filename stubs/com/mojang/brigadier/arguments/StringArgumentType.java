// Stand-in of the host: Brigadier StringArgumentType (word, quotable string, greedy rest of line).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    /**
     * There is no word() factory here, unlike Brigadier, so nothing in this stub builds a
     * SINGLE_WORD argument.
     */
    public enum StringType { SINGLE_WORD, QUOTABLE_PHRASE, GREEDY_PHRASE }

    private final StringType type;

    private StringArgumentType(StringType type) {
        this.type = type;
    }

    public static StringArgumentType string() { return new StringArgumentType(StringType.QUOTABLE_PHRASE); }
    public static StringArgumentType greedyString() { return new StringArgumentType(StringType.GREEDY_PHRASE); }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        switch (type) {
            case GREEDY_PHRASE: {
                String text = reader.getRemaining();
                reader.setCursor(reader.getString().length());
                return text;
            }
            case SINGLE_WORD: return reader.readUnquotedString();
            default: return reader.readString();
        }
    }
}
