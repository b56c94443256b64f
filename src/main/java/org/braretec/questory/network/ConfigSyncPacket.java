/*
 * Sends the server's two editor settings and one player's permission flag to that client, where
 * handle stores all three in ClientQuestManager. The JSON holds each boolean under its field name,
 * and fromJson and toJson use the same three keys, so both sides must agree on them.
 */
package org.braretec.questory.network;

import com.google.gson.JsonObject;

import net.minecraft.class_2960;

import org.braretec.questory.client.ClientQuestManager;

/** Server to client: the editor settings and whether this player may use the editor. */
public class ConfigSyncPacket implements NetworkManager.Packet {
    public static final class_2960 ID = new class_2960("questory", "config_sync");
    private final boolean enableAdvancedEditor;
    private final boolean advancedEditorRequiresOp;
    /**
     * Applies to the receiving player, unlike the two settings above, which are server-wide.
     */
    private final boolean permitted;

    public ConfigSyncPacket(boolean enableAdvancedEditor, boolean advancedEditorRequiresOp, boolean permitted) {
        this.enableAdvancedEditor = enableAdvancedEditor;
        this.advancedEditorRequiresOp = advancedEditorRequiresOp;
        this.permitted = permitted;
    }

    @Override
    public class_2960 getId() { return ID; }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("enableAdvancedEditor", enableAdvancedEditor);
        json.addProperty("advancedEditorRequiresOp", advancedEditorRequiresOp);
        json.addProperty("permitted", permitted);
        return json;
    }

    public static ConfigSyncPacket fromJson(JsonObject json) {
        // A missing key makes get return null, so getAsBoolean throws here instead of defaulting
        // to false.
        return new ConfigSyncPacket(json.get("enableAdvancedEditor").getAsBoolean(),
            json.get("advancedEditorRequiresOp").getAsBoolean(), json.get("permitted").getAsBoolean());
    }

    public void handle() {
        ClientQuestManager.getInstance().setEditorConfig(enableAdvancedEditor, advancedEditorRequiresOp, permitted);
    }
}
