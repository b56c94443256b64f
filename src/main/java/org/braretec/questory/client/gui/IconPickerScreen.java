/*
 * Lets the user pick a texture or build a multi-frame sequence, then returns the resulting icon
 * string to a callback. method_25426 computes the shared layout fields, creates the boxes and
 * buttons seeded from the initial string, then loads every .png under textures and builds the
 * filtered list. The draw method and both mouse handlers read those layout fields, so they rely on
 * method_25426 having run first. Clicking a row sets selectedRL and writes its id into pathBox. OK
 * builds either a rotate: sequence from frames or a path plus modifiers, passes it to onOk and
 * switches back to parent.
 */
package org.braretec.questory.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Interactive icon picker with live preview and texture browser.
 * Left: scrollable list of available textures with namespace filter.
 * Right: live preview of selected texture.
 * Bottom: buttons for OK / Cancel.
 */
class IconPickerScreen extends class_437 {
    /**
     * Screen handed to method_1507 by both OK and Cancel.
     */
    private final class_437 parent;
    /**
     * Called once by OK with the final string, just before switching back; Cancel never calls it.
     */
    private final Consumer<String> onOk;
    /**
     * Never null after the constructor; seeds pathBox, tileBox and colorBox in method_25426.
     */
    private String initial;

    private class_342 pathBox;
    private class_342 tileBox;
    private class_342 colorBox;
    private class_342 searchBox;

    /**
     * Every texture id found by loadResources, sorted by its "ns:path" string; filtered is the
     * subset that passes the query and nsFilter.
     */
    private List<class_2960> resources = new ArrayList<>();
    private List<class_2960> filtered = new ArrayList<>();
    // The search text that filtered was last built from
    private String filteredQuery = "";
    /**
     * Order is "minecraft" first, then "ftbquests" when present, then the rest alphabetically; the
     * "All" tab is drawn separately and is not in this list.
     */
    private List<String> availableNamespaces = new ArrayList<>();
    /**
     * Index of the first visible row; the scroll handler bounds it only at 0, and the draw method
     * clamps the top end each frame.
     */
    private int listScroll = 0;
    /**
     * Pixel offset that shifts the tabs left; floored at 0 with no upper bound.
     */
    private int namespaceScroll = 0;
    /**
     * Either the sentinel "all" or one namespace that a row must equal exactly.
     */
    private String nsFilter = "all";

    /**
     * Set only by clicking a row, so it stays null until then; typing in pathBox does not change
     * it.
     */
    private class_2960 selectedRL = null;

    // Sequence builder UI
    private boolean seqMode = false;
    private class_4185 seqToggleBtn;
    private class_342 intervalBox;
    private class_4185 addCurrentBtn;
    private class_4185 addFromPathBtn;
    private class_4185 removeLastBtn;
    private class_4185 clearBtn;
    /**
     * Each entry looks like "texture:ns:path"; OK and the preview join them with '|' in insertion
     * order.
     */
    private List<String> frames = new ArrayList<>();

    private static final int PAD = 12;
    private static final int TOP_H = 24;
    private static final int BOTTOM_H = 34;

    // Render layout (computed in init, reused in render/mouse handlers)
    private int browserX, browserY, browserW, browserH;
    private int rightX, rightY, rightW, rightH;

