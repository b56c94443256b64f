/*
 * Lets an editor client replace a stored quest: questId names the quest to remove, and payload
 * holds the new quest as a JSON string. On the server, handle checks canUseEditor, parses the
 * payload and calls store. QuestCreateRequestPacket also uses store, with no old id. store changes
 * QuestManager first and then sends the full quest list to every player.
 */
package org.braretec.questory.network;

import java.util.ArrayList;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.braretec.questory.manager.QuestManager;
import org.braretec.questory.quest.Quest;

/** Client to server: replace the quest stored under questId with the payload (which may carry a new id). */
public class QuestUpdateRequestPacket implements NetworkManager.Packet {
    public static final class_2960 ID = new class_2960("questory", "quest_update");
    private final String questId;
    private final String jsonPayload;

    public QuestUpdateRequestPacket(String questId, String jsonPayload) {
        this.questId = questId;
        this.jsonPayload = jsonPayload;
    }

    @Override
    public class_2960 getId() { return ID; }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("questId", questId);
        json.addProperty("payload", jsonPayload);
        return json;
    }

    public static QuestUpdateRequestPacket fromJson(JsonObject json) {
        return new QuestUpdateRequestPacket(json.get("questId").getAsString(), json.get("payload").getAsString());
    }

    public void handle(class_3222 sender) {
        if (!NetworkManager.canUseEditor(sender)) return;
        // A parse error or a payload that is not an object throws before store, so QuestManager is
        // left untouched and NetworkManager.run logs the failure.
        Quest quest = Quest.fromJson(JsonParser.parseString(jsonPayload).getAsJsonObject());
        store(sender, questId, quest);
        System.out.println("[Questory] Quest " + questId + " updated as " + quest.getId() + " by " + sender.method_5477().getString());
    }

    /** Removes oldId, saves the quest (replacing one under its id) and syncs every player. */
    static void store(class_3222 sender, String oldId, Quest quest) {
        QuestManager qm = QuestManager.getInstance();
        // The old entry is removed only if it exists. Example: questId "a" with a payload whose id
        // is "b" drops "a" and registers "b"; if the payload keeps id "a", that quest is removed
        // and then registered again.
        if (oldId != null && qm.getQuest(oldId) != null) qm.unregisterQuest(oldId);
        qm.registerQuest(quest);
        NetworkManager.sendToAll(sender.method_5682(), new QuestSyncPacket(new ArrayList<>(qm.getAllQuests())));
    }
}
