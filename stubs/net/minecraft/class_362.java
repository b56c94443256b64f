// Stand-in of the host: Minecraft 1.20.1 AbstractContainerEventHandler / AbstractParentElement (intermediary class_362).
package net.minecraft;

public abstract class class_362 implements class_4069 {
    private class_364 focused;
    private boolean dragging;

    @Override
    public boolean method_25397() { return dragging; }

    @Override
    public void method_25398(boolean dragging) { this.dragging = dragging; }

    @Override
    public class_364 method_25399() { return focused; }

    @Override
    public void method_25395(class_364 listener) {
        if (focused != null) focused.method_25365(false);
        if (listener != null) listener.method_25365(true);
        focused = listener;
    }

    @Override
    public void method_25365(boolean focused) {
    }

    @Override
    public boolean method_25370() { return focused != null; }
}
