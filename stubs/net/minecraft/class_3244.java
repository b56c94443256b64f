// Stand-in of the host: Minecraft 1.20.1 ServerPlayNetworkHandler / ServerGamePacketListenerImpl (intermediary class_3244):
// packets that show something to the player are recorded on the player.
package net.minecraft;

public class class_3244 {
    public final class_3222 field_14140;

    public class_3244(class_3222 player) {
        this.field_14140 = player;
    }

    public class_3222 method_32311() {
        return field_14140;
    }

    public void method_14364(class_2596<?> packet) {
        // Other packets are dropped; Minecraft sends every packet over the connection.
        if (packet instanceof class_5904 p) field_14140.receive("title", p.method_34199());
        else if (packet instanceof class_5903 p) field_14140.receive("subtitle", p.method_34196());
        else if (packet instanceof class_5894 p) field_14140.receive("actionbar", p.method_34155());
    }
}