    protected IconPickerScreen(class_437 parent, String seed, Consumer<String> onOk) {
        super(class_2561.method_43470("Icon Browser"));
        this.parent = parent;
        // A null seed becomes "" so the extract helpers and later trims always see a string.
        this.initial = seed == null ? "" : seed;
        this.onOk = onOk;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Layout
        browserX = PAD;
        browserY = TOP_H + 58;
        // Worked example at 400x300: browserW = (400 - 36) * 0.6 = 218, browserY = 82, browserH =
        // 300 - 82 - 34 - 12 = 172.
        browserW = (int) ((this.field_22789 - PAD * 3) * 0.60);
        browserH = this.field_22790 - browserY - BOTTOM_H - PAD;
        rightX = browserX + browserW + PAD;
        // rightY (36) sits above browserY (82) because the browser column also holds the search
        // box at 36 and the tab strip from 58 to 76; at 400 wide rightX = 242 and rightW = 146.
        rightY = TOP_H + 12;
        rightW = this.field_22789 - rightX - PAD;
        rightH = this.field_22790 - rightY - BOTTOM_H - PAD;

        // Search box above browser
        searchBox = new class_342(this.field_22793, browserX, TOP_H + 12, browserW, 18, class_2561.method_43470("Search textures..."));
        searchBox.method_1880(200);
        searchBox.method_1852("");
        searchBox.method_47404(class_2561.method_43470("Type to filter textures..."));
        
        this.method_37063(searchBox);

        // Advanced fields
        int fy = rightY + 110;
        // Placed at rightY + 110, below the 64 px preview and the sequence row at rightY + 86.
        pathBox = new class_342(this.field_22793, rightX, fy, rightW, 18, class_2561.method_43470("Path"));
        pathBox.method_1880(500);
        // Only the text before the first ';' goes here; modifiers go to tileBox and colorBox.
        pathBox.method_1852(extractPath(initial));
        pathBox.method_47404(class_2561.method_43470("namespace:path or item:id or tag:id"));
        this.method_37063(pathBox);
        fy += 24;

        // The two boxes share the row: each is (rightW - 4) / 2 wide and colorBox starts at
        // (rightW + 4) / 2, so rightW 146 gives two 71 px boxes with colorBox at offset 75.
        tileBox = new class_342(this.field_22793, rightX, fy, (rightW - 4) / 2, 18, class_2561.method_43470("tile_size"));
        tileBox.method_1880(10);
        // For "a:b; tile_size=16; color=#FF00FF00" this yields "16", and colorBox below gets
        // "#FF00FF00".
        tileBox.method_1852(extractModifier(initial, "tile_size"));
        tileBox.method_47404(class_2561.method_43470("Optional tile size"));
        this.method_37063(tileBox);

        colorBox = new class_342(this.field_22793, rightX + (rightW + 4) / 2, fy, (rightW - 4) / 2, 18, class_2561.method_43470("color"));
        colorBox.method_1880(20);
        colorBox.method_1852(extractModifier(initial, "color"));
        colorBox.method_47404(class_2561.method_43470("Optional tint #AARRGGBB"));
        this.method_37063(colorBox);

        // Sequence controls placed under the preview, in one 380 px row that shrinks to fit a
        // narrower panel.
        int seqY = rightY + 86;
        // Scale factor for the 380 px row; rightW 146 gives f ≈ 0.384, so the toggle is (int)(120
        // * f) = 46 px wide and the rest shrink alike.
        double f = Math.min(1.0, rightW / 380.0);
        // Only flips the flag and label; frames are kept while Off, and OK and the preview simply
        // ignore them then.
        seqToggleBtn = class_4185.method_46430(class_2561.method_43470("Sequence: Off"), b -> {
            seqMode = !seqMode;
            seqToggleBtn.method_25355(class_2561.method_43470(seqMode ? "Sequence: On" : "Sequence: Off"));
        }).method_46434(rightX, seqY, (int) (120 * f), 18).method_46431();
        this.method_37063(seqToggleBtn);

        intervalBox = new class_342(this.field_22793, rightX + (int) (126 * f), seqY, (int) (40 * f), 18, class_2561.method_43470("ticks"));
        // 20 is also the fallback used when the box does not parse as an integer.
        intervalBox.method_1852("20");
        try { intervalBox.method_47404(class_2561.method_43470("ticks")); } catch (Throwable ignored) {}
        this.method_37063(intervalBox);

        addCurrentBtn = class_4185.method_46430(class_2561.method_43470("+Current"), b -> {
            if (selectedRL != null) {
                // A selected id minecraft:textures/block/stone.png becomes
                // "texture:minecraft:textures/block/stone.png".
                frames.add("texture:" + selectedRL.method_12836() + ":" + selectedRL.method_12832());
            }
        }).method_46434(rightX + (int) (170 * f), seqY, (int) (68 * f), 18).method_46431();
        this.method_37063(addCurrentBtn);

        addFromPathBtn = class_4185.method_46430(class_2561.method_43470("+Path"), b -> {
            // Anything after ';' (tile_size, color) is dropped, so a frame carries only its path.
            String p = extractPath(pathBox.method_1882().trim());
            if (!p.isEmpty()) {
                // Adds the "texture:" prefix unless the path already has it, so no entry gets it
                // twice.
                frames.add(p.startsWith("texture:") ? p : ("texture:" + p));
            }
        }).method_46434(rightX + (int) (240 * f), seqY, (int) (44 * f), 18).method_46431();
        this.method_37063(addFromPathBtn);

        removeLastBtn = class_4185.method_46430(class_2561.method_43470("-Last"), b -> {
            // Does nothing when frames is empty.
            if (!frames.isEmpty()) frames.remove(frames.size() - 1);
        }).method_46434(rightX + (int) (288 * f), seqY, (int) (44 * f), 18).method_46431();
        this.method_37063(removeLastBtn);

        clearBtn = class_4185.method_46430(class_2561.method_43470("Clear"), b -> { frames.clear(); })
            .method_46434(rightX + (int) (336 * f), seqY, (int) (44 * f), 18).method_46431();
        this.method_37063(clearBtn);

        // Bottom buttons
        int bx = this.field_22789 / 2 - 60;
        // Row sits 6 px into the 34 px bottom band; OK and Cancel are 56 px wide with a 4 px gap,
        // starting 60 px left of centre.
        int by = this.field_22790 - BOTTOM_H + 6;
        this.method_37063(
            class_4185.method_46430(class_2561.method_43470("OK"), b -> {
                String result;
                // A sequence is produced only when On and at least one frame exists; On with no
                // frames falls through to build().
                if (seqMode && !frames.isEmpty()) {
                    int interval;
                    // Interval "5" with two frames gives "rotate:5|texture:a:b|texture:c:d"; "0"
                    // is raised to 1, and non-numeric text falls back to 20.
                    try { interval = Math.max(1, Integer.parseInt(intervalBox.method_1882().trim())); } catch (Exception e) { interval = 20; }
                    StringBuilder sb = new StringBuilder("rotate:").append(interval).append('|');
                    for (int i = 0; i < frames.size(); i++) {
                        if (i > 0) sb.append('|');
                        sb.append(frames.get(i));
                    }
                    result = sb.toString();
                } else {
                    result = build();
                }
                // The warning does not block; the result is still passed to onOk even when
                // validation fails.
                if (!validateResource(result) && this.field_22787 != null && this.field_22787.field_1724 != null) {
                    this.field_22787.field_1724.method_43496(class_2561.method_43470("§eWarning: texture not found"));
                }
                onOk.accept(result);
                this.field_22787.method_1507(parent);
            }).method_46434(bx, by, 56, 20).method_46431()
        );
        this.method_37063(
            class_4185.method_46430(class_2561.method_43470("Cancel"), b -> this.field_22787.method_1507(parent))
                .method_46434(bx + 60, by, 56, 20).method_46431()
        );

        // loadResources must run before updateFiltered, which reads resources; searchBox already
        // exists here, so its empty query is used.
        loadResources();
        updateFiltered();
    }

