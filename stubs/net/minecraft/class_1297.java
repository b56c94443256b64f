// Stand-in of the host: Minecraft 1.20.1 Entity (intermediary class_1297): id, type, level and position.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

import java.util.UUID;

public class class_1297 implements class_2165 {
    private final class_1299<?> type;
    protected class_1937 world;
    private UUID uuid;
    private double x, y, z;
    private float yaw, pitch;
    private boolean removed;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        this.uuid = UUID.randomUUID();
    }

    public UUID method_5667() { return uuid; }
    public void method_5826(UUID uuid) { this.uuid = uuid; }
    public class_1299<?> method_5864() { return type; }
    public class_2561 method_5477() { return type.method_5897(); }
    public class_2561 method_5476() { return method_5477(); }
    public class_1937 method_37908() { return world; }
    public MinecraftServer method_5682() { return world == null ? null : world.method_8503(); }

    // Stand-in setter: moves the entity to another level (the host's "dimension" change).
    public void setWorld(class_1937 world) { this.world = world; }

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public class_243 method_19538() { return new class_243(x, y, z); }
    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void method_36456(float yaw) { this.yaw = yaw; }
    public void method_36457(float pitch) { this.pitch = pitch; }

    public float method_5751() { return type.method_17686() * 0.85f; }

    /**
     * tickDelta is ignored, so the eye point is always at the current position, whereas Minecraft
     * interpolates from the previous tick's position.
     */
    public class_243 method_5836(float tickDelta) {
        return new class_243(x, y + method_5751(), z);
    }

    /**
     * tickDelta is ignored here too, while Minecraft interpolates pitch and yaw between ticks.
     */
    public class_243 method_5828(float tickDelta) {
        float pitchRad = pitch * 0.017453292f, yawRad = -yaw * 0.017453292f;
        float cosYaw = (float) Math.cos(yawRad), sinYaw = (float) Math.sin(yawRad), cosPitch = (float) Math.cos(pitchRad), sinPitch = (float) Math.sin(pitchRad);
        return new class_243(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    public class_238 method_5829() {
        double w = type.method_17685() / 2.0;
        return new class_238(x - w, y, z - w, x + w, y + type.method_17686(), z + w);
    }

    // Block raycast from the eyes along the look direction: the first non-air block within maxDistance, else MISS.
    public class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
        class_243 eye = method_5836(tickDelta), look = method_5828(tickDelta);
        // Samples the line every 0.05 blocks and takes any non-air state as a hit at that sample
        // point, so unlike Minecraft it ignores block shapes and the hit may lie up to 0.05 past
        // the face.
        for (double d = 0; d <= maxDistance; d += 0.05) {
            class_243 p = eye.method_1019(look.method_1021(d));
            class_2338 pos = class_2338.method_49637(p.field_1352, p.field_1351, p.field_1350);
            class_2680 state = world.method_8320(pos);
            if (!state.method_26215() && (includeFluids || !isFluid(state))) return new class_3965(p, pos, false);
        }
        class_243 end = eye.method_1019(look.method_1021(maxDistance));
        return new class_3965(end, class_2338.method_49637(end.field_1352, end.field_1351, end.field_1350), true);
    }

    private static boolean isFluid(class_2680 state) {
        String path = class_7923.field_41175.method_10221(state.method_26204()).method_12832();
        return path.equals("water") || path.equals("lava");
    }

    public int method_5691() { return 0; }
    public boolean method_5687(int level) { return method_5691() >= level; }

    public class_2168 method_5671() {
        return new class_2168(this, method_5682(), this, method_5477().getString(), method_5691());
    }

    public boolean method_31481() { return removed; }
    public void method_31472() { removed = true; }

    @Override
    public void method_43496(class_2561 message) {}

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + method_5477().getString() + "'/" + uuid + ", " + method_24515().method_23854() + "]";
    }
}
