// Stand-in of the host: Minecraft 1.20.1 SoundCategory / SoundSource (intermediary class_3419).
package net.minecraft;

public enum class_3419 {
    /**
     * Only one category exists here; Minecraft has several.
     */
    field_15248
}
