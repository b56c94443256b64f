// Stand-in of the host: Minecraft 1.20.1 EntitySelector (intermediary class_2300): a player name, a UUID or @s/@p/@a/@r/@e,
// resolved against the online players.
package net.minecraft;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_2300 {
    private final String selector;

    public class_2300(String selector) {
        this.selector = selector;
    }

    public List<class_3222> method_9813(class_2168 source) throws CommandSyntaxException {
        List<class_3222> online = source.method_9211().method_3760().method_14571();
        List<class_3222> found = new ArrayList<>();
        switch (selector) {
            case "@s":
                if (source.method_44023() != null) found.add(source.method_44023());
                break;
            case "@p": {
                class_243 pos = source.method_9222();
                online.stream().min((a, b) -> Double.compare(a.method_19538().method_1025(pos), b.method_19538().method_1025(pos))).ifPresent(found::add);
                break;
            }
            case "@r":
                if (!online.isEmpty()) found.add(online.get((int) (Math.random() * online.size())));
                break;
            case "@a":
            // @e yields every online player here, while in Minecraft it selects entities of all
            // kinds.
            case "@e":
                found.addAll(online);
                break;
            default: {
                class_3222 p = source.method_9211().method_3760().method_14566(selector);
                if (p == null) {
                    try {
                        p = source.method_9211().method_3760().method_14602(UUID.fromString(selector));
                    } catch (IllegalArgumentException ignored) {
                    }
                }
                if (p != null) found.add(p);
            }
        }
        if (found.isEmpty()) throw new CommandSyntaxException(new LiteralMessage("No player was found"));
        return found;
    }

    public class_3222 method_9811(class_2168 source) throws CommandSyntaxException {
        List<class_3222> found = method_9813(source);
        if (found.size() > 1) throw new CommandSyntaxException(new LiteralMessage("Only one player is allowed, but the provided selector allows more than one"));
        return found.get(0);
    }
}
