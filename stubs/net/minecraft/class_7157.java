// Stand-in of the host: Minecraft 1.20.1 CommandRegistryAccess / CommandBuildContext (intermediary class_7157); type only.
package net.minecraft;

public class class_7157 {
}
