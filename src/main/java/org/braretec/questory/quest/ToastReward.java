/*
 * Delivers a title and description as one chat line through method_43496, and saves both strings
 * under the "toast" type.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * A short notice to the player (title and description), sent as a chat message.
 */
public class ToastReward extends Reward {
    private final String title;
    private final String description;

    public ToastReward(String title, String description) {
        super("toast");
        this.title = title == null ? "" : title;
        this.description = description == null ? "" : description;
    }

    @Override
    public void grant(class_3222 player) {
        // Formatting codes style the title, then §r resets them before the description gets its
        // own code. An empty description still leaves the space and the trailing code.
        player.method_43496(class_2561.method_43470("§6§l" + title + "§r §e" + description));
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "toast");
        json.addProperty("title", title);
        json.addProperty("description", description);
        return json;
    }

    public static ToastReward fromJson(JsonObject json) {
        // Only "title" is required; a missing description becomes empty.
        return new ToastReward(json.get("title").getAsString(), json.has("description") ? json.get("description").getAsString() : "");
    }
}
