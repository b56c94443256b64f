/*
 * Long-amount requirement with type currency_req, JSON key currency and an empty label and unit,
 * so it displays as e.g. ✗ gold (3/10); a missing amount means 1.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/**
 * Hold an amount of a currency; progress holds the player's current balance.
 */
public class CurrencyRequirement extends LongAmountRequirement {
    public CurrencyRequirement(String currencyId, long amount) {
        super("currency_req", "currency", "", "", currencyId, amount);
    }

    public String getCurrencyId() { return id; }

    public static CurrencyRequirement fromJson(JsonObject json) {
        long amount = amount(json, 1L);
        return new CurrencyRequirement(id(json, "currency"), amount);
    }
}
