/*
 * Carries the current daily selection from server to client as a flat JSON object. On arrival it
 * hands all five fields unchanged to ClientQuestManager.setDailyData. NetworkManager builds the
 * packet with fromJson and calls handle inside the client task it queues.
 */
package org.braretec.questory.network;

import com.google.gson.JsonObject;

import net.minecraft.class_2960;

import org.braretec.questory.client.ClientQuestManager;

/** Server to client: the current daily selection; id and title are null when no daily is active. */
public class DailyDataSyncPacket implements NetworkManager.Packet {
    public static final class_2960 ID = new class_2960("questory", "daily_sync");
    private final String dailyId;
    private final String title;
    private final long validFrom;
    private final long validUntil;
    private final String rolloverTz;

    public DailyDataSyncPacket(String dailyId, String title, long validFrom, long validUntil, String rolloverTz) {
        this.dailyId = dailyId;
        this.title = title;
        this.validFrom = validFrom;
        this.validUntil = validUntil;
        this.rolloverTz = rolloverTz;
    }

    @Override
    public class_2960 getId() { return ID; }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        // When dailyId or title is null, Gson's addProperty stores a JSON null, which str later
        // turns back into null.
        json.addProperty("id", dailyId);
        json.addProperty("title", title);
        json.addProperty("validFrom", validFrom);
        json.addProperty("validUntil", validUntil);
        json.addProperty("rolloverTz", rolloverTz);
        return json;
    }

    public static DailyDataSyncPacket fromJson(JsonObject json) {
        // A missing validFrom or validUntil makes json.get return null and throws here;
        // NetworkManager.run catches and logs that, so the client's daily state is left as it was.
        return new DailyDataSyncPacket(str(json, "id"), str(json, "title"),
            json.get("validFrom").getAsLong(), json.get("validUntil").getAsLong(), str(json, "rolloverTz"));
    }

    /**
     * Returns null both for an absent key and for an explicit JSON null, so a packet with no
     * active daily round-trips to null id and title.
     */
    private static String str(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    public void handle() {
        ClientQuestManager.getInstance().setDailyData(dailyId, title, validFrom, validUntil, rolloverTz);
    }
}
