// Stand-in of the host: Minecraft 1.20.1 Screen (intermediary class_437).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 extends class_362 implements class_4068 {
    protected final class_2561 field_22785;
    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> renderables = new ArrayList<>();
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789;
    public int field_22790;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    // Minecraft builds the widgets anew whenever the screen is (re)shown or resized.
    public final void method_25423(class_310 minecraft, int width, int height) {
        this.field_22787 = minecraft;
        this.field_22793 = minecraft.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        renderables.clear();
        children.clear();
        method_25395(null);
        method_25426();
    }

    protected void method_25426() {
    }

    // A window resize or GUI scale change: by default the screen is laid out again.
    public void method_25410(class_310 minecraft, int width, int height) {
        method_25423(minecraft, width, height);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        for (class_4068 r : renderables) r.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    public void method_25420(class_332 graphics) {
        // Always the dark gradient here, while Minecraft draws a background texture when no world
        // is loaded.
        graphics.method_25296(0, 0, field_22789, field_22790, 0xC0101010, 0xD0101010);
    }

    @Override
    public List<? extends class_364> method_25396() {
        return children;
    }

    protected <T extends class_364 & class_4068 & class_6379> T method_37063(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape always closes the screen here without asking method_25421, and Tab or arrow keys
        // move no focus, unlike Minecraft.
        if (keyCode == 256) {
            method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public boolean method_25421() {
        return true;
    }
}
