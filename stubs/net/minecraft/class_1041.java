// Stand-in of the host: Minecraft 1.20.1 Window (intermediary class_1041); a fixed-size framebuffer with a settable GUI scale.
package net.minecraft;

public class class_1041 {
    private final int width;
    private final int height;
    private double guiScale = 1.0;

    public class_1041(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void method_15997(double scale) {
        guiScale = scale;
    }

    public double method_4495() {
        return guiScale;
    }

    public int method_4486() {
        int w = (int) (width / guiScale);
        return width / guiScale > w ? w + 1 : w;
    }

    public int method_4502() {
        int h = (int) (height / guiScale);
        return height / guiScale > h ? h + 1 : h;
    }
}
