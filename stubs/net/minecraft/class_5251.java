// Stand-in of the host: Minecraft 1.20.1 TextColor (intermediary class_5251).
package net.minecraft;

public final class class_5251 {
    private final int rgb;

    private class_5251(int rgb) {
        this.rgb = rgb & 0xFFFFFF;
    }

    public static class_5251 method_27717(int rgb) {
        return new class_5251(rgb);
    }

    public static class_5251 method_27718(class_124 formatting) {
        Integer c = formatting.method_532();
        return c == null ? null : new class_5251(c);
    }

    public int method_27716() {
        return rgb;
    }

    @Override public boolean equals(Object o) { return o instanceof class_5251 c && c.rgb == rgb; }
    @Override public int hashCode() { return rgb; }
    /**
     * Always gives the hex code here, unlike the game, which gives the formatting name for colors
     * made from a formatting.
     */
    @Override public String toString() { return String.format("#%06X", rgb); }
}
