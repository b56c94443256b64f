/*
 * Keeps client-side view settings in static fields and stores them as one JSON object in a config
 * file. These settings are pinned groups, collapsed sections, tracked quests, minimap and heatmap
 * rectangles, integration toggles and HUD options. The file is read lazily: every public getter
 * and setter first calls load, which parses the file only on its first call in the process. Each
 * setter then changes a field and calls save, which rewrites the whole file from the current
 * fields. Load and save catch every Throwable, so file or parse problems never reach callers.
 */
package org.braretec.questory.client;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import net.minecraft.class_310;

/**
 * Loads and saves client-side settings in a json config file.
 */
public class ClientConfig {
    /**
     * Gson with default settings, so save writes compact single-line JSON.
     */
    private static final Gson GSON = new Gson();
    private static final String FILE_NAME = "questory_client.json";

    /**
     * Getters return copies of these sets, so outside code changes them only through the toggle
     * and set methods, and each of those saves the file.
     */
    private static java.util.Set<String> pinnedGroups = new java.util.HashSet<>();
    private static java.util.Set<String> trackedQuests = new java.util.HashSet<>();
    private static boolean chapterPanelPinned = false;
    private static java.util.Set<String> collapsedSections = new java.util.HashSet<>();

    // Whether the config file has already been read
    private static boolean loaded = false;


        // Editor opt-in for the advanced editor
        private static boolean clientEnableAdvancedEditor = true;

    // Minimap and heatmap rectangles, opacity stored as percents 0..100
    private static int miniMapX = -1, miniMapY = -1, miniMapW = 0, miniMapH = 0, miniMapOpacityPct = 75;
    /**
     * Nothing here checks or clamps rectangle values, so the -1 positions and the sizes are stored
     * and returned exactly as set or read.
     */
    private static int heatX = -1, heatY = -1, heatW = 180, heatH = 74, heatOpacityPct = 90;

    // Integration toggles
    private static boolean mapIntegrationEnabled = true;

    // JourneyMap integration toggle
    private static boolean journeyMapEnabled = true;

    // HUD configuration
    private static String hudPosition = "TOP_LEFT";
    /**
     * The setter clamps this to 0.5..2.0, but load stores whatever number the file holds.
     */
    private static float hudScale = 1.0f;
    private static int hudOpacity = 80; // 0-100
    private static boolean hudCompactMode = false;
    private static boolean hudShowIcons = true;
    private static boolean hudShowProgressBars = true;
    private static int hudOffsetX = 10;
    private static int hudOffsetY = 10;

    // Warning suppression flags
    private static boolean suppressUiScaleEditorWarning = false;

    /**
     * Runs on every load and save, so the config directory is created on demand. A failed mkdirs
     * is not checked and shows up only as a later write failure, which save swallows.
     */
    private static File getConfigFile() {
        File dir = new File(class_310.method_1551().field_1697, "config");
        if (!dir.exists()) dir.mkdirs();
        return new File(dir, FILE_NAME);
    }

