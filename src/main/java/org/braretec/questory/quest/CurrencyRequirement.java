package org.braretec.questory.quest;

import com.google.gson.JsonObject;

import java.util.Objects;

/**
 * Hold an amount of a currency; progress holds the player's current balance. Progress is keyed by
 * type and hashCode, so equals/hashCode are by value.
 */
public class CurrencyRequirement extends Requirement {
    private final String currencyId;
    private final long amount;

    public CurrencyRequirement(String currencyId, long amount) {
        super("currency_req");
        this.currencyId = currencyId == null ? "" : currencyId;
        this.amount = amount;
    }

    public String getCurrencyId() { return currencyId; }

    @Override
    public boolean isMet(QuestProgress progress, String questId) {
        return progress.getRequirementProgress(questId, this) >= Math.min(amount, Integer.MAX_VALUE);
    }

    @Override
    public String getProgressDisplay(QuestProgress progress, String questId) {
        int current = progress.getRequirementProgress(questId, this);
        return (isMet(progress, questId) ? "✓" : "✗") + " " + currencyId + " (" + current + "/" + amount + ")";
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "currency_req");
        json.addProperty("currency", currencyId);
        json.addProperty("amount", amount);
        return json;
    }

    public static CurrencyRequirement fromJson(JsonObject json) {
        long amount = json.has("amount") ? json.get("amount").getAsLong() : 1L;
        return new CurrencyRequirement(json.has("currency") ? json.get("currency").getAsString() : "", amount);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CurrencyRequirement other && currencyId.equals(other.currencyId) && amount == other.amount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(currencyId, amount);
    }
}
