/*
 * Plain data holder for a shape definition, with public mutable fields that the shared
 * pretty-printing GSON instance reads and writes directly.
 */
package org.braretec.questory.shape;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * A quest shape, saved as config/questory/shapes/<id>.qshape.json. Built-ins are drawn by id and
 * have no points; custom shapes are the polygon in points, given in viewBox units.
 */
public class ShapeDef {
    /**
     * Gson instances are thread-safe, so one static copy serves every reader and writer.
     */
    public static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public String id;
    public String displayName;
    /** {minX, minY, width, height} */
    public double[] viewBox = {0, 0, 1, 1};
    /** "auto" tests clicks against the outline; "box" against the whole viewBox. */
    public String hitTest = "auto";
    /** Polygon vertices as {x, y} pairs. */
    public List<double[]> points = new ArrayList<>();
}
