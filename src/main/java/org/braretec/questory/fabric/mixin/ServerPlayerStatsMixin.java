/*
 * Forwards stat awards for a server player to QuestEvents.onStatisticChanged, injected at the end
 * of awardStat. It passes on only stats of type class_3468.field_15419 whose value is a class_2960
 * listed in QuestManager's required statistics. Each forwarded event carries the counter's total
 * rather than the awarded delta.
 */
package org.braretec.questory.fabric.mixin;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3442;
import net.minecraft.class_3445;
import net.minecraft.class_3448;
import net.minecraft.class_3468;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.events.QuestEvents;
import org.braretec.questory.manager.QuestManager;

@Mixin(class_3222.class)
public class ServerPlayerStatsMixin {
    @Inject(method = "awardStat(Lnet/minecraft/stats/Stat;I)V", at = @At("TAIL"))
    private void questory$onAwardStat(class_3445<?> stat, int amount, CallbackInfo ci) {
        // Mixin merges this class into class_3222 at runtime, so the double cast through Object
        // yields the player itself.
        class_3222 self = (class_3222) (Object) this;
        // Every exception is swallowed, so none propagates into awardStat's caller.
        try {
            class_3448<?> type = stat.method_14949();
            if (type == class_3468.field_15419) {
                Object valueObj = stat.method_14951();
                if (valueObj instanceof class_2960 custom) {
                    String id = custom.toString();
                    // Only bubble up stats we care about to reduce overhead
                    if (QuestManager.getInstance().getRequiredStatistics().contains(id)) {
                        class_3442 counter = self.method_14248();
                        // The counter is read after the original body has run, and QuestEvents
                        // receives this total, not amount.
                        int current = counter.method_15025(stat);
                        if (QuestoryConfig.getInstance().debugMode) {
                            System.out.println("[Questory Debug] onAwardStat: id=" + id + ", delta=" + amount + ", total=" + current);
                        }
                        QuestEvents.onStatisticChanged(self, id, current);
                    }
                }
            }
        } catch (Throwable ignored) {}
    }
}
