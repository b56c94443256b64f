// Stand-in of the host: Minecraft 1.20.1 PlayerInventory / Inventory (intermediary class_1661): slots 0-35 main, 36-39 armor, 40 offhand.
package net.minecraft;

import java.util.List;

public class class_1661 implements class_1263 {
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);
    public final class_2371<class_1799> field_7548 = class_2371.method_10213(4, class_1799.field_8037);
    public final class_2371<class_1799> field_7544 = class_2371.method_10213(1, class_1799.field_8037);
    public final class_1657 field_7546;

    public class_1661(class_1657 player) {
        this.field_7546 = player;
    }

    private List<class_1799> listFor(int slot) {
        return slot < 36 ? field_7547 : slot < 40 ? field_7548 : field_7544;
    }

    private int indexFor(int slot) {
        return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40;
    }

    @Override public int method_5439() { return 41; }
    @Override public class_1799 method_5438(int slot) { return slot < 0 || slot >= 41 ? class_1799.field_8037 : listFor(slot).get(indexFor(slot)); }
    public void method_5447(int slot, class_1799 stack) { listFor(slot).set(indexFor(slot), stack); }

    // Fills matching stacks first, then empty main slots; the stack keeps what did not fit.
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) return false;
        int before = stack.method_7947();
        for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
            // Only the 36 main slots take items here, while Minecraft first tops up the selected
            // hotbar slot and the offhand.
            for (int i = 0; i < field_7547.size() && !stack.method_7960(); i++) {
                class_1799 slot = field_7547.get(i);
                if (pass == 0 && !slot.method_7960() && class_1799.method_31577(slot, stack)) {
                    int n = Math.min(stack.method_7947(), slot.method_7914() - slot.method_7947());
                    if (n > 0) {
                        slot.method_7933(n);
                        stack.method_7934(n);
                    }
                } else if (pass == 1 && slot.method_7960()) {
                    int n = Math.min(stack.method_7947(), stack.method_7914());
                    class_1799 put = stack.method_7972();
                    put.method_7939(n);
                    field_7547.set(i, put);
                    stack.method_7934(n);
                }
            }
        }
        return stack.method_7947() < before;
    }

    public void method_7398(class_1799 stack) {
        method_7394(stack);
        if (!stack.method_7960()) field_7546.method_7328(stack, false);
    }
}
