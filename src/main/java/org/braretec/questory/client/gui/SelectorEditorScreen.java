/*
 * Edits a caller-owned list of selector entries in place. The left column lists each entry's
 * selector, the right column lists the given keys filtered by the search box, and the middle shows
 * the chosen entry's key/value pairs. Clicking a row sets selectedIndex or selectedKey. A
 * right-click that lands on no row, with both selections set, copies the selector box and value
 * box text into that entry. Rendering and click handling each recompute the same layout and
 * filter, so the two must change together.
 */
package org.braretec.questory.client.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

class SelectorEditorScreen extends class_437 {
    private final class_437 parent;
    /**
     * The caller's list; Add, Remove, typing and right-clicks all change it directly, so the
     * caller sees edits with no save step.
     */
    private final List<NewThemeEditorScreen.SelectorEntry> entries;
    private final List<String> keys;
    /**
     * Gives the text drawn for each key in the right column and is also searched by the key
     * filter.
     */
    private final Function<String,String> keyToLabel;

    /**
     * Only floored at 0 by scrolling; render and click handling clamp it to the list length when
     * they read it.
     */
    private int listScroll = 0;
    private class_342 selectorBox;
    private class_342 valueBox;
    private String selectedKey = null;
    /**
     * -1 means no entry is selected; every read checks it against entries.size() first.
     */
    private int selectedIndex = -1;
    private int keyListScroll = 0;
    private class_342 keySearch;

