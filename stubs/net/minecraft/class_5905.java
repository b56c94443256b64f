// Stand-in of the host: Minecraft 1.20.1 TitleFadeS2CPacket / ClientboundSetTitlesAnimationPacket (intermediary class_5905).
package net.minecraft;

public class class_5905 implements class_2596<Object> {
    /**
     * Discards all three timings, unlike the game's packet.
     */
    public class_5905(int fadeIn, int stay, int fadeOut) {
    }
}