    public static void load() {
        // The flag is set before the try, so a missing, unreadable or malformed file is never
        // retried in this session. The fields then keep their defaults from then on.
        if (loaded) return;
        loaded = true;
        try {
            File f = getConfigFile();
            // With no file, the defaults stand, and the first setter call creates the file through
            // save.
            if (!f.exists()) return;
            String s = Files.readString(f.toPath());
            JsonObject o = GSON.fromJson(s, JsonObject.class);
            pinnedGroups.clear();
            // A key is read only when it holds a JSON array; any other type is skipped. An element
            // that is itself an object or array makes getAsString throw, which ends the load.
            if (o.has("pinnedGroups") && o.get("pinnedGroups").isJsonArray()) {
                o.getAsJsonArray("pinnedGroups").forEach(e -> pinnedGroups.add(e.getAsString()));
            }
            if (o.has("chapterPanelPinned")) {
                chapterPanelPinned = o.get("chapterPanelPinned").getAsBoolean();
            }
            if (o.has("collapsedSections") && o.get("collapsedSections").isJsonArray()) {
                o.getAsJsonArray("collapsedSections").forEach(e -> collapsedSections.add(e.getAsString()));
            }
            if (o.has("trackedQuests") && o.get("trackedQuests").isJsonArray()) {
                o.getAsJsonArray("trackedQuests").forEach(e -> trackedQuests.add(e.getAsString()));
            }
            // Each scalar key replaces its default only when present. A value of the wrong type
            // throws, and the catch leaves that key and every later key at its default, while
            // earlier keys keep their file values. For example, a bad heatX leaves heatY through
            // suppressUiScaleEditorWarning at their defaults.
            if (o.has("miniMapX")) miniMapX = o.get("miniMapX").getAsInt();
            if (o.has("miniMapY")) miniMapY = o.get("miniMapY").getAsInt();
            if (o.has("miniMapW")) miniMapW = o.get("miniMapW").getAsInt();
            if (o.has("miniMapH")) miniMapH = o.get("miniMapH").getAsInt();
            if (o.has("miniMapOpacityPct")) miniMapOpacityPct = o.get("miniMapOpacityPct").getAsInt();
            if (o.has("heatX")) heatX = o.get("heatX").getAsInt();
            if (o.has("heatY")) heatY = o.get("heatY").getAsInt();
            if (o.has("heatW")) heatW = o.get("heatW").getAsInt();
            if (o.has("heatH")) heatH = o.get("heatH").getAsInt();
            if (o.has("heatOpacityPct")) heatOpacityPct = o.get("heatOpacityPct").getAsInt();
            if (o.has("mapIntegrationEnabled")) mapIntegrationEnabled = o.get("mapIntegrationEnabled").getAsBoolean();
            if (o.has("journeyMapEnabled")) journeyMapEnabled = o.get("journeyMapEnabled").getAsBoolean();
            if (o.has("clientEnableAdvancedEditor")) clientEnableAdvancedEditor = o.get("clientEnableAdvancedEditor").getAsBoolean();
            if (o.has("hudPosition")) hudPosition = o.get("hudPosition").getAsString();
            if (o.has("hudScale")) hudScale = o.get("hudScale").getAsFloat();
            // No clamp on read: a file value of 250 stays 250 until setHudOpacity is called.
            if (o.has("hudOpacity")) hudOpacity = o.get("hudOpacity").getAsInt();
            if (o.has("hudCompactMode")) hudCompactMode = o.get("hudCompactMode").getAsBoolean();
            if (o.has("hudShowIcons")) hudShowIcons = o.get("hudShowIcons").getAsBoolean();
            if (o.has("hudShowProgressBars")) hudShowProgressBars = o.get("hudShowProgressBars").getAsBoolean();
            if (o.has("hudOffsetX")) hudOffsetX = o.get("hudOffsetX").getAsInt();
            if (o.has("hudOffsetY")) hudOffsetY = o.get("hudOffsetY").getAsInt();
            if (o.has("suppressUiScaleEditorWarning")) suppressUiScaleEditorWarning = o.get("suppressUiScaleEditorWarning").getAsBoolean();
        } catch (Throwable ignored) {}
    }

