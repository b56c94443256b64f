// Stand-in of the host: Minecraft 1.20.1 DefaultedRegistry (intermediary class_7922): unknown ids give the default entry.
package net.minecraft;

public interface class_7922<T> extends class_2378<T> {
}
