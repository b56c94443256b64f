package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/**
 * Visit a biome; the environment scan stores 1 once the player stands in it. Progress is keyed by type and hashCode, so equals/hashCode are by value.
 */
public class BiomeRequirement extends Requirement {
    private final String biome;

    public BiomeRequirement(String biome) {
        super("biome");
        this.biome = biome == null ? "" : biome;
    }

    public String getBiome() { return biome; }

    @Override
    public boolean isMet(QuestProgress progress, String questId) {
        return progress.getRequirementProgress(questId, this) > 0;
    }

    @Override
    public String getProgressDisplay(QuestProgress progress, String questId) {
        boolean ok = progress.getRequirementProgress(questId, this) > 0;
        return (ok ? "✓" : "✗") + " Visit biome: " + biome;
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "biome");
        json.addProperty("biome", biome);
        return json;
    }

    public static BiomeRequirement fromJson(JsonObject json) {
        return new BiomeRequirement(json.has("biome") ? json.get("biome").getAsString() : "");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BiomeRequirement other && biome.equals(other.biome);
    }

    @Override
    public int hashCode() {
        return biome.hashCode();
    }
}
