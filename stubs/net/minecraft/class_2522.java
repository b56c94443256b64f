// Stand-in of the host: Minecraft 1.20.1 StringNbtReader / TagParser (intermediary class_2522): SNBT text to a compound.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

public class class_2522 {
    private final StringReader reader;

    public class_2522(StringReader reader) {
        this.reader = reader;
    }

    public static class_2487 method_10718(String snbt) throws CommandSyntaxException {
        class_2522 parser = new class_2522(new StringReader(snbt));
        class_2487 compound = parser.method_10727();
        parser.reader.skipWhitespace();
        if (parser.reader.canRead()) throw CommandSyntaxException.at(parser.reader, "Unexpected trailing data");
        return compound;
    }

    public class_2487 method_10727() throws CommandSyntaxException {
        expect('{');
        class_2487 compound = new class_2487();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != '}') {
            reader.skipWhitespace();
            String key = reader.readString();
            if (key.isEmpty()) throw CommandSyntaxException.at(reader, "Expected key");
            expect(':');
            compound.method_10566(key, method_10723());
            if (!separator('}')) break;
        }
        expect('}');
        return compound;
    }

    public class_2520 method_10723() throws CommandSyntaxException {
        reader.skipWhitespace();
        if (!reader.canRead()) throw CommandSyntaxException.at(reader, "Expected value");
        char c = reader.peek();
        if (c == '{') return method_10727();
        if (c == '[') return list();
        if (c == '"' || c == '\'') return class_2487.Value.string(reader.readQuotedString());
        String token = reader.readUnquotedString();
        if (token.isEmpty()) throw CommandSyntaxException.at(reader, "Expected value");
        return scalar(token);
    }

    private class_2520 list() throws CommandSyntaxException {
        expect('[');
        String prefix = "";
        String rest = reader.getRemaining();
        // Array prefixes B;, I; and L; are kept as text only: elements are neither checked nor
        // converted to the array's type, and lists that mix element types are accepted, where
        // Minecraft rejects both.
        if (rest.length() > 1 && rest.charAt(1) == ';' && "BIL".indexOf(rest.charAt(0)) >= 0) {
            prefix = rest.substring(0, 2);
            reader.setCursor(reader.getCursor() + 2);
        }
        List<class_2520> items = class_2487.newList();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != ']') {
            items.add(method_10723());
            if (!separator(']')) break;
        }
        expect(']');
        return class_2487.Value.list(items, prefix);
    }

    private static class_2520 scalar(String token) {
        if (token.equals("true")) return new class_2487.Value((byte) 1, "1b");
        if (token.equals("false")) return new class_2487.Value((byte) 0, "0b");
        try {
            char last = Character.toLowerCase(token.charAt(token.length() - 1));
            String body = token.substring(0, token.length() - 1);
            switch (last) {
                case 'b': return new class_2487.Value(Byte.parseByte(body), body + "b");
                case 's': return new class_2487.Value(Short.parseShort(body), body + "s");
                case 'l': return new class_2487.Value(Long.parseLong(body), body + "L");
                case 'f': return new class_2487.Value(Float.parseFloat(body), Float.parseFloat(body) + "f");
                case 'd': return new class_2487.Value(Double.parseDouble(body), Double.parseDouble(body) + "d");
                default:
                    // Leading zeros as in 007 still give an int here, whereas Minecraft's int
                    // pattern leaves such a token a string.
                    if (token.matches("[-+]?\\d+")) return new class_2487.Value(Integer.parseInt(token), token);
                    // No decimal point is needed here, so 1e5 becomes a double; Minecraft's
                    // unsuffixed double needs the point and reads 1e5 as a string.
                    if (token.matches("[-+]?(\\d+\\.\\d*|\\.\\d+|\\d+)([eE][-+]?\\d+)?")) return new class_2487.Value(Double.parseDouble(token), Double.parseDouble(token) + "d");
            }
        } catch (NumberFormatException ignored) {
        }
        return class_2487.Value.string(token);
    }

    private boolean separator(char end) throws CommandSyntaxException {
        reader.skipWhitespace();
        if (reader.canRead() && reader.peek() == ',') {
            reader.skip();
            reader.skipWhitespace();
            return true;
        }
        if (reader.canRead() && reader.peek() == end) return false;
        throw CommandSyntaxException.at(reader, "Expected '" + end + "'");
    }

    private void expect(char c) throws CommandSyntaxException {
        reader.skipWhitespace();
        if (!reader.canRead() || reader.peek() != c) throw CommandSyntaxException.at(reader, "Expected '" + c + "'");
        reader.skip();
    }
}
