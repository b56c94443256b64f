/*
 * Place requirement for a structure id, built on PlaceRequirement with the "structure" type and
 * JSON key and the label "Find structure".
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/**
 * Find a structure; the environment scan stores 1 once the player stands inside it.
 */
public class StructureRequirement extends PlaceRequirement {
    public StructureRequirement(String structure) {
        super("structure", "Find structure", structure);
    }

    public String getStructure() { return id; }

    public static StructureRequirement fromJson(JsonObject json) {
        return new StructureRequirement(id(json, "structure"));
    }
}
