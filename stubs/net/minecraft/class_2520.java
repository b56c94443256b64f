// Stand-in of the host: Minecraft 1.20.1 NbtElement / Tag (intermediary class_2520); toString gives SNBT.
package net.minecraft;

public interface class_2520 {
    class_2520 method_10707();
}
