/*
 * Defines a box requirement that is met once its stored progress value is above zero; here the box
 * is only normalized, displayed and saved. Its value-based equals and hashCode let two copies
 * built from the same JSON find the same progress entry.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

import java.util.Objects;

/**
 * Enter a box between two corners (inclusive) in a dimension ("" = any); the environment scan
 * stores 1 once the player is inside. Progress is keyed by type and hashCode, so equals/hashCode
 * are by value.
 */
public class RegionRequirement extends Requirement {
    private final String name;
    private final String dimension;
    private final int minX, minY, minZ, maxX, maxY, maxZ;

    public RegionRequirement(String name, String dimension, int x1, int y1, int z1, int x2, int y2, int z2) {
        super("region");
        this.name = name == null ? "" : name;
        this.dimension = dimension == null ? "" : dimension;
        // Corners may come in any order and are sorted per axis, so (10, 0, 5) and (2, 64, 8) give
        // min 2, 0, 5 and max 10, 64, 8.
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    public String getDimension() { return dimension; }
    public int getMinX() { return minX; }
    public int getMinY() { return minY; }
    public int getMinZ() { return minZ; }
    public int getMaxX() { return maxX; }
    public int getMaxY() { return maxY; }
    public int getMaxZ() { return maxZ; }

    @Override
    public boolean isMet(QuestProgress progress, String questId) {
        // Any positive value counts; only zero or below means the region has not been entered.
        return progress.getRequirementProgress(questId, this) > 0;
    }

    @Override
    public String getProgressDisplay(QuestProgress progress, String questId) {
        boolean ok = progress.getRequirementProgress(questId, this) > 0;
        // Without a name, the label falls back to the two sorted corners, as in "2,0,5 - 10,64,8".
        String label = name.isEmpty() ? minX + "," + minY + "," + minZ + " - " + maxX + "," + maxY + "," + maxZ : name;
        return (ok ? "✓" : "✗") + " Enter region: " + label;
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "region");
        json.addProperty("name", name);
        json.addProperty("dimension", dimension);
        // The sorted corners are saved as x1 to z2, so a reload builds an equal object and keeps
        // the same progress key.
        json.addProperty("x1", minX);
        json.addProperty("y1", minY);
        json.addProperty("z1", minZ);
        json.addProperty("x2", maxX);
        json.addProperty("y2", maxY);
        json.addProperty("z2", maxZ);
        return json;
    }

    public static RegionRequirement fromJson(JsonObject json) {
        return new RegionRequirement(json.has("name") ? json.get("name").getAsString() : "",
            json.has("dimension") ? json.get("dimension").getAsString() : "",
            num(json, "x1"), num(json, "y1"), num(json, "z1"), num(json, "x2"), num(json, "y2"), num(json, "z2"));
    }

    /**
     * A missing coordinate reads as 0, so a box with no coordinate keys at all is the single block
     * at the origin.
     */
    private static int num(JsonObject json, String key) {
        return json.has(key) ? json.get(key).getAsInt() : 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RegionRequirement other && name.equals(other.name) && dimension.equals(other.dimension)
            && minX == other.minX && minY == other.minY && minZ == other.minZ
            && maxX == other.maxX && maxY == other.maxY && maxZ == other.maxZ;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, dimension, minX, minY, minZ, maxX, maxY, maxZ);
    }
}
