/*
 * Keeps the polygon being drawn as a list of [x, y] pairs in 0..1. Clicks on the canvas append
 * points, and Undo and Clear remove them. The id and name boxes write their text into fields
 * through change listeners. save checks those fields and the point count before storing a ShapeDef
 * through ShapeRegistry. The canvas is 160 px and sits left of the screen centre, with the
 * controls to the right.
 */
package org.braretec.questory.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.braretec.questory.shape.ShapeDef;
import org.braretec.questory.shape.ShapeRegistry;

/**
 * Draws a custom quest shape as a polygon: each click on the canvas adds a vertex in 0..1 viewBox units.
 * Save writes it through ShapeRegistry and hands its id to the callback; Cancel hands null.
 */
public class ShapeDesignerScreen extends class_437 {
    /**
     * The side length of the square canvas in pixels. One viewBox unit spans the whole canvas.
     */
    private static final int CANVAS = 160;
    private final Consumer<String> onDone;
    /**
     * Vertices in click order. Each array holds x and y in 0..1, and the polygon closes from the
     * last point back to the first.
     */
    private final List<double[]> points = new ArrayList<>();
    private String id;
    private String name;
    private class_342 idBox, nameBox;
    private String status = "";

    public ShapeDesignerScreen(class_437 parent, String shapeId, Consumer<String> onDone) {
        super(class_2561.method_43470("Shape Designer"));
        this.onDone = onDone;
        ShapeDef def = ShapeRegistry.get(shapeId);
        // Only a registered shape with points is loaded for editing. Any other id starts an empty
        // design with an empty id.
        boolean custom = def != null && def.points != null && !def.points.isEmpty();
        if (custom) {
            // Each point array is copied, so editing here does not change the registered
            // definition's arrays.
            for (double[] p : def.points) points.add(p.clone());
        }
        this.id = custom ? def.id : "";
        this.name = custom && def.displayName != null ? def.displayName : "";
    }

    private int canvasX() {
        // The canvas's right edge is 10 px left of the centre, and the controls start 10 px right
        // of it.
        return this.field_22789 / 2 - CANVAS - 10;
    }

    private int canvasY() {
        return (this.field_22790 - CANVAS) / 2;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        int fx = this.field_22789 / 2 + 10, fy = canvasY();
        idBox = new class_342(this.field_22793, fx, fy + 12, 150, 18, class_2561.method_43470("Id"));
        idBox.method_47404(class_2561.method_43470("my_shape"));
        idBox.method_1852(id);
        // The listeners keep id and name current, so save reads the latest text, and boxes rebuilt
        // by a new layout are filled with it.
        idBox.method_1863(s -> id = s);
        nameBox = new class_342(this.field_22793, fx, fy + 48, 150, 18, class_2561.method_43470("Name"));
        nameBox.method_47404(class_2561.method_43470("My Shape"));
        nameBox.method_1852(name);
        nameBox.method_1863(s -> name = s);
        this.method_37063(idBox);
        this.method_37063(nameBox);
        // Undo removes the most recent point. On an empty list it does nothing.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Undo"), b -> { if (!points.isEmpty()) points.remove(points.size() - 1); })
                .method_46434(fx, fy + 76, 72, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Clear"), b -> points.clear())
                .method_46434(fx + 78, fy + 76, 72, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Save"), b -> save())
                .method_46434(fx, fy + 140, 72, 20).method_46431());
        // Cancel hands null to the callback and saves nothing.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), b -> onDone.accept(null))
                .method_46434(fx + 78, fy + 140, 72, 20).method_46431());
    }

    private void save() {
        String shapeId = id.trim();
        // Both the trimmed id and at least three points are needed. A failure shows a message and
        // keeps the screen open.
        if (shapeId.isEmpty() || points.size() < 3) {
            status = "§cAn id and at least 3 points are needed";
            return;
        }
        ShapeDef def = new ShapeDef();
        def.id = shapeId;
        // A blank name falls back to the id.
        def.displayName = name.isBlank() ? shapeId : name.trim();
        def.points = new ArrayList<>(points);
        try {
            ShapeRegistry.save(def);
        } catch (Exception e) {
            System.err.println("[Questory] Failed to save shape " + shapeId + ": " + e.getMessage());
            // If saving throws, the message is shown on screen and the callback is not called, so
            // the design can be retried.
            status = "§cSave failed: " + e.getMessage();
            return;
        }
        // The callback receives the trimmed id, which is the one the definition was saved under.
        onDone.accept(shapeId);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        this.method_25420(g);
        g.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 10, 0xFFFFFFFF);
        int cx = canvasX(), cy = canvasY();
        g.method_25294(cx, cy, cx + CANVAS, cy + CANVAS, 0xFF202020);
        // Three lines each way split the canvas into quarters, one every 40 px or 0.25 units.
        for (int i = 1; i < 4; i++) {
            g.method_25294(cx + i * CANVAS / 4, cy, cx + i * CANVAS / 4 + 1, cy + CANVAS, 0xFF303030);
            g.method_25294(cx, cy + i * CANVAS / 4, cx + CANVAS, cy + i * CANVAS / 4 + 1, 0xFF303030);
        }
        // Edges as dotted lines, closing back to the first point
        for (int i = 0; i < points.size(); i++) {
            double[] a = points.get(i), b = points.get((i + 1) % points.size());
            // With fewer than three points the closing edge is skipped: two points draw one
            // segment, and one point draws none.
            if (points.size() < 3 && i == points.size() - 1) break;
            // Each edge is drawn as 41 evenly spaced dots, including both end points.
            for (int s = 0; s <= 40; s++) {
                int px = cx + (int) ((a[0] + (b[0] - a[0]) * s / 40) * CANVAS), py = cy + (int) ((a[1] + (b[1] - a[1]) * s / 40) * CANVAS);
                g.method_25294(px, py, px + 1, py + 1, 0xFFAACCFF);
            }
        }
        for (double[] p : points) {
            int px = cx + (int) (p[0] * CANVAS), py = cy + (int) (p[1] * CANVAS);
            g.method_25294(px - 2, py - 2, px + 2, py + 2, 0xFFFFAA00);
        }
        int fx = this.field_22789 / 2 + 10, fy = canvasY();
        g.method_25303(this.field_22793, "Id:", fx, fy + 2, 0xFFFFFFFF);
        g.method_25303(this.field_22793, "Name:", fx, fy + 38, 0xFFFFFFFF);
        g.method_25303(this.field_22793, points.size() + " point(s), click to add", fx, fy + 104, 0xFFAAAAAA);
        g.method_25303(this.field_22793, status, fx, fy + 120, 0xFFFFFFFF);
        super.method_25394(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Converts the click to canvas units. For example, a click 40 px right of the canvas edge
        // gives x 0.25.
        double px = (mouseX - canvasX()) / CANVAS, py = (mouseY - canvasY()) / CANVAS;
        if (button == 0 && px >= 0 && px <= 1 && py >= 0 && py <= 1) {
            // Coordinates are rounded to two decimals, so 0.2537 is stored as 0.25. Clicks outside
            // 0..1 or with other buttons go to the widgets.
            points.add(new double[]{Math.round(px * 100) / 100.0, Math.round(py * 100) / 100.0});
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
