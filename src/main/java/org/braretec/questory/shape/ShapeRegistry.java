/*
 * Keeps one shared map from shape id to ShapeDef, filled with fifteen built-in shapes and then
 * with custom shapes read from .qshape.json files under config/questory/shapes. The get and all
 * methods call initIfNeeded, so the first use loads both sets. reload clears the map and loads
 * both again, and save writes one definition to disk and then puts it in the map. Custom entries
 * are put after the built-ins, so a file whose id matches a built-in replaces it. Every public
 * method is synchronized on the class, which guards the map and the flag.
 */
package org.braretec.questory.shape;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_310;

public class ShapeRegistry {
    private static final Map<String, ShapeDef> SHAPES = new HashMap<>();
    /**
     * Only initIfNeeded sets this. reload leaves it alone, so after a reload before first use, the
     * next get loads everything once more.
     */
    private static boolean initialized = false;

    public static synchronized void initIfNeeded() {
        if (initialized) return;
        registerBuiltins();
        loadCustoms();
        initialized = true;
    }

    public static synchronized void reload() {
        // Clearing first drops custom shapes whose files were deleted since the last load.
        SHAPES.clear();
        registerBuiltins();
        loadCustoms();
    }

    public static synchronized ShapeDef get(String id) {
        initIfNeeded();
        if (id == null) return null;
        ShapeDef d = SHAPES.get(id);
        // The exact id is tried first, then the id without the custom: prefix. For example,
        // "custom:badge" finds an entry stored under "badge" when no key "custom:badge" exists.
        if (d == null && id.startsWith("custom:")) d = SHAPES.get(id.substring("custom:".length()));
        return d;
    }

    public static synchronized Collection<ShapeDef> all() {
        initIfNeeded();
        // The view is read-only but backed by the map, so a later reload or save changes what it
        // shows, and callers iterate it outside the lock.
        return Collections.unmodifiableCollection(SHAPES.values());
    }

    public static synchronized void save(ShapeDef def) throws Exception {
        if (def == null || def.id == null || def.id.isBlank()) throw new IllegalArgumentException("Shape id required");
        File dir = getConfigDir();
        if (!dir.exists()) dir.mkdirs();
        // The id becomes the file name, so id "badge" is written to badge.qshape.json, which
        // loadCustoms picks up by its suffix.
        File out = new File(dir, def.id + ".qshape.json");
        try (BufferedWriter bw = Files.newBufferedWriter(out.toPath(), StandardCharsets.UTF_8)) {
            bw.write(ShapeDef.GSON.toJson(def));
        }
        // The map changes only after the write finishes. A failed write throws and leaves the
        // registry as it was.
        SHAPES.put(def.id, def);
    }

    private static void registerBuiltins() {
        SHAPES.put("square", builtin("square", "Square"));
        SHAPES.put("circle", builtin("circle", "Circle"));
        SHAPES.put("rsquare", builtin("rsquare", "Rounded Square"));
        SHAPES.put("diamond", builtin("diamond", "Diamond"));
        SHAPES.put("triangle", builtin("triangle", "Triangle"));
        SHAPES.put("pentagon", builtin("pentagon", "Pentagon"));
        SHAPES.put("hexagon", builtin("hexagon", "Hexagon"));
        SHAPES.put("octagon", builtin("octagon", "Octagon"));
        SHAPES.put("oval", builtin("oval", "Oval"));
        SHAPES.put("star", builtin("star", "Star"));
        SHAPES.put("heart", builtin("heart", "Heart"));
        SHAPES.put("gear", builtin("gear", "Gear"));
        SHAPES.put("cross", builtin("cross", "Cross"));
        SHAPES.put("shield", builtin("shield", "Shield"));
        SHAPES.put("arrow", builtin("arrow", "Arrow"));
    }

    private static ShapeDef builtin(String id, String name) {
        ShapeDef d = new ShapeDef();
        d.id = id; d.displayName = name;
        // Built-ins use a normalized 0..1 viewBox
        d.viewBox = new double[]{0,0,1,1};
        d.hitTest = "auto";
        return d;
    }

    private static void loadCustoms() {
        File dir = getConfigDir();
        File[] files = dir.listFiles((d, name) -> name.endsWith(".qshape.json"));
        // listFiles returns null when the directory is missing or cannot be listed, which simply
        // means there are no custom shapes.
        if (files == null) return;
        for (File f : files) {
            try (BufferedReader br = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
                JsonElement el = JsonParser.parseReader(br);
                ShapeDef d = ShapeDef.GSON.fromJson(el, ShapeDef.class);
                // The key is the id inside the file, not the file name. Unreadable files and files
                // without an id are skipped silently, and a later file with the same id overwrites
                // an earlier one in listing order.
                if (d != null && d.id != null && !d.id.isBlank()) SHAPES.put(d.id, d);
            } catch (Exception ignored) {}
        }
    }

    private static File getConfigDir() {
        class_310 mc = class_310.method_1551();
        // Uses field_1697 of the object from class_310.method_1551() as the base, or the working
        // directory when that returns null.
        File base = mc != null ? mc.field_1697 : new File(".");
        return new File(base, "config/questory/shapes");
    }
}
