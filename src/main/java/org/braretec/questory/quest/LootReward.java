/*
 * Rolls a loot table by id when granted and passes each resulting stack to ItemReward.give, so
 * leftovers are handled as for item rewards. Only the table id is stored, under the JSON key
 * table.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

import net.minecraft.class_173;
import net.minecraft.class_1799;
import net.minecraft.class_181;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_52;
import net.minecraft.class_8567;
import net.minecraft.server.MinecraftServer;

/**
 * Rolls a loot table (as a chest opened by the player) and gives the items.
 */
public class LootReward extends Reward {
    private final String lootTable;

    public LootReward(String lootTable) {
        super("loot");
        this.lootTable = lootTable;
    }

    public String getLootTable() { return lootTable; }

    @Override
    public void grant(class_3222 player) {
        MinecraftServer server = player.method_5682();
        // Without a server there is no loot and no message.
        if (server == null) return;
        // Any failure, such as a malformed table id, is logged; stacks already handed out before
        // the failure stay with the player.
        try {
            class_52 table = server.method_3857().getLootTable(new class_2960(lootTable));
            // The parameters carry the player and the player's position, and the context type is
            // the one the table is rolled as.
            class_8567 params = new class_8567.class_8568(player.method_51469())
                .method_51874(class_181.field_1226, player)
                .method_51874(class_181.field_24424, player.method_19538())
                .method_51875(class_173.field_1179);
            for (class_1799 stack : table.method_51878(params)) ItemReward.give(player, stack);
        } catch (Exception e) {
            System.err.println("[Questory] Loot reward failed: " + lootTable + " - " + e.getMessage());
        }
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "loot");
        json.addProperty("table", lootTable);
        return json;
    }

    public static LootReward fromJson(JsonObject json) {
        return new LootReward(json.get("table").getAsString());
    }
}
