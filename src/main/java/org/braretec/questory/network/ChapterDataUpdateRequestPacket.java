/*
 * Carries one chapter as a JSON string from an editing client to the server. On the server, handle
 * checks editor permission, passes the parsed chapter to QuestManager, and then sends every
 * chapter to all players so that the clients match.
 */
package org.braretec.questory.network;

import java.util.ArrayList;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.braretec.questory.manager.QuestManager;
import org.braretec.questory.quest.ChapterData;

/** Client to server: create or replace a chapter (chapters are keyed by title). */
public class ChapterDataUpdateRequestPacket implements NetworkManager.Packet {
    public static final class_2960 ID = new class_2960("questory", "chapter_update");
    /**
     * The chapter JSON travels as a string inside the payload property and is parsed only in
     * handle.
     */
    private final String jsonPayload;

    public ChapterDataUpdateRequestPacket(String jsonPayload) {
        this.jsonPayload = jsonPayload;
    }

    @Override
    public class_2960 getId() { return ID; }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("payload", jsonPayload);
        return json;
    }

    public static ChapterDataUpdateRequestPacket fromJson(JsonObject json) {
        return new ChapterDataUpdateRequestPacket(json.get("payload").getAsString());
    }

    public void handle(class_3222 sender) {
        // A sender who may not use the editor is ignored, with no reply.
        if (!NetworkManager.canUseEditor(sender)) return;
        // A malformed payload throws here, before QuestManager changes anything.
        ChapterData chapter = ChapterData.fromJson(JsonParser.parseString(jsonPayload).getAsJsonObject());
        QuestManager qm = QuestManager.getInstance();
        qm.updateChapterData(chapter);
        // Sent to all players, the sender included, so the editing client also gets its own change
        // back.
        NetworkManager.sendToAll(sender.method_5682(), new ChapterDataSyncPacket(new ArrayList<>(qm.getAllChapters())));
        System.out.println("[Questory] Chapter " + chapter.getTitle() + " saved by " + sender.method_5477().getString());
    }
}
