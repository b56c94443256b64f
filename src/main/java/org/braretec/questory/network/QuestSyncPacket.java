/*
 * Carries the complete quest list to clients as a "quests" array with one Quest.toJson object per
 * entry. Delete and update requests send it to everyone after each change, and handle replaces the
 * client's list with ClientQuestManager.setQuests.
 */
package org.braretec.questory.network;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.class_2960;

import org.braretec.questory.client.ClientQuestManager;
import org.braretec.questory.quest.Quest;

/** Server to client: every quest. */
public class QuestSyncPacket implements NetworkManager.Packet {
    public static final class_2960 ID = new class_2960("questory", "quest_sync");
    private final List<Quest> quests;

    public QuestSyncPacket(List<Quest> quests) {
        this.quests = quests;
    }

    @Override
    public class_2960 getId() { return ID; }

    @Override
    public JsonObject toJson() {
        JsonArray arr = new JsonArray();
        for (Quest q : quests) arr.add(q.toJson());
        JsonObject json = new JsonObject();
        json.add("quests", arr);
        return json;
    }

    public static QuestSyncPacket fromJson(JsonObject json) {
        List<Quest> quests = new ArrayList<>();
        // A missing "quests" array makes getAsJsonArray return null and the loop throw;
        // NetworkManager.run then logs it.
        for (JsonElement e : json.getAsJsonArray("quests")) {
            // Each quest is read on its own, so a bad entry is logged and skipped while the rest
            // still arrive; with three entries and one broken, the client gets two quests.
            try {
                quests.add(Quest.fromJson(e.getAsJsonObject()));
            } catch (Exception ex) {
                System.err.println("[Questory] Skipping unreadable synced quest: " + ex.getMessage());
            }
        }
        return new QuestSyncPacket(quests);
    }

    public void handle() {
        ClientQuestManager.getInstance().setQuests(quests);
    }
}
