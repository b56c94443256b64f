/*
 * Long-amount requirement with fluid as both type and key; the amount defaults to 1000 mB, shown
 * as e.g. ✗ Fluid minecraft:water (0/1000 mB).
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/**
 * Submit an amount of a fluid (mB).
 */
public class FluidRequirement extends LongAmountRequirement {
    public FluidRequirement(String fluidId, long amount) {
        super("fluid", "fluid", "Fluid ", " mB", fluidId, amount);
    }

    public String getFluidId() { return id; }
    public long getAmount() { return amount; }

    public static FluidRequirement fromJson(JsonObject json) {
        long amount = amount(json, 1000L);
        return new FluidRequirement(id(json, "fluid"), amount);
    }
}
