// Stand-in of the host: Minecraft 1.20.1 Inventory / Container (intermediary class_1263).
package net.minecraft;

public interface class_1263 {
    int method_5439();

    class_1799 method_5438(int slot);

    void method_5447(int slot, class_1799 stack);

    default class_1799 method_5434(int slot, int amount) {
        class_1799 stack = method_5438(slot);
        if (stack.method_7960() || amount <= 0) return class_1799.field_8037;
        class_1799 taken = stack.method_7972();
        int n = Math.min(amount, stack.method_7947());
        taken.method_7939(n);
        stack.method_7934(n);
        if (stack.method_7960()) method_5447(slot, class_1799.field_8037);
        return taken;
    }
}
