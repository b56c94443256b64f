/*
 * Runs a configured command on the server when granted, with every {player} in it replaced by the
 * name from method_5477. displayName is only stored and saved to JSON; grant does not use it. Both
 * strings are kept non-null, and a failing command is printed instead of thrown.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Runs a command as the server, with {player} replaced by the player's name.
 */
public class CommandReward extends Reward {
    private final String command;
    private final String displayName;

    public CommandReward(String command, String displayName) {
        super("command");
        this.command = command == null ? "" : command;
        this.displayName = displayName == null ? "" : displayName;
    }

    public String getCommand() { return command; }
    public String getDisplayName() { return displayName; }

    @Override
    public void grant(class_3222 player) {
        MinecraftServer server = player.method_5682();
        // A blank command, such as the "" a null turns into, is skipped without running anything.
        if (server == null || command.isBlank()) return;
        // Example: "give {player} diamond" for a player named Player1 becomes "give Player1
        // diamond"; replace swaps every occurrence.
        String line = command.replace("{player}", player.method_5477().getString());
        try {
            server.method_3734().method_44252(server.method_3739(), line);
        } catch (Exception e) {
            System.err.println("[Questory] Command reward failed: " + line + " - " + e.getMessage());
        }
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "command");
        json.addProperty("command", command);
        json.addProperty("displayName", displayName);
        return json;
    }

    public static CommandReward fromJson(JsonObject json) {
        // "command" is required and this throws when it is absent; "displayName" defaults to "".
        return new CommandReward(json.get("command").getAsString(),
            json.has("displayName") ? json.get("displayName").getAsString() : "");
    }
}