    /**
     * Writes every field, not just the one that changed, so the file mirrors the full in-memory
     * state. Callers must run load first, as every setter here does; otherwise the defaults in
     * memory would overwrite the values in the file.
     */
    public static void save() {
        try {
            JsonObject o = new JsonObject();
            com.google.gson.JsonArray pinned = new com.google.gson.JsonArray();
            // The sets are HashSets, so the order of the written arrays is unspecified and can
            // differ between saves.
            for (String g : pinnedGroups) pinned.add(g);
            o.add("pinnedGroups", pinned);
            o.addProperty("chapterPanelPinned", chapterPanelPinned);

            com.google.gson.JsonArray collapsed = new com.google.gson.JsonArray();
            for (String s : collapsedSections) collapsed.add(s);
            o.add("collapsedSections", collapsed);

                com.google.gson.JsonArray tracked = new com.google.gson.JsonArray();
                for (String q : trackedQuests) tracked.add(q);
                o.add("trackedQuests", tracked);

                    o.addProperty("miniMapX", miniMapX);
                    o.addProperty("miniMapY", miniMapY);
                    o.addProperty("miniMapW", miniMapW);
                    o.addProperty("miniMapH", miniMapH);
                    o.addProperty("miniMapOpacityPct", miniMapOpacityPct);
                    o.addProperty("heatX", heatX);
                    o.addProperty("heatY", heatY);
                    o.addProperty("heatW", heatW);
                    o.addProperty("heatH", heatH);
                    o.addProperty("heatOpacityPct", heatOpacityPct);
                    o.addProperty("mapIntegrationEnabled", mapIntegrationEnabled);
                    o.addProperty("journeyMapEnabled", journeyMapEnabled);
                    o.addProperty("clientEnableAdvancedEditor", clientEnableAdvancedEditor);
                    o.addProperty("hudPosition", hudPosition);
                    o.addProperty("hudScale", hudScale);
                    o.addProperty("hudOpacity", hudOpacity);
                    o.addProperty("hudCompactMode", hudCompactMode);
                    o.addProperty("hudShowIcons", hudShowIcons);
                    o.addProperty("hudShowProgressBars", hudShowProgressBars);
                    o.addProperty("hudOffsetX", hudOffsetX);
                    o.addProperty("hudOffsetY", hudOffsetY);
                    o.addProperty("suppressUiScaleEditorWarning", suppressUiScaleEditorWarning);

            // Replaces any existing file. If the write fails, the exception is swallowed and the
            // change lives only in memory.
            Files.writeString(getConfigFile().toPath(), GSON.toJson(o));
        } catch (Throwable ignored) {}
    }

    public static java.util.Set<String> getPinnedGroups() {
        load();
        // A copy, so callers can iterate over it or change it without touching the stored set or
        // the file.
        return new java.util.HashSet<>(pinnedGroups);
    }
    public static void togglePinned(String group) {
        load();
        // A second call with the same group restores the original membership, and each call saves
        // the file.
        if (pinnedGroups.contains(group)) pinnedGroups.remove(group); else pinnedGroups.add(group);
        save();
    }
    // Chapter panel pin
    public static boolean isChapterPanelPinned() {
        load();
        return chapterPanelPinned;
    }
    public static void toggleChapterPanelPinned() {
        load();
        // Flips the stored value and saves at once. For example, two calls in a row leave it
        // unchanged but write the file twice.
        chapterPanelPinned = !chapterPanelPinned;
        save();
    }

    // Collapsed state per section id
    public static java.util.Set<String> getCollapsedSections() {
        load();
        return new java.util.HashSet<>(collapsedSections);
    }

    public static void toggleSectionCollapsed(String sectionId) {
        load();
        // This works like togglePinned, keyed by section id. An id that was never added becomes
        // collapsed on the first call.
        if (collapsedSections.contains(sectionId)) {
            collapsedSections.remove(sectionId);
        } else {
            collapsedSections.add(sectionId);
        }
        save();
    }

    // MiniMap getters/setters
    public static int getMiniMapX() { load(); return miniMapX; }
    public static int getMiniMapY() { load(); return miniMapY; }
    public static int getMiniMapW() { load(); return miniMapW; }
    public static int getMiniMapH() { load(); return miniMapH; }
    /**
     * All four values are stored without checks and written in a single save, so the rectangle on
     * disk never mixes old and new parts.
     */
    public static void setMiniMapRect(int x, int y, int w, int h) { load(); miniMapX = x; miniMapY = y; miniMapW = w; miniMapH = h; save(); }
    public static int getMiniMapOpacityPct() { load(); return miniMapOpacityPct; }
    /**
     * Clamped to 0..100; for example, 150 is stored as 100 and -5 as 0.
     */
    public static void setMiniMapOpacityPct(int pct) { load(); miniMapOpacityPct = Math.max(0, Math.min(100, pct)); save(); }

    // Heatmap getters/setters
    public static int getHeatX() { load(); return heatX; }
    public static int getHeatY() { load(); return heatY; }
    public static int getHeatW() { load(); return heatW; }
    public static int getHeatH() { load(); return heatH; }
    /**
     * This works like setMiniMapRect: all four heatmap values are stored unchecked and written
     * with one save.
     */
    public static void setHeatRect(int x, int y, int w, int h) { load(); heatX = x; heatY = y; heatW = w; heatH = h; save(); }
    public static int getHeatOpacityPct() { load(); return heatOpacityPct; }
    /**
     * Uses the same 0..100 clamp as the minimap opacity.
     */
    public static void setHeatOpacityPct(int pct) { load(); heatOpacityPct = Math.max(0, Math.min(100, pct)); save(); }

