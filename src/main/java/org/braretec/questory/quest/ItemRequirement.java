/*
 * Count requirement with type item_obtain, JSON key item and label Obtain; a missing amount means
 * 1 and a missing item an empty id.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/**
 * Collect an amount of an item.
 */
public class ItemRequirement extends CountRequirement {
    public ItemRequirement(String item, int amount) {
        super("item_obtain", "item", "Obtain", item, amount);
    }

    public String getItem() { return id; }

    public static ItemRequirement fromJson(JsonObject json) {
        int amount = amount(json);
        return new ItemRequirement(id(json, "item"), amount);
    }
}