    private void loadResources() {
        try {
            class_3300 rm = class_310.method_1551().method_1478();
            // The predicate keeps only ids whose path ends in .png; the keys become the browser
            // rows.
            Map<class_2960, class_3298> map = rm.method_14488("textures", id -> id.method_12832().endsWith(".png"));
            resources = new ArrayList<>(map.keySet());
            // Sorting on the full "ns:path" string groups rows by namespace, then by path.
            Collections.sort(resources, (a,b) -> a.toString().compareTo(b.toString()));
            
            // Extract unique namespaces
            Set<String> namespaces = new HashSet<>();
            for (class_2960 rl : resources) {
                namespaces.add(rl.method_12836());
            }
            availableNamespaces = new ArrayList<>(namespaces);
            Collections.sort(availableNamespaces);
            // Put minecraft first, then ftbquests if it exists
            availableNamespaces.remove("minecraft");
            availableNamespaces.remove("ftbquests");
            availableNamespaces.add(0, "minecraft");
            if (namespaces.contains("ftbquests")) availableNamespaces.add(1, "ftbquests");
        } catch (Throwable t) {
            // Any failure while listing leaves an empty browser and a single "minecraft" tab.
            resources = Collections.emptyList();
            availableNamespaces = List.of("minecraft");
        }
    }

