// Stand-in of the host: Minecraft 1.20.1 SubtitleS2CPacket / ClientboundSetSubtitleTextPacket (intermediary class_5903).
package net.minecraft;

public class class_5903 implements class_2596<Object> {
    private final class_2561 subtitle;

    public class_5903(class_2561 subtitle) {
        this.subtitle = subtitle;
    }

    public class_2561 method_34196() { return subtitle; }
}
