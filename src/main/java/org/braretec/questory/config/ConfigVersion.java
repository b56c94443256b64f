/*
 * Immutable major.minor.patch number that can be parsed from text, compared for order and printed
 * back in the same form.
 */
package org.braretec.questory.config;

/**
 * Version of the config file format, "major.minor.patch".
 */
public final class ConfigVersion {
    public static final ConfigVersion CURRENT = new ConfigVersion(1, 1, 0);

    private final int major;
    private final int minor;
    private final int patch;

    private ConfigVersion(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    /**
     * Missing parts count as 0 ("1.1" is 1.1.0); a non-numeric part throws NumberFormatException.
     */
    public static ConfigVersion fromString(String text) {
        String[] parts = text.trim().split("\\.");
        int[] v = new int[3];
        for (int i = 0; i < 3 && i < parts.length; i++) {
            v[i] = Integer.parseInt(parts[i].trim());
        }
        return new ConfigVersion(v[0], v[1], v[2]);
    }

    public boolean isOlderThan(ConfigVersion other) {
        // The first differing part decides: 1.0.9 is older than 1.1.0 because minor 0 < 1,
        // whatever the patch.
        if (major != other.major) return major < other.major;
        if (minor != other.minor) return minor < other.minor;
        return patch < other.patch;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + patch;
    }
}
