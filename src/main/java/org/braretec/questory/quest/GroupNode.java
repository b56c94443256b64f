/*
 * Tree of group names that serializes recursively. toJson writes each node's name plus a children
 * array, and fromJson rebuilds the same shape, reading a missing name as empty and a missing
 * children array as a leaf.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Node of the group tree: a named group (a chapter title = quest group) with its sub-groups. The
 * root's children are the top-level sections.
 */
public class GroupNode {
    private String name;
    private final List<GroupNode> children = new ArrayList<>();

    public GroupNode(String name) {
        // A null name is stored as empty, so toJson always writes a string.
        this.name = name == null ? "" : name;
    }

    public String getName() { return name; }
    /**
     * Returns the live list, so callers add and remove sub-groups through it.
     */
    public List<GroupNode> getChildren() { return children; }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("name", name);
        JsonArray arr = new JsonArray();
        for (GroupNode child : children) arr.add(child.toJson());
        json.add("children", arr);
        return json;
    }

    public static GroupNode fromJson(JsonObject json) {
        GroupNode node = new GroupNode(json.has("name") ? json.get("name").getAsString() : "");
        if (json.has("children")) {
            // Each child recurses, so the nesting depth of the tree equals the depth of the JSON.
            for (JsonElement e : json.getAsJsonArray("children")) node.children.add(fromJson(e.getAsJsonObject()));
        }
        return node;
    }
}
