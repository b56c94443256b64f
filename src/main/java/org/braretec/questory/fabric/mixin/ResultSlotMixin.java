/*
 * Hooks the start of the slot's onTake to report items crafted by server-side players to
 * QuestEvents.onItemsCrafted. If the taken stack is empty, the output is rebuilt by matching a
 * recipe against the shadowed grid field_7870. The amount comes from field_7869 when it is
 * positive, and otherwise from the stack count.
 */
package org.braretec.questory.fabric.mixin;

import java.util.Optional;

import net.minecraft.class_1657;
import net.minecraft.class_1734;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3222;
import net.minecraft.class_3955;
import net.minecraft.class_3956;
import net.minecraft.class_7923;
import net.minecraft.class_8566;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.events.QuestEvents;

@Mixin(class_1734.class)
public class ResultSlotMixin {
    @Shadow private class_1657 field_7868;
    @Shadow private int field_7869;
    @Shadow private class_8566 field_7870;

    /**
     * HEAD runs before the original onTake body, so the shadowed fields are read as they stand on
     * entry.
     */
    @Inject(method = "onTake", at = @At("HEAD"))
    private void questory$onTake(class_1657 player, class_1799 stack, CallbackInfo ci) {
        // Recipe taken: let our handler inspect server-side state (removeCount/craftSlots) for safe amount
        if (player instanceof class_3222 sp) {
            questory$handleCraft(sp, stack);
        }
    }

    private void questory$handleCraft(class_3222 sp, class_1799 stack) {
        class_1799 actual = stack;
        if (actual == null || actual.method_7960()) {
            // Taken stack is empty: recompute the result from the crafting grid
            class_1937 level = sp.method_37908();
            // An empty Optional means no recipe of this type fits the grid, and the empty taken
            // stack is kept.
            Optional<class_3955> opt = level.method_8433()
                .method_8132(class_3956.field_17545, this.field_7870, level);
            if (opt.isPresent()) {
                // An exception while assembling the result is swallowed and leaves actual as the
                // empty taken stack.
                try {
                    class_1799 out = opt.get().method_8116(this.field_7870, level.method_30349());
                    if (out != null && !out.method_7960()) actual = out;
                } catch (Throwable ignored) {}
            }
        }

        // A field_7869 of 3 gives 3; a value of 0 with a stack of 4 gives 4; an empty stack gives
        // 1, though an empty stack is never reported below.
        int amount = (this.field_7869 > 0) ? this.field_7869 : (actual.method_7960() ? 1 : actual.method_7947());
        if (QuestoryConfig.getInstance().debugMode) {
            System.out.println("[Questory Debug] Fabric ResultSlotMixin.craft fired: item=" + (actual.method_7960() ? "<empty>" : class_7923.field_41178.method_10221(actual.method_7909())) + ", removeCount=" + this.field_7869 + ", amount=" + amount);
        }
        if (!actual.method_7960()) {
            QuestEvents.onItemsCrafted(sp, actual, amount);
        }
    }
}
