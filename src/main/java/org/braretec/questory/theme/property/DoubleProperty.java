/*
 * Parses decimal text, drops non-finite values and clamps the rest into min..max.
 */
package org.braretec.questory.theme.property;

/**
 * Values outside min..max are clamped.
 */
public class DoubleProperty extends ThemeProperty<Double> {
    private final double min, max;

    public DoubleProperty(String name, double defaultValue, double min, double max) {
        super(name, defaultValue);
        this.min = min;
        this.max = max;
    }

    public double getMin() { return min; }
    public double getMax() { return max; }

    @Override
    public Double parse(String text) {
        try {
            double d = Double.parseDouble(text.trim());
            if (Double.isNaN(d) || Double.isInfinite(d)) return null;
            // Example with min 0.5 and max 8.0: "10" gives 8.0 and "0.1" gives 0.5. Null text
            // throws a NullPointerException inside the try and so also gives null.
            return Math.max(min, Math.min(max, d));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