    private void updateFiltered() {
        filtered.clear();
        // Trimmed and lower-cased; the null check covers a call made before searchBox exists.
        String q = searchBox == null ? "" : searchBox.method_1882().trim().toLowerCase();
        // Recorded so the draw method rebuilds the list only when the box text differs from this.
        filteredQuery = q;
        for (class_2960 rl : resources) {
            // Case-insensitive substring match anywhere in "ns:path"; "STONE" matches
            // minecraft:textures/block/stone.png.
            boolean qok = q.isEmpty() || rl.toString().toLowerCase().contains(q);
            if (!qok) continue;
            String ns = rl.method_12836();
            boolean nsok = nsFilter.equals("all") || ns.equals(nsFilter);
            if (nsok) filtered.add(rl);
        }
        // Every rebuild returns to the top so the old offset cannot point past a shorter list.
        listScroll = 0;
    }

    /**
     * Empty values, item:, tag: and "builtin" pass without a lookup, and a rotate: sequence when
     * each of its frames passes. Other values use the part before ';', less a "texture:" prefix,
     * as an id; if it is absent and not already under textures/, the lookup is retried with that
     * prefix. An id that fails to parse yields false.
     */
    private boolean validateResource(String value) {
        try {
            String v = value.trim();
            if (v.isEmpty()) return true;
            if (v.startsWith("item:") || v.startsWith("tag:") || v.equals("builtin")) return true;
            if (v.startsWith("rotate:")) {
                // Everything up to the first '|' is the interval and is skipped;
                // "rotate:5|texture:a:b|item:x" checks "texture:a:b" and "item:x", and one failing
                // frame fails the whole value.
                for (String frame : v.substring(v.indexOf('|') + 1).split("\\|")) if (!validateResource(frame)) return false;
                return true;
            }
            String rlStr = extractPath(v);
            if (rlStr.startsWith("texture:")) rlStr = rlStr.substring("texture:".length());
            class_2960 rl = new class_2960(rlStr);
            class_3300 rm = class_310.method_1551().method_1478();
            if (rm.method_14486(rl).isPresent()) return true;
            if (rl.method_12832().startsWith("textures/")) return false;
            // For "minecraft:block/stone.png" not found as given, this retries
            // minecraft:textures/block/stone.png.
            rl = new class_2960(rl.method_12836(), "textures/" + rl.method_12832());
            return rm.method_14486(rl).isPresent();
        } catch (Exception e) {
            return false;
        }
    }

    private String build() {
        // With path "minecraft:item/apple", tile "16" and colour "#FFFF0000" the result is
        // "minecraft:item/apple; tile_size=16; color=#FFFF0000"; with both modifiers empty it is
        // just the path.
        String p = pathBox.method_1882().trim();
        List<String> mods = new ArrayList<>();
        String t = tileBox.method_1882().trim();
        if (!t.isEmpty()) mods.add("tile_size=" + t);
        String c = colorBox.method_1882().trim();
        if (!c.isEmpty()) mods.add("color=" + c);
        if (mods.isEmpty()) return p;
        StringBuilder sb = new StringBuilder(p);
        for (String m : mods) sb.append("; ").append(m);
        return sb.toString();
    }