    protected SelectorEditorScreen(class_437 parent, List<NewThemeEditorScreen.SelectorEntry> entries, List<String> keys, Function<String,String> keyToLabel) {
        super(class_2561.method_43470("Selectors"));
        this.parent = parent;
        this.entries = entries;
        this.keys = keys;
        this.keyToLabel = keyToLabel;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        int by = this.field_22790 - 28;
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Add"), b -> {
            NewThemeEditorScreen.SelectorEntry se = new NewThemeEditorScreen.SelectorEntry();
            // A new entry starts as "type:quest" with an empty map and is selected at once, so the
            // middle pane shows it on the next frame.
            se.selector = "type:quest";
            se.values = new HashMap<>();
            entries.add(se);
            selectedIndex = entries.size() - 1;
        }).method_46434(8, by, 40, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Remove"), b -> {
            // Selection is cleared rather than moved to a neighbour, so pressing Remove again does
            // nothing until another row is picked.
            if (selectedIndex >= 0 && selectedIndex < entries.size()) {
                entries.remove(selectedIndex);
                selectedIndex = -1;
            }
        }).method_46434(52, by, 60, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Close"), b -> this.field_22787.method_1507(parent)).method_46434(this.field_22789 - 70, by, 60, 20).method_46431());

        selectorBox = new class_342(this.field_22793, this.field_22789/2 - 140, 8, 280, 18, class_2561.method_43470("selector"));
        selectorBox.method_1880(500);
        selectorBox.method_47404(class_2561.method_43470("e.g., type:quest or #tag or chapter:id"));
        // Every edit to the selector box is written into the selected entry; with nothing selected
        // the typed text is stored nowhere.
        selectorBox.method_1863(text -> { if (selectedIndex >= 0 && selectedIndex < entries.size()) entries.get(selectedIndex).selector = text; });
        this.method_37063(selectorBox);

        valueBox = new class_342(this.field_22793, this.field_22789/2 - 140, 30, 280, 18, class_2561.method_43470("value"));
        valueBox.method_1880(500);
        // The value box has no callback; its text is read only on a right-click in method_25402.
        valueBox.method_47404(class_2561.method_43470("Select key, enter value, right-click to add"));
        this.method_37063(valueBox);

        keySearch = new class_342(this.field_22793, this.field_22789 - 230, 8, 220, 18, class_2561.method_43470("Search keys"));
        keySearch.method_47404(class_2561.method_43470("Filter property keys..."));
        this.method_37063(keySearch);
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float p) {
        this.method_25420(g);
        super.method_25394(g, mx, my, p);
        // left: selector list
        int listX = 8, listY = 8, listW = this.field_22789/2 - 160, listH = this.field_22790 - 40;
        g.method_25294(listX, listY, listX+listW, listY+listH, 0xD0202020);
        int lineH = 16;
        // Visible row count: with field_22790 at 240, listH is 200 and (200-8)/16 gives 12 rows.
        // It never drops below 1.
        int max = Math.max(1, (listH - 8) / lineH);
        // Clamps the scroll so the last page stays full: with 15 entries, 12 rows and listScroll
        // 7, start becomes 3.
        int start = Math.max(0, Math.min(listScroll, Math.max(0, entries.size()-max)));
        for (int i=0;i<Math.min(max, entries.size()-start);i++) {
            int y = listY+4+i*lineH;
            int idx = start+i;
            NewThemeEditorScreen.SelectorEntry e = entries.get(idx);
            int col = (idx==selectedIndex) ? 0xFF5A80FF : 0xFFFFFFFF;
            g.method_25303(this.field_22793, e.selector==null?"":e.selector, listX+4, y, col);
        }
        // right: property keys
        int keyX = this.field_22789 - 230, keyY = 30, keyW = 220, keyH = this.field_22790 - 60;
        g.method_25294(keyX, keyY, keyX+keyW, keyY+keyH, 0xD0202020);
        List<String> filtered = new ArrayList<>();
        String q = keySearch.method_1882().trim().toLowerCase();
        for (String k : keys) {
            // With an empty query every key is kept; otherwise a key stays if the query appears in
            // the key or its label, ignoring case.
            if (!q.isEmpty() && !k.toLowerCase().contains(q) && !keyToLabel.apply(k).toLowerCase().contains(q)) continue;
            filtered.add(k);
        }
        int kmax = Math.max(1, (keyH-8)/lineH);
        // This is the same clamp as the entry list but uses the filtered size, so narrowing the
        // search can pull the first shown key back toward 0.
        int kstart = Math.max(0, Math.min(keyListScroll, Math.max(0, filtered.size()-kmax)));
        for (int i=0;i<Math.min(kmax, filtered.size()-kstart);i++) {
            int y = keyY+4+i*lineH;
            String k = filtered.get(kstart+i);
            int col = (k.equals(selectedKey)) ? 0xFF5A80FF : 0xFFFFFFFF;
            g.method_25303(this.field_22793, keyToLabel.apply(k), keyX+4, y, col);
        }
        // middle: value preview/edit area
        int cx = this.field_22789/2 - 140, cy = 56, cw = 280, ch = this.field_22790 - 88;
        g.method_25294(cx, cy, cx+cw, cy+ch, 0xD0121212);
        g.method_25303(this.field_22793, "Selected Entry", cx+4, cy-12, 0xFFFFFFAA);
        // When this is null, only the frame and the heading are drawn.
        NewThemeEditorScreen.SelectorEntry e = (selectedIndex>=0 && selectedIndex<entries.size())?entries.get(selectedIndex):null;
        if (e != null) {
            // Written only when it differs (another entry was selected): a write moves the cursor
            // to the end, and typing already reaches the entry through the box's responder.
            String sel = e.selector==null?"":e.selector;
            if (!sel.equals(selectorBox.method_1882())) selectorBox.method_1852(sel);
            // show key: value pairs
            int vy = cy+4;
            g.method_25303(this.field_22793, "Properties:", cx+4, vy, 0xFFFFFFFF); vy+=12;
            int count=0;
            for (var kv : e.values.entrySet()) {
                // The count is checked after drawing, so at most 21 pairs appear, and HashMap
                // order decides which ones.
                g.method_25303(this.field_22793, kv.getKey()+": "+kv.getValue(), cx+6, vy, 0xFFDDDDDD); vy+=12; if (++count>20) break;
            }
        }
    }

    @Override
    public boolean method_25402(double mx, double my, int btn) {
        // select from left list
        int listX = 8, listY = 8, listW = this.field_22789/2 - 160, listH = this.field_22790 - 40;
        int lineH=16;
        // Bounds are inclusive, so a click exactly on the frame edge still counts as inside.
        if (mx >= listX && mx <= listX+listW && my >= listY && my <= listY+listH) {
            int max = Math.max(1, (listH-8)/lineH);
            int start = Math.max(0, Math.min(listScroll, Math.max(0, entries.size()-max)));
            // Integer division truncates toward zero. A click at my 45 gives (45-12)/16 = 2. A
            // click in the 4-pixel top margin gives a small negative numerator that rounds to row
            // 0, selecting the first visible entry.
            int row = ((int)my - (listY+4)) / lineH;
            int idx = start + row;
            if (row>=0 && idx>=0 && idx<entries.size()) { selectedIndex = idx; return true; }
        }
        // select key
        int keyX = this.field_22789 - 230, keyY = 30, keyW = 220, keyH = this.field_22790 - 60;
        if (mx >= keyX && mx <= keyX+keyW && my >= keyY && my <= keyY+keyH) {
            // Rebuilds the filtered list exactly as render does, so a row index here names the key
            // drawn at that position.
            List<String> filtered = new ArrayList<>();
            String q = keySearch.method_1882().trim().toLowerCase();
            for (String k : keys) {
                if (!q.isEmpty() && !k.toLowerCase().contains(q) && !keyToLabel.apply(k).toLowerCase().contains(q)) continue;
                filtered.add(k);
            }
            int kmax = Math.max(1, (keyH-8)/lineH);
            int kstart = Math.max(0, Math.min(keyListScroll, Math.max(0, filtered.size()-kmax)));
            int row = ((int)my - (keyY+4)) / lineH;
            int idx = kstart + row;
            if (row>=0 && idx>=0 && idx<filtered.size()) { selectedKey = filtered.get(idx); return true; }
        }
        // right-click adds current key/value to selected entry
        if (btn == 1 && selectedIndex>=0 && selectedIndex<entries.size() && selectedKey != null) {
            NewThemeEditorScreen.SelectorEntry e = entries.get(selectedIndex);
            e.selector = selectorBox.method_1882();
            String v = valueBox.method_1882();
            if (v != null) { e.values.put(selectedKey, v); }
            return true;
        }
        return super.method_25402(mx, my, btn);
    }

    @Override
    public boolean method_25401(double mx, double my, double d) {
        int listX = 8, listY = 8, listW = this.field_22789/2 - 160, listH = this.field_22790 - 40;
        int lineH=16;
        if (mx >= listX && mx <= listX+listW && my >= listY && my <= listY+listH) {
            // Moves one row per wheel event whatever the magnitude; a positive d scrolls toward
            // the top.
            listScroll = (int)Math.max(0, listScroll - Math.signum(d)); return true;
        }
        int keyX = this.field_22789 - 230, keyY = 30, keyW = 220, keyH = this.field_22790 - 60;
        if (mx >= keyX && mx <= keyX+keyW && my >= keyY && my <= keyY+keyH) {
            keyListScroll = (int)Math.max(0, keyListScroll - Math.signum(d)); return true;
        }
        return super.method_25401(mx, my, d);
    }

    @Override public boolean method_25421() { return false; }
}
