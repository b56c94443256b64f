// Stand-in of the host: Minecraft 1.20.1 PackType / ResourceType (intermediary class_3264).
package net.minecraft;

public enum class_3264 {
    /**
     * Only the assets type; Minecraft also has data.
     */
    field_14188("assets");

    private final String directory;

    class_3264(String directory) {
        this.directory = directory;
    }

    public String method_14413() {
        return directory;
    }
}
