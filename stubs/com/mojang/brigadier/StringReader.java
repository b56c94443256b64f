// Stand-in of the host: Brigadier StringReader (cursor over a typed command line).
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public String getRemaining() { return string.substring(cursor); }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public char read() { return string.charAt(cursor++); }
    public void skip() { cursor++; }

    public void skipWhitespace() {
        while (canRead() && Character.isWhitespace(peek())) cursor++;
    }

    public static boolean isAllowedInUnquotedString(char c) {
        return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
            || c == '_' || c == '-' || c == '.' || c == '+';
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) cursor++;
        return string.substring(start, cursor);
    }

    public String readQuotedString() throws CommandSyntaxException {
        if (!canRead()) return "";
        char quote = peek();
        if (quote != '"' && quote != '\'') throw CommandSyntaxException.at(this, "Expected quote to start a string");
        skip();
        StringBuilder sb = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = read();
            if (escaped) {
                if (c != quote && c != '\\') { setCursor(cursor - 1); throw CommandSyntaxException.at(this, "Invalid escape sequence '" + c + "' in quoted string"); }
                sb.append(c);
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else if (c == quote) {
                return sb.toString();
            } else {
                sb.append(c);
            }
        }
        throw CommandSyntaxException.at(this, "Unclosed quoted string");
    }

    public String readString() throws CommandSyntaxException {
        if (!canRead()) return "";
        char c = peek();
        return (c == '"' || c == '\'') ? readQuotedString() : readUnquotedString();
    }

    /**
     * Consumes only digits and '-', stopping at '.'; Brigadier's readInt also takes '.', so "1.5"
     * fails there as an invalid integer, while here it returns 1 and leaves ".5".
     * Character.isDigit also admits non-ASCII digits, which Brigadier does not.
     */
    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && (Character.isDigit(peek()) || peek() == '-')) cursor++;
        String number = string.substring(start, cursor);
        if (number.isEmpty()) throw CommandSyntaxException.at(this, "Expected integer");
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            cursor = start;
            throw CommandSyntaxException.at(this, "Invalid integer '" + number + "'");
        }
    }
}
