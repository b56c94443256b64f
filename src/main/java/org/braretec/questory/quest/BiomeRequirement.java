/*
 * Passes "biome", "Visit biome" and the biome to PlaceRequirement, which keeps the biome in its id
 * field; fromJson reads it from the "biome" key through the inherited id helper.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/**
 * Visit a biome; the environment scan stores 1 once the player stands in it.
 */
public class BiomeRequirement extends PlaceRequirement {
    public BiomeRequirement(String biome) {
        super("biome", "Visit biome", biome);
    }

    public String getBiome() { return id; }

    public static BiomeRequirement fromJson(JsonObject json) {
        return new BiomeRequirement(id(json, "biome"));
    }
}