    private static String extractPath(String s) {
        if (s == null) return "";
        int semi = s.indexOf(';');
        // "a:b ; color=#FFF" gives "a:b"; a string without ';' is returned trimmed.
        return semi < 0 ? s.trim() : s.substring(0, semi).trim();
    }

    private static String extractModifier(String s, String k) {
        if (s == null) return "";
        // Uses the first occurrence of "k=" anywhere in the string.
        int idx = s.indexOf(k + "=");
        if (idx < 0) return "";
        // Skips the key and its '=', so for "color=#FF00FF00; x" and k "color" sub begins at
        // "#FF00FF00; x".
        String sub = s.substring(idx + k.length() + 1).trim();
        int semi = sub.indexOf(';');
        return (semi < 0 ? sub : sub.substring(0, semi)).trim();
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float pt) {
        this.method_25420(g);
        g.method_27535(this.field_22793, this.field_22785, PAD, 12, 0xFFFFFFFF);

        // Refilter the list when the focused search box holds new text
        if (searchBox != null && this.method_25399() == searchBox) {
            // Same trim and lower-casing as updateFiltered, so an unchanged query never triggers a
            // rebuild.
            String query = searchBox.method_1882().trim().toLowerCase();
            if (!query.equals(filteredQuery)) updateFiltered();
        }

        // Namespace tabs with horizontal scroll
        int tabsY = TOP_H + 34;
        int tabsH = 18;
        int tabsX = browserX;
        int tabsW = browserW;
        
        g.method_25294(tabsX, tabsY, tabsX + tabsW, tabsY + tabsH, 0xFF1A1A1A);
        
        // The "All" tab is 40 px wide at the strip start minus the scroll offset; each namespace
        // tab follows 4 px after the previous and is its text width plus 8.
        int btnX = tabsX + 2 - namespaceScroll;
        g.method_25294(btnX, tabsY, btnX + 40, tabsY + tabsH, nsFilter.equals("all") ? 0xFF3A5A7A : 0xFF2A2A2A);
        g.method_25303(this.field_22793, "All", btnX + 4, tabsY + 5, 0xFFFFFFFF);
        btnX += 44;
        
        for (String ns : availableNamespaces) {
            int btnW = this.field_22793.method_1727(ns) + 8;
            // Tabs that would extend past the strip's right edge are skipped.
            if (btnX + btnW > tabsX + tabsW) { btnX += btnW + 4; continue; }
            
            // Tabs scrolled past the left edge still advance btnX but are not drawn.
            if (btnX >= tabsX) {
                g.method_25294(btnX, tabsY, btnX + btnW, tabsY + tabsH, nsFilter.equals(ns) ? 0xFF3A5A7A : 0xFF2A2A2A);
                g.method_25303(this.field_22793, ns, btnX + 4, tabsY + 5, 0xFFFFFFFF);
            }
            btnX += btnW + 4;
        }
        
        // The left arrow shows whenever any scroll offset is applied.
        if (namespaceScroll > 0) {
            g.method_25303(this.field_22793, "◀", tabsX + 2, tabsY + 5, 0xFFFFAA00);
        }
        // btnX - 4 is the right edge of the last tab; the right arrow shows when that passes the
        // strip's right edge.
        if (btnX - 4 > tabsX + tabsW) {
            g.method_25303(this.field_22793, "▶", tabsX + tabsW - 12, tabsY + 5, 0xFFFFAA00);
        }

        // Browser list
        g.method_25294(browserX, browserY, browserX + browserW, browserY + browserH, 0xE0101010);
        int lineH = 18;
        // At browserH 172 this is 172 / 18 = 9 rows; at least 1 is kept for very short windows.
        int visibleLines = Math.max(1, browserH / lineH);
        // With 30 filtered rows and 9 visible, scrolling stops at 21 so the last row lands at the
        // bottom.
        int maxScroll = Math.max(0, filtered.size() - visibleLines);
        listScroll = Math.max(0, Math.min(listScroll, maxScroll));
        
        // Called with the browser rectangle and paired with method_44380 after the row loop.
        g.method_44379(browserX, browserY, browserX + browserW, browserY + browserH);
        for (int i = 0; i < visibleLines && (listScroll + i) < filtered.size(); i++) {
            class_2960 rl = filtered.get(listScroll + i);
            int y = browserY + i * lineH;
            boolean hover = mx >= browserX && mx <= browserX + browserW && my >= y && my < y + lineH;
            boolean selected = rl.equals(selectedRL);
            if (selected) {
                g.method_25294(browserX, y, browserX + browserW, y + lineH, 0xFF3A5A7A);
            } else if (hover) {
                g.method_25294(browserX, y, browserX + browserW, y + lineH, 0xFF2A2A2A);
            }
            try {
                // A failure drawing one icon is swallowed so the remaining rows still draw.
                g.method_25290(rl, browserX + 2, y + 1, 0, 0, 16, 16, 16, 16);
            } catch (Throwable ignored) {}
            String txt = rl.toString();
            if (this.field_22793.method_1727(txt) > browserW - 24) {
                // Truncation assumes about 6 px per character: browserW 218 keeps (218 - 24) / 6 =
                // 32 characters plus "...".
                txt = txt.substring(0, Math.max(0, (browserW - 24) / 6)) + "...";
            }
            g.method_25303(this.field_22793, txt, browserX + 22, y + 5, 0xFFFFFFFF);
        }
        g.method_44380();

        // Right preview panel
        g.method_25294(rightX, rightY, rightX + rightW, rightY + rightH, 0xE0101010);
        g.method_25303(this.field_22793, "Preview:", rightX + 4, rightY + 4, 0xFFAAAAFF);
        // The preview box appears for a selection, or for a non-empty sequence while On.
        if (selectedRL != null || (seqMode && !frames.isEmpty())) {
            // Centres the 64 px preview horizontally in the right panel, 24 px below its top.
            int px = rightX + rightW / 2 - 32;
            int py = rightY + 24;
            try {
                g.method_25294(px - 2, py - 2, px + 64 + 2, py + 64 + 2, 0xFF404040);
                // An active sequence takes precedence over the selected texture, which is shown
                // only otherwise.
                if (seqMode && !frames.isEmpty()) {
                    int interval;
                    // Builds the same rotate: string as OK, with the same interval rules, so the
                    // preview matches the result.
                    try { interval = Math.max(1, Integer.parseInt(intervalBox.method_1882().trim())); } catch (Exception e) { interval = 20; }
                    StringBuilder sb = new StringBuilder("rotate:").append(interval).append('|');
                    for (int i = 0; i < frames.size(); i++) {
                        if (i > 0) sb.append('|');
                        sb.append(frames.get(i));
                    }
                    QuestIconRenderer.render(g, sb.toString(), px, py, 64, false, false);
                } else if (selectedRL != null) {
                    g.method_25290(selectedRL, px, py, 0, 0, 64, 64, 64, 64);
                }
            } catch (Throwable ignored) {}
        }

        // Recent icons panel
        int recentY = rightY + 100;
        g.method_25303(this.field_22793, "Recent:", rightX + 4, recentY, 0xFFAAAAFF);
        // Only the first five entries are listed, 10 px apart.
        List<String> rec = NewThemeEditorScreen.getRecentIconsSnapshot();
        int ry = recentY + 12;
        for (int i = 0; i < Math.min(5, rec.size()); i++) {
            String s = rec.get(i);
            if (this.field_22793.method_1727(s) > rightW - 8) {
                s = s.substring(0, Math.max(0, (rightW - 8) / 6)) + "...";
            }
            g.method_25303(this.field_22793, s, rightX + 6, ry, 0xFFCCCCCC);
            ry += 10;
        }

        // Sequence frames list
        if (seqMode) {
            int ly = recentY + 70;
            g.method_25303(this.field_22793, "Frames:", rightX + 4, ly, 0xFFAAAAFF);
            ly += 12;
            // At least 2 lines are allowed; at rightH 218 the offset is 182, so (218 - 182 - 40) /
            // 10 = 0 and 2 frames show.
            int shown = Math.min(frames.size(), Math.max(2, (rightH - (ly - rightY) - 40) / 10));
            for (int i = 0; i < shown; i++) {
                String s = frames.get(i);
                if (this.field_22793.method_1727(s) > rightW - 8) {
                    s = s.substring(0, Math.max(0, (rightW - 8) / 6)) + "...";
                }
                g.method_25303(this.field_22793, (i + 1) + ". " + s, rightX + 6, ly, 0xFFCCCCCC);
                ly += 10;
            }
        }

        super.method_25394(g, mx, my, pt);
    }

