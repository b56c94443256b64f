/*
 * Reward for a stack of one item id and count, with an optional NBT compound that is kept as a
 * field and written to JSON in its string form. When the reward is given, grant builds the stack
 * and hands it to give. LootReward also uses give for every stack it rolls, so both rewards handle
 * leftovers the same way.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2522;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * Gives items (with optional NBT) into the player's inventory; what does not fit is dropped at the
 * player.
 */
public class ItemReward extends Reward {
    private final String item;
    private final int count;
    private class_2487 nbt;

    public ItemReward(String item, int count) {
        super("item");
        this.item = item;
        this.count = count;
    }

    public String getItem() { return item; }
    public int getCount() { return count; }
    public class_2487 getNbt() { return nbt; }
    public void setNbt(class_2487 nbt) { this.nbt = nbt; }

    @Override
    public void grant(class_3222 player) {
        // Any failure while resolving the id or building the stack is logged, and the player
        // receives nothing.
        try {
            class_1792 it = class_7923.field_41178.method_10223(new class_2960(item));
            class_1799 stack = new class_1799(it, count);
            if (nbt != null) stack.method_7980(nbt.method_10553());
            give(player, stack);
        } catch (Exception e) {
            System.err.println("[Questory] Could not give item reward " + item + ": " + e.getMessage());
        }
    }

    static void give(class_3222 player, class_1799 stack) {
        // The drop happens only when the first call reports false and the stack is not empty, so
        // an empty leftover is never dropped.
        if (!player.method_7270(stack) && !stack.method_7960()) {
            player.method_7328(stack, false);
        }
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "item");
        json.addProperty("item", item);
        json.addProperty("count", count);
        // Written as a string and parsed back in fromJson, so the NBT stays readable in quest
        // files.
        if (nbt != null) json.addProperty("nbt", nbt.toString());
        return json;
    }

    public static ItemReward fromJson(JsonObject json) {
        // The item key is required and count defaults to 1.
        ItemReward reward = new ItemReward(json.get("item").getAsString(), json.has("count") ? json.get("count").getAsInt() : 1);
        if (json.has("nbt")) {
            try {
                // NBT that cannot be parsed is logged and leaves nbt null, so the reward still
                // gives the plain item.
                reward.nbt = class_2522.method_10718(json.get("nbt").getAsString());
            } catch (Exception e) {
                System.err.println("[Questory] Invalid NBT data: " + e.getMessage());
            }
        }
        return reward;
    }
}
