// Stand-in of the host: Minecraft 1.20.1 BlockPos (intermediary class_2338).
package net.minecraft;

public class class_2338 extends class_2382 {
    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }

    public static class_2338 method_49637(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public String method_23854() {
        return method_10263() + ", " + method_10264() + ", " + method_10260();
    }
}
