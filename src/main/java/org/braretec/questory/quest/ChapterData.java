/*
 * Holds one chapter's editable settings and serialises them to and from JSON. Every string field
 * is kept non-null: the constructor and setters turn null into "", and fromJson passes "" as the
 * fallback for absent keys, so getters need no null check. The images and questLinks lists are
 * created once and handed out directly, so editors change them in place and the next toJson picks
 * up the changes.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Art and layout of a chapter. The server keys chapters by title, which is the quest group they
 * show. Edited by the chapter art editor: General, Defaults (for quests placed on it), Images and
 * Quest Links (quests of other chapters shown here).
 */
public class ChapterData {
    private final String id;
    private String title;
    private String description = "";
    private String icon = "";
    private String background = "";
    private String defaultShape = "";
    /**
     * 1.0 stays in place when a chapter's JSON has no defaultSize key.
     */
    private double defaultSize = 1.0;
    private final List<String> images = new ArrayList<>();
    private final List<QuestLink> questLinks = new ArrayList<>();

    public ChapterData(String id, String title) {
        this.id = id == null ? "" : id;
        this.title = title == null ? "" : title;
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title == null ? "" : title; }
    public String getDescription() { return description; }
    public void setDescription(String v) { this.description = v == null ? "" : v; }
    public String getIcon() { return icon; }
    public void setIcon(String v) { this.icon = v == null ? "" : v; }
    public String getBackground() { return background; }
    public void setBackground(String v) { this.background = v == null ? "" : v; }
    public String getDefaultShape() { return defaultShape; }
    public void setDefaultShape(String v) { this.defaultShape = v == null ? "" : v; }
    public double getDefaultSize() { return defaultSize; }
    /**
     * Any double is stored as given; this setter has no counterpart to the string setters' null
     * handling.
     */
    public void setDefaultSize(double v) { this.defaultSize = v; }
    // Icon strings as IconPickerScreen returns them
    public List<String> getImages() { return images; }
    /**
     * Returned live, like getImages, so adding or removing links changes this chapter directly.
     */
    public List<QuestLink> getQuestLinks() { return questLinks; }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("title", title);
        json.addProperty("description", description);
        json.addProperty("icon", icon);
        json.addProperty("background", background);
        json.addProperty("defaultShape", defaultShape);
        json.addProperty("defaultSize", defaultSize);
        json.add("images", Quest.strings(images));
        JsonArray links = new JsonArray();
        for (QuestLink link : questLinks) links.add(link.toJson());
        json.add("questLinks", links);
        return json;
    }

    public static ChapterData fromJson(JsonObject json) {
        ChapterData c = new ChapterData(Quest.str(json, "id", ""), Quest.str(json, "title", ""));
        c.setDescription(Quest.str(json, "description", ""));
        c.setIcon(Quest.str(json, "icon", ""));
        c.setBackground(Quest.str(json, "background", ""));
        c.setDefaultShape(Quest.str(json, "defaultShape", ""));
        // Setting the field directly gives the same result as setDefaultSize, which adds no check.
        if (json.has("defaultSize")) c.defaultSize = json.get("defaultSize").getAsDouble();
        Quest.readStrings(json, "images", c.images);
        // An absent "questLinks" leaves the list empty; an entry that is not an object throws from
        // getAsJsonObject.
        if (json.has("questLinks")) {
            for (JsonElement e : json.getAsJsonArray("questLinks")) c.questLinks.add(QuestLink.fromJson(e.getAsJsonObject()));
        }
        return c;
    }
}
