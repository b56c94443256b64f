// Stand-in of the host: Minecraft 1.20.1 ServerStatHandler / ServerStatsCounter (intermediary class_3442); kept in memory.
package net.minecraft;

public class class_3442 extends class_3469 {
}
