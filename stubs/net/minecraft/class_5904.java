// Stand-in of the host: Minecraft 1.20.1 TitleS2CPacket / ClientboundSetTitleTextPacket (intermediary class_5904).
package net.minecraft;

public class class_5904 implements class_2596<Object> {
    private final class_2561 title;

    public class_5904(class_2561 title) {
        this.title = title;
    }

    public class_2561 method_34199() { return title; }
}
