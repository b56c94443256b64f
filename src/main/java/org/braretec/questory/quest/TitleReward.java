/*
 * Sends two packets to the player's connection, one built from the subtitle text and one from the
 * title text, and saves both strings to JSON.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5903;
import net.minecraft.class_5904;

/**
 * Shows a title with a subtitle on the player's screen.
 */
public class TitleReward extends Reward {
    private final String title;
    private final String subtitle;

    public TitleReward(String title, String subtitle) {
        super("title");
        // Null inputs become empty strings, so grant always builds its text from a non-null
        // string.
        this.title = title == null ? "" : title;
        this.subtitle = subtitle == null ? "" : subtitle;
    }

    @Override
    public void grant(class_3222 player) {
        // The subtitle is shown together with the next title packet, so it goes first
        player.field_13987.method_14364(new class_5903(class_2561.method_43470(subtitle)));
        player.field_13987.method_14364(new class_5904(class_2561.method_43470(title)));
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "title");
        json.addProperty("title", title);
        json.addProperty("subtitle", subtitle);
        return json;
    }

    public static TitleReward fromJson(JsonObject json) {
        // The "title" key is required. A missing "subtitle" becomes empty, which still sends a
        // subtitle packet with empty text.
        return new TitleReward(json.get("title").getAsString(), json.has("subtitle") ? json.get("subtitle").getAsString() : "");
    }
}
