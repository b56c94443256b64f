// Stand-in of the host: Minecraft 1.20.1 PreparableReloadListener / ResourceReloader (intermediary class_3302).
package net.minecraft;

public interface class_3302 {
}
