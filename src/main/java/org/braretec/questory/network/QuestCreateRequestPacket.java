/*
 * Lets an editor client add a quest. The quest's JSON travels as a string in the packet's
 * "payload" field. On the server, handle checks permission, parses the string and passes the
 * result to QuestUpdateRequestPacket.store, which registers it and resyncs every player.
 */
package org.braretec.questory.network;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.braretec.questory.quest.Quest;

/** Client to server: a new quest as JSON. */
public class QuestCreateRequestPacket implements NetworkManager.Packet {
    public static final class_2960 ID = new class_2960("questory", "quest_create");
    private final String jsonPayload;

    public QuestCreateRequestPacket(String jsonPayload) {
        this.jsonPayload = jsonPayload;
    }

    @Override
    public class_2960 getId() { return ID; }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        // The quest JSON is stored as a string value, so it is escaped once more inside the outer
        // object and parsed a second time in handle.
        json.addProperty("payload", jsonPayload);
        return json;
    }

    public static QuestCreateRequestPacket fromJson(JsonObject json) {
        return new QuestCreateRequestPacket(json.get("payload").getAsString());
    }

    public void handle(class_3222 sender) {
        if (!NetworkManager.canUseEditor(sender)) return;
        Quest quest = Quest.fromJson(JsonParser.parseString(jsonPayload).getAsJsonObject());
        // Passing null as oldId means nothing is unregistered before the quest is registered.
        QuestUpdateRequestPacket.store(sender, null, quest);
        System.out.println("[Questory] Quest " + quest.getId() + " created by " + sender.method_5477().getString());
    }
}
