/*
 * Adds a signed amount to a player's currency score, then reports the new balance to QuestManager
 * so currency requirements follow the stored value. grant works on the server's scoreboard and
 * keeps the score within int range. toJson and fromJson map the currency id and the amount to the
 * keys currency and amount.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_267;
import net.minecraft.class_269;
import net.minecraft.class_274;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.braretec.questory.manager.QuestManager;

/**
 * Adds an amount to the player's balance of a currency. Balances live in the scoreboard objective
 * named after the currency (created as a dummy objective when missing); the new balance is passed
 * on to currency requirements.
 */
public class CurrencyReward extends Reward {
    private String currencyId;
    private long amount;

    public CurrencyReward(String currencyId, long amount) {
        super("currency");
        this.currencyId = currencyId;
        this.amount = amount;
    }

    public String getCurrencyId() { return currencyId; }
    public void setCurrencyId(String currencyId) { this.currencyId = currencyId; }
    public long getAmount() { return amount; }
    public void setAmount(long amount) { this.amount = amount; }

    @Override
    public void grant(class_3222 player) {
        MinecraftServer server = player.method_5682();
        // Without a server or a currency id, nothing changes and nothing is tracked.
        if (server == null || currencyId == null || currencyId.isBlank()) return;
        class_269 board = server.method_3845();
        class_266 objective = board.method_1170(currencyId);
        if (objective == null) {
            objective = board.method_1168(currencyId, class_274.field_1468, class_2561.method_43470(currencyId),
                class_274.class_275.field_1472);
        }
        class_267 score = board.method_1180(player.method_5477().getString(), objective);
        // The sum is done in long and clamped to int, since the score holds an int: a balance of
        // 2147483000 plus 1000 ends at 2147483647, and a large negative amount stops at
        // Integer.MIN_VALUE.
        long next = Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, (long) score.method_1126() + amount));
        score.method_1128((int) next);
        try {
            // This runs after the score is written, so tracking receives the balance actually
            // stored rather than the unclamped sum.
            QuestManager.getInstance().trackCurrencyProgress(player.method_5667(), currencyId, next, player);
        } catch (IllegalStateException ignored) {
            // Quest system not started
        }
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "currency");
        json.addProperty("currency", currencyId);
        json.addProperty("amount", amount);
        return json;
    }

    public static CurrencyReward fromJson(JsonObject json) {
        return new CurrencyReward(json.get("currency").getAsString(), json.get("amount").getAsLong());
    }
}
