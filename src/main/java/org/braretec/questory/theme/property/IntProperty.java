/*
 * Parses whole-number text and clamps it into min..max.
 */
package org.braretec.questory.theme.property;

/**
 * Values outside min..max are clamped.
 */
public class IntProperty extends ThemeProperty<Integer> {
    private final int min, max;

    public IntProperty(String name, int defaultValue, int min, int max) {
        super(name, defaultValue);
        this.min = min;
        this.max = max;
    }

    public int getMin() { return min; }
    public int getMax() { return max; }

    @Override
    public Integer parse(String text) {
        try {
            // With 8..64, "3" gives 8 and "100" gives 64. "abc", "1.5", null text and values
            // beyond the int range throw inside the try and give null rather than being clamped.
            return Math.max(min, Math.min(max, Integer.parseInt(text.trim())));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
