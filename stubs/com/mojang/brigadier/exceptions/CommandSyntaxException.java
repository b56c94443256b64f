// Stand-in of the host: Brigadier CommandSyntaxException (message plus the input position, as Brigadier words it).
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /**
     * Brigadier has no such factory and builds these exceptions from exception types; here any
     * text becomes the message.
     */
    public static CommandSyntaxException at(StringReader reader, String message) {
        return new CommandSyntaxException(new LiteralMessage(message), reader.getString(), reader.getCursor());
    }

    public Message getRawMessage() { return message; }

    public String getContext() {
        if (input == null || cursor < 0) return null;
        int c = Math.min(input.length(), cursor);
        return (c > 10 ? "..." : "") + input.substring(Math.max(0, c - 10), c) + "<--[HERE]";
    }

    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? message.getString() : message.getString() + " at position " + cursor + ": " + context;
    }
}
