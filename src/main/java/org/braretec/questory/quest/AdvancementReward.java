/*
 * Grants advancement criteria to a player on the server. grant looks up the named advancement with
 * method_12896. It then either awards the single named criterion through method_12878, or calls
 * method_12878 for each name from method_12882(adv).method_731(). Any exception during the lookup
 * or the granting is printed and swallowed, so grant does not throw from that block.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

import net.minecraft.class_161;
import net.minecraft.class_2960;
import net.minecraft.class_2985;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Grants an advancement: one criterion, or every criterion still missing when none is named.
 */
public class AdvancementReward extends Reward {
    private final String advancement;
    private final String criterion;

    public AdvancementReward(String advancement, String criterion) {
        super("advancement");
        this.advancement = advancement;
        this.criterion = criterion;
    }

    @Override
    public void grant(class_3222 player) {
        MinecraftServer server = player.method_5682();
        // With no server there is nothing to look up, so the reward is skipped silently.
        if (server == null) return;
        try {
            class_161 adv = server.method_3851().method_12896(new class_2960(advancement));
            if (adv == null) {
                System.err.println("[Questory] Unknown advancement: " + advancement);
                return;
            }
            class_2985 tracker = player.method_14236();
            // A null or blank criterion, for example "" or "  ", falls through to the all-criteria
            // branch.
            if (criterion != null && !criterion.isBlank()) {
                tracker.method_12878(adv, criterion);
            } else {
                for (String c : tracker.method_12882(adv).method_731()) tracker.method_12878(adv, c);
            }
        } catch (Exception e) {
            System.err.println("[Questory] Advancement reward failed: " + advancement + " - " + e.getMessage());
        }
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "advancement");
        json.addProperty("advancement", advancement);
        // criterion is left out when null, and fromJson turns an absent key back into null; a
        // blank string is kept as written.
        if (criterion != null) json.addProperty("criterion", criterion);
        return json;
    }

    public static AdvancementReward fromJson(JsonObject json) {
        // "advancement" is required: without it json.get returns null and this throws.
        return new AdvancementReward(json.get("advancement").getAsString(),
            json.has("criterion") ? json.get("criterion").getAsString() : null);
    }
}
