// Stand-in of the host: Minecraft 1.20.1 ItemConvertible / ItemLike (intermediary class_1935).
package net.minecraft;

public interface class_1935 {
    class_1792 method_8389();
}