    @Override
    public boolean method_25402(double mx, double my, int btn) {
        // Namespace tabs with horizontal scrolling
        int tabsY = TOP_H + 34;
        int tabsH = 18;
        // Hit test for the tab strip from TOP_H + 34 to 18 px lower, across the browser width.
        if (my >= tabsY && my <= tabsY + tabsH && mx >= browserX && mx <= browserX + browserW) {
            int btnX = browserX + 2 - namespaceScroll;
            // The "All" tab spans 40 px from the scrolled start, matching the draw method.
            if (mx >= btnX && mx <= btnX + 40) { nsFilter = "all"; updateFiltered(); return true; }
            btnX += 44;
            for (String ns : availableNamespaces) {
                int btnW = this.field_22793.method_1727(ns) + 8;
                if (btnX < browserX) { btnX += btnW + 4; continue; } // Skip off-screen left
                if (mx >= btnX && mx <= btnX + btnW) { nsFilter = ns; updateFiltered(); return true; }
                btnX += btnW + 4;
            }
        }
        // Browser selection
        if (mx >= browserX && mx <= browserX + browserW && my >= browserY && my <= browserY + browserH) {
            int lineH = 18;
            // A click 40 px below browserY gives row 2, so idx is listScroll + 2; a row past the
            // end of filtered falls through to super.
            int row = (int) ((my - browserY) / lineH);
            int idx = listScroll + row;
            if (idx >= 0 && idx < filtered.size()) {
                selectedRL = filtered.get(idx);
                // Writes the id as "ns:path"; tileBox and colorBox keep their text.
                pathBox.method_1852(selectedRL.method_12836() + ":" + selectedRL.method_12832());
                return true;
            }
        }
        return super.method_25402(mx, my, btn);
    }

    @Override
    public boolean method_25401(double mx, double my, double d) {
        // Namespace tabs scrolling
        int tabsY = TOP_H + 34;
        int tabsH = 18;
        if (my >= tabsY && my <= tabsY + tabsH && mx >= browserX && mx <= browserX + browserW) {
            // Each notch moves the strip by 20 px; positive d scrolls back toward 0, where it
            // stops.
            namespaceScroll = (int) Math.max(0, namespaceScroll - (Math.signum(d) * 20));
            return true;
        }
        // Browser scrolling
        if (mx >= browserX && mx <= browserX + browserW && my >= browserY && my <= browserY + browserH) {
            // Three rows per notch; the draw method applies the upper bound on the next frame.
            listScroll = (int) Math.max(0, listScroll - Math.signum(d) * 3);
            return true;
        }
        return super.method_25401(mx, my, d);
    }
    
    @Override
    public boolean method_25421() {
        return false;
    }
}
