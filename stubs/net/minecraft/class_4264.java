// Stand-in of the host: Minecraft 1.20.1 AbstractButton / PressableWidget (intermediary class_4264); drawn as a flat box.
package net.minecraft;

public abstract class class_4264 extends class_339 {
    public class_4264(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public abstract void method_25306();

    @Override
    public void method_25348(double mouseX, double mouseY) {
        method_25306();
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // No click sound is played here, while Minecraft plays one before the press.
        if (field_22763 && field_22764 && (keyCode == 257 || keyCode == 32 || keyCode == 335)) {
            method_25306();
            return true;
        }
        return false;
    }

    @Override
    protected void method_48579(class_332 g, int mouseX, int mouseY, float partialTick) {
        int x = method_46426(), y = method_46427(), w = method_25368(), h = method_25364();
        g.method_25294(x, y, x + w, y + h, !field_22763 ? 0xFF2A2A2A : field_22762 || method_25370() ? 0xFF7A7A9A : 0xFF5A5A5A);
        g.method_49601(x, y, w, h, field_22762 || method_25370() ? 0xFFFFFFFF : 0xFF000000);
        class_327 font = class_310.method_1551().field_1772;
        g.method_27534(font, method_25369(), x + w / 2, y + (h - 8) / 2, field_22763 ? 0xFFFFFF : 0xA0A0A0);
    }
}
