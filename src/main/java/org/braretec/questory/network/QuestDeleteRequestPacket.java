/*
 * Lets an editor client remove a quest by id. The server checks canUseEditor, unregisters the id
 * and then broadcasts the full remaining quest list as a QuestSyncPacket, so every client replaces
 * its list.
 */
package org.braretec.questory.network;

import java.util.ArrayList;

import com.google.gson.JsonObject;

import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.braretec.questory.manager.QuestManager;

/** Client to server: delete a quest. */
public class QuestDeleteRequestPacket implements NetworkManager.Packet {
    public static final class_2960 ID = new class_2960("questory", "quest_delete");
    private final String questId;

    public QuestDeleteRequestPacket(String questId) {
        this.questId = questId;
    }

    @Override
    public class_2960 getId() { return ID; }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("questId", questId);
        return json;
    }

    public static QuestDeleteRequestPacket fromJson(JsonObject json) {
        return new QuestDeleteRequestPacket(json.get("questId").getAsString());
    }

    public void handle(class_3222 sender) {
        if (!NetworkManager.canUseEditor(sender)) return;
        QuestManager qm = QuestManager.getInstance();
        // No existence check is made here, unlike in store; the broadcast and the log line run
        // either way.
        qm.unregisterQuest(questId);
        // The quests are copied into a new ArrayList, so the packet holds its own list and not the
        // manager's collection.
        NetworkManager.sendToAll(sender.method_5682(), new QuestSyncPacket(new ArrayList<>(qm.getAllQuests())));
        System.out.println("[Questory] Quest " + questId + " deleted by " + sender.method_5477().getString());
    }
}
