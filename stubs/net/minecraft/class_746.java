// Stand-in of the host: Minecraft 1.20.1 LocalPlayer / ClientPlayerEntity (intermediary class_746); records its chat lines.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_746 extends class_1657 {
    public final List<class_2561> messages = new ArrayList<>();

    public class_746(class_1937 world, UUID uuid, String name) {
        super(world, uuid, name);
    }

    @Override
    public void method_43496(class_2561 message) {
        // Stores and prints the line, unlike the game, which adds it to the chat screen.
        messages.add(message);
        System.out.println("[" + method_5477().getString() + " client] " + message.getString());
    }
}
