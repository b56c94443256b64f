/*
 * Ships the group and chapter tree to the client with no wrapper. The packet's JSON is exactly
 * GroupNode.toJson, GroupNode.fromJson rebuilds it, and handle replaces the client tree through
 * ClientQuestManager.setGroupTree.
 */
package org.braretec.questory.network;

import com.google.gson.JsonObject;

import net.minecraft.class_2960;

import org.braretec.questory.client.ClientQuestManager;
import org.braretec.questory.quest.GroupNode;

/** Server to client: the group and chapter layout. */
public class GroupTreeSyncPacket implements NetworkManager.Packet {
    public static final class_2960 ID = new class_2960("questory", "group_tree_sync");
    private final GroupNode tree;

    public GroupTreeSyncPacket(GroupNode tree) {
        this.tree = tree;
    }

    @Override
    public class_2960 getId() { return ID; }

    @Override
    public JsonObject toJson() {
        // tree must be non-null here, since it is dereferenced without a check.
        return tree.toJson();
    }

    public static GroupTreeSyncPacket fromJson(JsonObject json) {
        return new GroupTreeSyncPacket(GroupNode.fromJson(json));
    }

    public void handle() {
        ClientQuestManager.getInstance().setGroupTree(tree);
    }
}
