/*
 * Count requirement with type item_craft, JSON key item and label Craft; a missing amount means 1
 * and a missing item an empty id.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/**
 * Craft an amount of an item.
 */
public class CraftingRequirement extends CountRequirement {
    public CraftingRequirement(String item, int amount) {
        super("item_craft", "item", "Craft", item, amount);
    }

    public String getItem() { return id; }

    public static CraftingRequirement fromJson(JsonObject json) {
        int amount = amount(json);
        return new CraftingRequirement(id(json, "item"), amount);
    }
}
