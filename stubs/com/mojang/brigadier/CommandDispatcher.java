// Stand-in of the host: Brigadier CommandDispatcher; parses a typed line down the node tree and runs the command found.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Brigadier's redirects, forks and result consumers are absent here, and the context holds
     * plain argument values by name rather than parsed arguments with their input ranges.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        Command<S> command = parse(reader, root, source, arguments);
        return command.run(new CommandContext<>(source, arguments));
    }

    private Command<S> parse(StringReader reader, CommandNode<S> node, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandSyntaxException error = null;
        // Brigadier parses every usable child and keeps the best result; this stub returns the
        // first child whose subtree parses to a command, and tries a later sibling only after an
        // earlier one throws.
        for (CommandNode<S> child : relevantNodes(reader, node)) {
            if (!child.canUse(source)) continue;
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                child.parse(reader, childArguments);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw CommandSyntaxException.at(reader, "Expected whitespace to end one argument, but found trailing data");
                }
                Command<S> found;
                if (!reader.canRead()) {
                    if (child.getCommand() == null) throw CommandSyntaxException.at(reader, "Unknown or incomplete command, see below for error");
                    found = child.getCommand();
                } else {
                    reader.skip();
                    found = parse(reader, child, source, childArguments);
                }
                arguments.putAll(childArguments);
                return found;
            } catch (CommandSyntaxException e) {
                error = e;
                reader.setCursor(start);
            }
        }
        if (error != null) throw error;
        throw CommandSyntaxException.at(reader, node == root ? "Unknown or incomplete command, see below for error" : "Incorrect argument for command");
    }

    // A literal that matches the next word takes precedence over the argument nodes, as in Brigadier.
    private List<CommandNode<S>> relevantNodes(StringReader reader, CommandNode<S> node) {
        String rest = reader.getRemaining();
        int space = rest.indexOf(' ');
        CommandNode<S> literal = node.getChild(space < 0 ? rest : rest.substring(0, space));
        List<CommandNode<S>> nodes = new ArrayList<>();
        if (literal instanceof LiteralCommandNode) {
            nodes.add(literal);
            return nodes;
        }
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof LiteralCommandNode)) nodes.add(child);
        }
        return nodes;
    }
}
