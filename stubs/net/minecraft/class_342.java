// Stand-in of the host: Minecraft 1.20.1 EditBox / TextFieldWidget (intermediary class_342); no selection or clipboard.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private final class_327 font;
    private String value = "";
    private int maxLength = 32;
    private int frame;
    private boolean editable = true;
    private int displayPos;
    private int cursorPos;
    private Consumer<String> responder;
    private class_2561 hint;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void method_1863(Consumer<String> responder) {
        this.responder = responder;
    }

    public void method_1865() {
        frame++;
    }

    public String method_1882() {
        return value;
    }

    /**
     * No text predicate is checked here, while Minecraft's edit box ignores text its predicate
     * rejects.
     */
    public void method_1852(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        moveCursorTo(value.length());
        onValueChange(text);
    }

    public void method_1880(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            onValueChange(value);
        }
    }

    public void method_47404(class_2561 hint) {
        this.hint = hint;
    }

    public void method_1888(boolean editable) {
        this.editable = editable;
    }

    private void onValueChange(String text) {
        if (responder != null) responder.accept(text);
    }

    private static boolean allowed(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }

    private void insertText(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) if (allowed(c)) sb.append(c);
        int room = maxLength - value.length();
        String add = sb.length() > room ? sb.substring(0, Math.max(0, room)) : sb.toString();
        value = value.substring(0, cursorPos) + add + value.substring(cursorPos);
        moveCursorTo(cursorPos + add.length());
        onValueChange(value);
    }

    private void deleteChars(int dir) {
        int from = Math.max(0, Math.min(cursorPos, cursorPos + dir)), to = Math.min(value.length(), Math.max(cursorPos, cursorPos + dir));
        if (from == to) return;
        value = value.substring(0, from) + value.substring(to);
        moveCursorTo(from);
        onValueChange(value);
    }

    private void moveCursorTo(int pos) {
        cursorPos = Math.max(0, Math.min(value.length(), pos));
        if (displayPos > value.length()) displayPos = value.length();
        if (cursorPos < displayPos) displayPos = cursorPos;
        while (displayPos < cursorPos && font.method_1727(value.substring(displayPos, cursorPos)) > innerWidth()) displayPos++;
    }

    private int innerWidth() {
        return method_25368() - 8;
    }

    private boolean canConsumeInput() {
        return field_22764 && method_25370() && editable;
    }

    @Override
    public void method_25365(boolean focused) {
        super.method_25365(focused);
        if (focused) frame = 0;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        // Modifiers are ignored here, so Ctrl, Shift and clipboard keys do nothing and
        // Ctrl+Backspace removes one char, while Minecraft works on words and selections.
        switch (keyCode) {
            case 259: deleteChars(-1); return true;
            case 261: deleteChars(1); return true;
            case 262: moveCursorTo(cursorPos + 1); return true;
            case 263: moveCursorTo(cursorPos - 1); return true;
            case 268: moveCursorTo(0); return true;
            case 269: moveCursorTo(value.length()); return true;
            default: return false;
        }
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!canConsumeInput()) return false;
        if (!allowed(chr)) return false;
        insertText(Character.toString(chr));
        return true;
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        int i = (int) Math.floor(mouseX) - method_46426() - 4;
        String shown = font.method_27523(value.substring(displayPos), innerWidth());
        moveCursorTo(font.method_27523(shown, i).length() + displayPos);
    }

    @Override
    protected void method_48579(class_332 g, int mouseX, int mouseY, float partialTick) {
        int x = method_46426(), y = method_46427(), w = method_25368(), h = method_25364();
        g.method_25294(x - 1, y - 1, x + w + 1, y + h + 1, method_25370() ? -1 : -6250336);
        g.method_25294(x, y, x + w, y + h, -16777216);
        int color = editable ? 0xE0E0E0 : 0x707070;
        String shown = font.method_27523(value.substring(displayPos), innerWidth());
        int tx = x + 4, ty = y + (h - 8) / 2;
        g.method_25303(font, shown, tx, ty, color);
        if (hint != null && value.isEmpty() && !method_25370()) g.method_27535(font, hint, tx, ty, color);
        if (method_25370() && frame / 6 % 2 == 0) {
            int cx = tx + font.method_1727(value.substring(displayPos, Math.min(cursorPos, displayPos + shown.length())));
            if (cursorPos >= value.length()) g.method_25303(font, "_", cx, ty, color);
            else g.method_25294(cx, ty - 1, cx + 1, ty + 1 + 9, -3092272);
        }
    }
}
