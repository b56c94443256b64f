/*
 * Requirement to reach a block position, stored as x, y, z, radius and dimension, and met once any
 * positive progress is recorded. fromJson fills gaps with x 0, y 64, z 0, radius 5 and an empty
 * dimension, which stands for any dimension. toJson always writes all five fields, so a
 * requirement read back from its JSON compares equal to the one written.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

import java.util.Objects;

/**
 * Reach a block position within a radius, in a dimension ("" = any); the environment scan stores 1
 * once the player is there. Progress is keyed by type and hashCode, so equals/hashCode are by value.
 */
public class LocationRequirement extends Requirement {
    private final int x, y, z;
    private final int radius;
    private final String dimension;

    public LocationRequirement(int x, int y, int z, int radius, String dimension) {
        super("location");
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        // A null dimension is stored as empty, so equals, hashCode and the display never see null.
        this.dimension = dimension == null ? "" : dimension;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public int getRadius() { return radius; }
    public String getDimension() { return dimension; }

    @Override
    public boolean isMet(QuestProgress progress, String questId) {
        return progress.getRequirementProgress(questId, this) > 0;
    }

    @Override
    public String getProgressDisplay(QuestProgress progress, String questId) {
        boolean ok = progress.getRequirementProgress(questId, this) > 0;
        // The radius is not shown, and an empty dimension drops the suffix; otherwise it reads
        // e.g. ✗ Go to 100, 64, -20 in minecraft:the_nether.
        return (ok ? "✓" : "✗") + " Go to " + x + ", " + y + ", " + z + (dimension.isEmpty() ? "" : " in " + dimension);
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "location");
        json.addProperty("x", x);
        json.addProperty("y", y);
        json.addProperty("z", z);
        json.addProperty("radius", radius);
        json.addProperty("dimension", dimension);
        return json;
    }

    public static LocationRequirement fromJson(JsonObject json) {
        return new LocationRequirement(num(json, "x", 0), num(json, "y", 64), num(json, "z", 0), num(json, "radius", 5),
            json.has("dimension") ? json.get("dimension").getAsString() : "");
    }

    private static int num(JsonObject json, String key, int def) {
        // Defaulting reader used by fromJson for the four int fields.
        return json.has(key) ? json.get(key).getAsInt() : def;
    }

    @Override
    public boolean equals(Object o) {
        // Every field, radius included, is part of equality and the hash, so editing any of them
        // starts a fresh progress counter.
        return o instanceof LocationRequirement other && x == other.x && y == other.y && z == other.z
            && radius == other.radius && dimension.equals(other.dimension);
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y, z, radius, dimension);
    }
}
