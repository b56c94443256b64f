package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/**
 * Collect an amount of an item.
 */
public class ItemRequirement extends Requirement {
    private final String item;
    private final int amount;

    public ItemRequirement(String item, int amount) {
        super("item_obtain");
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
        return (current >= amount ? "✓" : "✗") + " Obtain " + item + " (" + current + "/" + amount + ")";
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "item_obtain");
        json.addProperty("item", item);
        json.addProperty("amount", amount);
        return json;
    }

    public static ItemRequirement fromJson(JsonObject json) {
        int amount = json.has("amount") ? json.get("amount").getAsInt() : 1;
        return new ItemRequirement(json.has("item") ? json.get("item").getAsString() : "", amount);
    }
}
