/*
 * Place requirement of type dimension, written as {"type":"dimension","dimension":id} and shown as
 * Enter dimension: id.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/**
 * Enter a dimension; the environment scan stores 1 once the player is in it.
 */
public class DimensionRequirement extends PlaceRequirement {
    public DimensionRequirement(String dimension) {
        super("dimension", "Enter dimension", dimension);
    }

    public String getDimension() { return id; }

    public static DimensionRequirement fromJson(JsonObject json) {
        return new DimensionRequirement(id(json, "dimension"));
    }
}
