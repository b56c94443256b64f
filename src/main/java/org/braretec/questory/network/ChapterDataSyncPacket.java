/*
 * Carries the whole chapter list from server to client as JSON under chapters. fromJson rebuilds
 * the list and handle passes it to the client's ClientQuestManager. The server sends it to every
 * player after a chapter update, so all clients receive the full list and not only the changed
 * chapter.
 */
package org.braretec.questory.network;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.class_2960;

import org.braretec.questory.client.ClientQuestManager;
import org.braretec.questory.quest.ChapterData;

/** Server to client: every chapter. */
public class ChapterDataSyncPacket implements NetworkManager.Packet {
    public static final class_2960 ID = new class_2960("questory", "chapter_sync");
    private final List<ChapterData> chapters;

    public ChapterDataSyncPacket(List<ChapterData> chapters) {
        this.chapters = chapters;
    }

    @Override
    public class_2960 getId() { return ID; }

    @Override
    public JsonObject toJson() {
        JsonArray arr = new JsonArray();
        for (ChapterData c : chapters) arr.add(c.toJson());
        JsonObject json = new JsonObject();
        json.add("chapters", arr);
        return json;
    }

    public static ChapterDataSyncPacket fromJson(JsonObject json) {
        List<ChapterData> chapters = new ArrayList<>();
        // A chapter that fails to parse is logged and dropped, so the client still gets the
        // remaining chapters rather than none.
        for (JsonElement e : json.getAsJsonArray("chapters")) {
            try {
                chapters.add(ChapterData.fromJson(e.getAsJsonObject()));
            } catch (Exception ex) {
                System.err.println("[Questory] Skipping unreadable synced chapter: " + ex.getMessage());
            }
        }
        return new ChapterDataSyncPacket(chapters);
    }

    public void handle() {
        // Runs on the receiving client; the list passed on is the one built in fromJson.
        ClientQuestManager.getInstance().setChapters(chapters);
    }
}
