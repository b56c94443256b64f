// Stand-in of the host: Minecraft 1.20.1 AdvancementCriterion (intermediary class_175); type only.
package net.minecraft;

public class class_175 {
}
