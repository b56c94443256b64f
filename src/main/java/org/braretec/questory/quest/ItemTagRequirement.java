/*
 * Requirement on a count of items that match an item tag, with or without consuming them. The tag
 * is stored without '#', which only the progress line adds. The tag, amount and consume flag
 * together form the JSON and the value-based equality that keys the progress counter.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

import java.util.Objects;

/**
 * An amount of any items of an item tag ("namespace:path", no '#'). With consume, items handed in
 * are counted by QuestManager.trackItemTagProgress; otherwise progress holds the count carried.
 * Progress is keyed by type and hashCode, so equals/hashCode are by value.
 */
public class ItemTagRequirement extends Requirement {
    private final String tag;
    private final int amount;
    private final boolean consume;

    public ItemTagRequirement(String tag, int amount, boolean consume) {
        super("item_tag");
        this.tag = tag == null ? "" : tag;
        this.amount = amount;
        this.consume = consume;
    }

    public String getTag() { return tag; }
    public boolean shouldConsume() { return consume; }

    @Override
    public boolean isMet(QuestProgress progress, String questId) {
        return progress.getRequirementProgress(questId, this) >= amount;
    }

    @Override
    public String getProgressDisplay(QuestProgress progress, String questId) {
        // The display caps the count at amount: 12 counted of 8 shows (8/8).
        int current = Math.min(progress.getRequirementProgress(questId, this), amount);
        return (current >= amount ? "✓" : "✗") + " Items of #" + tag + " (" + current + "/" + amount + ")";
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "item_tag");
        json.addProperty("tag", tag);
        json.addProperty("amount", amount);
        json.addProperty("consume", consume);
        return json;
    }

    public static ItemTagRequirement fromJson(JsonObject json) {
        // A missing amount means 1.
        int amount = json.has("amount") ? json.get("amount").getAsInt() : 1;
        // consume defaults to true and is false only when the key is present with false.
        boolean consume = !json.has("consume") || json.get("consume").getAsBoolean();
        return new ItemTagRequirement(json.has("tag") ? json.get("tag").getAsString() : "", amount, consume);
    }

    @Override
    public boolean equals(Object o) {
        // Changing the amount or the consume flag gives a different hashCode, and so a separate
        // progress counter.
        return o instanceof ItemTagRequirement other && tag.equals(other.tag) && amount == other.amount
            && consume == other.consume;
    }

    @Override
    public int hashCode() {
        return Objects.hash(tag, amount, consume);
    }
}
