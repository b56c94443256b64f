/*
 * Sends a QuestProgress to the client. Its JSON is exactly progress.toJson, QuestProgress.fromJson
 * rebuilds it, and handle replaces the client's progress through ClientQuestManager.setProgress.
 */
package org.braretec.questory.network;

import com.google.gson.JsonObject;

import net.minecraft.class_2960;

import org.braretec.questory.client.ClientQuestManager;
import org.braretec.questory.quest.QuestProgress;

/** Server to client: a player's (or their team's) progress. */
public class ProgressSyncPacket implements NetworkManager.Packet {
    public static final class_2960 ID = new class_2960("questory", "progress_sync");
    private final QuestProgress progress;

    public ProgressSyncPacket(QuestProgress progress) {
        this.progress = progress;
    }

    @Override
    public class_2960 getId() { return ID; }

    @Override
    public JsonObject toJson() {
        // progress must be non-null, since it is dereferenced without a check.
        return progress.toJson();
    }

    public static ProgressSyncPacket fromJson(JsonObject json) {
        return new ProgressSyncPacket(QuestProgress.fromJson(json));
    }

    public void handle() {
        ClientQuestManager.getInstance().setProgress(progress);
    }
}
