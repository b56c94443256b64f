// Stand-in of the host: Minecraft 1.20.1 ChunkPos (intermediary class_1923).
package net.minecraft;

public class class_1923 {
    public final int field_9181;
    public final int field_9180;

    public class_1923(int x, int z) {
        this.field_9181 = x;
        this.field_9180 = z;
    }

    public class_1923(class_2338 pos) {
        this(pos.method_10263() >> 4, pos.method_10260() >> 4);
    }

    public int method_8326() { return field_9181 << 4; }
    public int method_8328() { return field_9180 << 4; }
    public int method_8327() { return (field_9181 << 4) + 15; }
    public int method_8329() { return (field_9180 << 4) + 15; }

    @Override public boolean equals(Object o) { return o instanceof class_1923 c && c.field_9181 == field_9181 && c.field_9180 == field_9180; }
    /**
     * Hashes as 31 * x + z, so (1, 0) and (0, 31) both give 31, unlike Minecraft's ChunkPos, which
     * scrambles both coordinates.
     */
    @Override public int hashCode() { return 31 * field_9181 + field_9180; }
    @Override public String toString() { return "[" + field_9181 + ", " + field_9180 + "]"; }
}
