/*
 * Hooks the player's advancement tracker so that finishing an advancement reaches
 * QuestEvents.onAdvancementMade, with the advancement's id as text.
 */
package org.braretec.questory.fabric.mixin;

import net.minecraft.class_161;
import net.minecraft.class_2985;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.braretec.questory.events.QuestEvents;

@Mixin(class_2985.class)
public class PlayerAdvancementsMixin {
    /**
     * The player that owns this tracker, shadowed from the target class; it is the player
     * QuestEvents credits.
     */
    @Shadow private class_3222 field_13391;

    /**
     * Runs at RETURN: a criterion newly awarded that leaves the advancement done has just made it.
     */
    @Inject(method = "award(Lnet/minecraft/advancements/Advancement;Ljava/lang/String;)Z", at = @At("RETURN"))
    private void questory$onAward(class_161 advancement, String criterion, CallbackInfoReturnable<Boolean> cir) {
        if (cir.getReturnValueZ() && field_13391.method_14236().method_12882(advancement).method_740()) {
            QuestEvents.onAdvancementMade(field_13391, advancement.method_688().toString());
        }
    }
}
