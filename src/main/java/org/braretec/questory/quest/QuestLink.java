/*
 * Describes a second placement of an existing quest on a chapter: the linked quest's id, a grid
 * position, and an optional shape and scale. It converts this to and from a JSON object. Null ids
 * and shapes are stored as empty strings. Every missing key falls back to a default, so fromJson
 * never fails on a partial object.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/**
 * A quest shown a second time on a chapter at another position (chapter "Quest Links" tab).
 */
public class QuestLink {
    private final String linkedQuestId;
    private final int x;
    private final int y;
    private String shape = "";
    private double size = 1.0;

    public QuestLink(String linkedQuestId, int x, int y) {
        this.linkedQuestId = linkedQuestId == null ? "" : linkedQuestId;
        this.x = x;
        this.y = y;
    }

    public String getLinkedQuestId() { return linkedQuestId; }
    public int getX() { return x; }
    public int getY() { return y; }
    public String getShape() { return shape; }
    public void setShape(String shape) { this.shape = shape == null ? "" : shape; }
    public double getSize() { return size; }
    public void setSize(double size) { this.size = size; }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("quest", linkedQuestId);
        json.addProperty("x", x);
        json.addProperty("y", y);
        json.addProperty("shape", shape);
        json.addProperty("size", size);
        return json;
    }

    public static QuestLink fromJson(JsonObject json) {
        QuestLink link = new QuestLink(json.has("quest") ? json.get("quest").getAsString() : "",
            json.has("x") ? json.get("x").getAsInt() : 0, json.has("y") ? json.get("y").getAsInt() : 0);
        if (json.has("shape")) link.setShape(json.get("shape").getAsString());
        // Written straight to the field; like setSize, no range is enforced, so any double is kept
        // as it stands.
        if (json.has("size")) link.size = json.get("size").getAsDouble();
        return link;
    }
}
