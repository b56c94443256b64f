// Stand-in of the host: Minecraft 1.20.1 Packet (intermediary class_2596); the stand-in sends packets in-process.
package net.minecraft;

/**
 * Empty here; Minecraft's Packet declares write and apply methods.
 */
public interface class_2596<T> {
}