    // Integration toggles getters/setters
    public static boolean isMapIntegrationEnabled() { load(); return mapIntegrationEnabled; }
    /**
     * This toggle is independent of journeyMapEnabled; the class does not tie one to the other.
     */
    public static void setMapIntegrationEnabled(boolean enabled) { load(); mapIntegrationEnabled = enabled; save(); }

    public static boolean isJourneyMapEnabled() { load(); return journeyMapEnabled; }
    public static void setJourneyMapEnabled(boolean enabled) { load(); journeyMapEnabled = enabled; save(); }

    // Client opt-in for the advanced editor
    public static boolean isClientEnableAdvancedEditor() { load(); return clientEnableAdvancedEditor; }
    public static void setClientEnableAdvancedEditor(boolean enabled) { load(); clientEnableAdvancedEditor = enabled; save(); }

    // Tracked Quests Management
    public static java.util.Set<String> getTrackedQuests() {
        load();
        return new java.util.HashSet<>(trackedQuests);
    }

    /**
     * Reads the live set directly, since only a boolean leaves the class.
     */
    public static boolean isQuestTracked(String questId) {
        load();
        return trackedQuests.contains(questId);
    }

    /**
     * Adding an existing id or removing an absent one changes nothing, yet the file is still
     * rewritten.
     */
    public static void setQuestTracked(String questId, boolean tracked) {
        load();
        if (tracked) {
            trackedQuests.add(questId);
        } else {
            trackedQuests.remove(questId);
        }
        save();
    }

    // HUD getters/setters
    public static String getHudPosition() { load(); return hudPosition; }
    /**
     * Any string is accepted and persisted as is, including ones other than the default
     * "TOP_LEFT".
     */
    public static void setHudPosition(String pos) { load(); hudPosition = pos; save(); }
    
    public static float getHudScale() { load(); return hudScale; }
    /**
     * For example, 3.0 is stored as 2.0 and 0.2 as 0.5, while 1.25 passes unchanged.
     */
    public static void setHudScale(float scale) { load(); hudScale = Math.max(0.5f, Math.min(2.0f, scale)); save(); }
    
    public static int getHudOpacity() { load(); return hudOpacity; }
    /**
     * Clamped to 0..100, the same as the other opacity setters.
     */
    public static void setHudOpacity(int opacity) { load(); hudOpacity = Math.max(0, Math.min(100, opacity)); save(); }
    
    public static boolean isHudCompactMode() { load(); return hudCompactMode; }
    public static void setHudCompactMode(boolean compact) { load(); hudCompactMode = compact; save(); }
    
    public static boolean isHudShowIcons() { load(); return hudShowIcons; }
    public static void setHudShowIcons(boolean show) { load(); hudShowIcons = show; save(); }
    
    public static boolean isHudShowProgressBars() { load(); return hudShowProgressBars; }
    public static void setHudShowProgressBars(boolean show) { load(); hudShowProgressBars = show; save(); }
    
    public static int getHudOffsetX() { load(); return hudOffsetX; }
    /**
     * The offsets have no range check, so negative values are stored and saved as given.
     */
    public static void setHudOffsetX(int offset) { load(); hudOffsetX = offset; save(); }
    
    public static int getHudOffsetY() { load(); return hudOffsetY; }
    public static void setHudOffsetY(int offset) { load(); hudOffsetY = offset; save(); }

    // Warning suppression getters/setters
    public static boolean isSuppressUiScaleEditorWarning() { load(); return suppressUiScaleEditorWarning; }
    /**
     * Persisted like every other flag, so suppressing the warning lasts across sessions until it
     * is set back to false.
     */
    public static void setSuppressUiScaleEditorWarning(boolean suppress) { load(); suppressUiScaleEditorWarning = suppress; save(); }
}
