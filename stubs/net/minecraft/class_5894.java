// Stand-in of the host: Minecraft 1.20.1 OverlayMessageS2CPacket / ClientboundSetActionBarTextPacket (intermediary class_5894).
package net.minecraft;

public class class_5894 implements class_2596<Object> {
    private final class_2561 message;

    public class_5894(class_2561 message) {
        this.message = message;
    }

    public class_2561 method_34155() { return message; }
}
