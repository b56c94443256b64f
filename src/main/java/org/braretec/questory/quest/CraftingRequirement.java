package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/**
 * Craft an amount of an item.
 */
public class CraftingRequirement extends Requirement {
    private final String item;
    private final int amount;

    public CraftingRequirement(String item, int amount) {
        super("item_craft");
        this.item = item;
        this.amount = amount;
    }

    public String getItem() { return item; }

    @Override
    public boolean isMet(QuestProgress progress, String questId) {
        return progress.getRequirementProgress(questId, this) >= amount;
    }

    @Override
    public String getProgressDisplay(QuestProgress progress, String questId) {
        int current = Math.min(progress.getRequirementProgress(questId, this), amount);
        return (current >= amount ? "✓" : "✗") + " Craft " + item + " (" + current + "/" + amount + ")";
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "item_craft");
        json.addProperty("item", item);
        json.addProperty("amount", amount);
        return json;
    }

    public static CraftingRequirement fromJson(JsonObject json) {
        int amount = json.has("amount") ? json.get("amount").getAsInt() : 1;
        return new CraftingRequirement(json.has("item") ? json.get("item").getAsString() : "", amount);
    }
}
