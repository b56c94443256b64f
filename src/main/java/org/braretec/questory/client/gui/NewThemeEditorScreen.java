/*
 * Full-screen editor for the theme properties held as public fields of ThemeProperties. It builds
 * one EditorState for each color, int, double, icon or string property, groups them into category
 * tabs and collapsible subcategories, and edits the selected one with a text box plus color, icon
 * or +/- helpers. Each frame the render pass lays out the panels, records hit areas that the click
 * handler tests later, and calls applyLiveIfNeeded. That call writes valid typed text back into
 * the states, serializes everything and, when the text changed, reparses it into
 * QuestTheme.instance and records an undo snapshot. Undo and redo parse those snapshots back, save
 * writes a .txt under config/questory/themes, export and import use JSON, and presets come from
 * mod resources.
 */
package org.braretec.questory.client.gui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.braretec.questory.client.UiScaleUtil;
import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.theme.PropertyDescriptions;
import org.braretec.questory.theme.PropertyMetadata;
import org.braretec.questory.theme.QuestTheme;
import org.braretec.questory.theme.ThemeLoader;
import org.braretec.questory.theme.ThemeValidator;
import org.braretec.questory.theme.property.ColorProperty;
import org.braretec.questory.theme.property.DoubleProperty;
import org.braretec.questory.theme.property.IconProperty;
import org.braretec.questory.theme.property.IntProperty;
import org.braretec.questory.theme.property.StringProperty;
import org.braretec.questory.theme.property.ThemeProperties;
import org.braretec.questory.theme.property.ThemeProperty;

/**
 * Holds its own editing model. editors, labels and categories are keyed by property name and
 * filled once in the constructor; the other maps and sets layer selection, modification,
 * validation, pinning and collapse state on top of those keys.
 */
public class NewThemeEditorScreen extends class_437 {
    private final class_437 parent;
    /**
     * Kept in step with the name box by its change listener, so a repeated method_25426 run
     * refills the new box with the last typed name. Save and export read the box itself, not this
     * field.
     */
    private String themeName = "custom_theme";
    private class_342 themeNameBox;
    /**
     * Replaced on every method_25426 run, and the old box's text is carried into the new one.
     * While it is null, before the first init, filteredKeys treats the query as empty.
     */
    private class_342 searchBox;

    // Data backing for properties
    private final Map<String, EditorState> editors = new LinkedHashMap<>();
    /**
     * Display label for each key, from metadata or built from the key by toLabel. The list falls
     * back to the key itself when a label is missing.
     */
    private final Map<String, String> labels = new HashMap<>();
    /**
     * Tab name for each key, from categorize. getAllCategories derives the tab list from these
     * values, following the insertion order of editors.
     */
    private final Map<String, String> categories = new HashMap<>();
    /**
     * Key whose editor fills the right panel. The constructor picks the first registered key and a
     * click on a list row replaces it. It stays null when no property was registered, which makes
     * every editor-panel click return early.
     */
    private String selectedKey = null;
    /**
     * Tab whose keys filteredKeys lists. "Colors" is only the starting value, and that tab lists
     * nothing if no property lands in that category.
     */
    private String activeCategory = "Colors";

    private int listScroll = 0; // pixel scroll for properties list
    /**
     * Index into PRESETS of the next preset to load. cyclePreset advances it before loading, so a
     * failed load still moves on to the following preset.
     */
    private int presetIndex = 0;
    /**
     * Number of tab buttons created by the last method_25426 run. calcTabsHeight uses this count,
     * not the live category list, so the list's top edge matches the buttons actually placed even
     * after Favorites or Recent become non-empty.
     */
    private int tabCount = 0;

    // Layout metrics
    private static final int LEFT_W = 260;
    /**
     * Shared by init, render, click and scroll code. The list's top edge is recomputed from these
     * in three places, and those formulas must stay equal for clicks to land on the rows that were
     * drawn.
     */
    private static final int TOP_BAR_H = 26;
    /**
     * Holds two rows of footer buttons: the first starts 46 px above the bottom (FOOTER_H minus 2)
     * and the second 22 px below that.
     */
    private static final int FOOTER_H = 48;
    private static final int PAD = 6;

    // Hit areas for custom editors
    private int colorBoxX = -1, colorBoxY = -1, colorBoxW = 0, colorBoxH = 0;
    private int iconBtnX = -1, iconBtnY = -1, iconBtnW = 0, iconBtnH = 0;
    private int iconFieldX = -1, iconFieldY = -1, iconFieldW = 0, iconFieldH = 0;
    /**
     * Written by renderSelectedEditor for INT and DOUBLE editors, with the coordinates set back to
     * -1 each frame. The click handler also checks the editor type before testing these bounds.
     */
    private int minusX = -1, minusY = -1, minusW = 0, minusH = 0;
    private int plusX = -1, plusY = -1, plusW = 0, plusH = 0;

    private long lastClickMs = 0;
    /**
     * Static, so one list is shared by every editor instance for the life of the class. It is
     * ordered most recent first, holds no duplicates and keeps at most 12 entries.
     */
    private static final ArrayDeque<String> RECENT_ICONS = new ArrayDeque<>();
    /**
     * Null or blank names are ignored. An existing entry is removed before being re-added, so it
     * moves to the front: with [a, b, c], adding b gives [b, a, c].
     */
    private static void addRecentIcon(String icon) {
        if (icon == null || icon.isBlank()) return;
        RECENT_ICONS.remove(icon);
        RECENT_ICONS.addFirst(icon);
        while (RECENT_ICONS.size() > 12) RECENT_ICONS.removeLast();
    }
    /**
     * Returns a copy, so callers can iterate over it while new icons are added.
     */
    public static List<String> getRecentIconsSnapshot() { return new ArrayList<>(RECENT_ICONS); }

    // Modification, hover, validation and collapse state
    private final Set<String> modifiedProperties = new HashSet<>();
    /**
     * Rewritten by every renderPropertyList pass and read by renderTooltip later in the same
     * frame. The tooltip therefore follows the row under the mouse only while that row is drawn.
     */
    private String hoveredPropertyKey = null;
    /**
     * Latest ThemeValidator result for each key whose box has been built, refreshed every frame by
     * applyLiveIfNeeded. resetToDefault drops the key's entry.
     */
    private final Map<String, ThemeValidator.ValidationResult> validationResults = new HashMap<>();
    /**
     * Keyed by subcategory name, not by tab, so collapsing a subcategory also hides any
     * subcategory of the same name in other tabs. A missing entry means expanded.
     */
    private final Map<String, Boolean> collapsedSubcategories = new HashMap<>();

    // Preview of the current theme
    private ThemePreviewPanel previewPanel;

    // Pinned properties (favorites)
    private final Set<String> pinnedProperties = new HashSet<>();
    /**
     * Pin and reset bounds come from the last renderSelectedEditor call. The click handler only
     * tests them after confirming that a property is selected.
     */
    private int pinBtnX = -1, pinBtnY = -1, pinBtnW = 0, pinBtnH = 0;
    private int resetBtnX = -1, resetBtnY = -1, resetBtnW = 0, resetBtnH = 0;

    // Recently edited
    private final Deque<String> recentlyEdited = new ArrayDeque<>();
    /**
     * Cap for recentlyEdited, which trackModified keeps in most-recent-first order.
     */
    private static final int MAX_RECENT = 10;

    /**
     * Serialized text last pushed into QuestTheme.instance. Comparing against it keeps the
     * per-frame apply from reparsing an unchanged theme.
     */
    private String lastAppliedTheme = "";

    /**
     * Builds the editor model before any widget exists, so the first method_25426 run already
     * knows which tabs to lay out.
     */
    public NewThemeEditorScreen(class_437 parent) {
        super(class_2561.method_43470("Theme Editor"));
        this.parent = parent;
        buildEditorsFromRegistry();
        // editors is a LinkedHashMap, so this is the first property added by the registry scan.
        if (!editors.isEmpty()) selectedKey = editors.keySet().iterator().next();
    }

    /**
     * Recreates all widgets. It can run more than once for one screen, so state that must survive,
     * the theme name and the search text, is copied into the new boxes.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        UiScaleUtil.warnIfEditorScaleNotOne(this, "theme_editor");
        // Theme name box at top
        themeNameBox = new class_342(this.field_22793, PAD, PAD, this.field_22789 - PAD * 2, 18, class_2561.method_43470("Theme Name"));
        themeNameBox.method_1852(themeName);
        // The listener keeps themeName current, so the next re-init restores the typed name.
        themeNameBox.method_1863(s -> themeName = s);
        themeNameBox.method_47404(class_2561.method_43470("Enter theme name..."));
        method_37063(themeNameBox);

        // Category tabs under the top bar (constrained to panel width)
        int x = PAD, y = TOP_BAR_H + PAD;
        // Each tab takes 110 px plus a 2 px gap, and a row wraps when the next tab would cross the
        // right padding. On a 500 px screen tabs start at x 6, 118, 230 and 342, and the fifth
        // wraps because 454 + 112 > 494.
        int tabW = 110, tabH = 20, tabGap = 2;
        // The tab set is fixed when method_25426 runs. Favorites and Recent tabs only appear if
        // they were non-empty at that time; calcTabsHeight lays out the list for this count.
        tabCount = getAllCategories().size();
        // The lambda captures tab, so each button switches to its own category and scrolls the
        // list back to the top.
        for (final String tab : getAllCategories()) {
            class_4185 b = class_4185.method_46430(class_2561.method_43470(tab), btn -> {
                activeCategory = tab;
                listScroll = 0;
            }).method_46434(x, y, tabW, tabH).method_46431();
            method_37063(b);
            x += tabW + tabGap;
            if (x + tabW + tabGap > this.field_22789 - PAD) { x = PAD; y += tabH + 2; }
        }

        // Search box below the tabs
        int listX = PAD;
        // The search box sits directly under the last tab row. Render places the list 22 px below
        // this y through calcTabsHeight, which leaves 4 px under the 18 px box.
        int afterTabsY = y + tabH + 2;
        // Carries the query across re-init. On the first run there is no old box, so the query
        // starts empty.
        String search = searchBox == null ? "" : searchBox.method_1882();
        searchBox = new class_342(this.field_22793, listX, afterTabsY, LEFT_W - 6, 18, class_2561.method_43470("Search"));
        // Caps the query at 100 characters.
        searchBox.method_1880(100);
        searchBox.method_1852(search);
        searchBox.method_47404(class_2561.method_43470("Search properties..."));
        method_37063(searchBox);

        // Footer buttons
        int footerTop = this.field_22790 - FOOTER_H + 2;
        int row1Y = footerTop; int row2Y = footerTop + 22;
        int bx = PAD; int btnW1 = 60; int btnW2 = 52; int btnGap = 4;
        method_37063(class_4185.method_46430(class_2561.method_43470("Preset"), btn -> cyclePreset())
                .method_46434(bx, row1Y, btnW1, 18).method_46431());
        bx += btnW1 + btnGap;
        method_37063(class_4185.method_46430(class_2561.method_43470("Export"), btn -> exportJson())
                .method_46434(bx, row1Y, btnW2, 18).method_46431());
        bx += btnW2 + btnGap;
        method_37063(class_4185.method_46430(class_2561.method_43470("Import"), btn -> importJson())
                .method_46434(bx, row1Y, btnW2, 18).method_46431());
        // The extra 12 px sets Selectors, Undo and Redo apart from the file buttons; the same gap
        // is added again before Save Theme.
        bx += btnW2 + btnGap + 12;
        method_37063(class_4185.method_46430(class_2561.method_43470("Selectors"), btn -> openSelectors())
                .method_46434(bx, row1Y, 68, 18).method_46431());
        bx += 68 + btnGap;
        method_37063(class_4185.method_46430(class_2561.method_43470("Undo"), btn -> undo())
                .method_46434(bx, row1Y, 45, 18).method_46431());
        bx += 45 + btnGap;
        method_37063(class_4185.method_46430(class_2561.method_43470("Redo"), btn -> redo())
                .method_46434(bx, row1Y, 45, 18).method_46431());
        bx += 45 + btnGap + 12;
        method_37063(class_4185.method_46430(class_2561.method_43470("Save Theme"), btn -> saveTheme())
                .method_46434(bx, row1Y, 90, 18).method_46431());

        // Action row
        int row2Center = this.field_22789 / 2 - 88;
        method_37063(class_4185.method_46430(class_2561.method_43470("Apply & Back"), btn -> {
            // Saves first, so the parent screen sees the written theme. Close skips this step and
            // leaves only the live-applied changes in QuestTheme.instance.
            saveTheme();
            if (field_22787 != null) field_22787.method_1507(parent);
        }).method_46434(row2Center, row2Y, 88, 18).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Close"), btn -> method_25419())
                .method_46434(row2Center + 92, row2Y, 84, 18).method_46431());
    }

    /**
     * Draws the three panels, then the list, the editor (which also runs the live apply), the
     * preview, the title and the tooltip, in that order. The tooltip must come after the list
     * because the list pass chooses hoveredPropertyKey.
     */
    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        this.method_25420(graphics);
        super.method_25394(graphics, mouseX, mouseY, partialTick);
        // Panels
        int listX = PAD, listY = TOP_BAR_H + PAD + calcTabsHeight() + 22; // below tabs + search
        int listW = LEFT_W; int listH = this.field_22790 - FOOTER_H - listY - PAD;
        int editorX = listX + listW + PAD; int editorY = listY; int editorW = this.field_22789 - editorX - PAD; int editorH = listH;
        // Split editor panel: top 60% editor, bottom 40% preview
        int splitY = editorY + (int)(editorH * 0.6);
        // Example: editorH 200 gives splitY at editorY + 120, so the editor area is 120 px tall
        // and the preview starts 126 px down with 74 px of height.
        int editorPanelH = splitY - editorY;
        int previewPanelY = splitY + PAD;
        int previewPanelH = (editorY + editorH) - previewPanelY;
        graphics.method_25294(listX, listY, listX + listW, listY + listH, 0xD0202020);
        graphics.method_25294(editorX, editorY, editorX + editorW, editorY + editorPanelH, 0xD0121212);
        graphics.method_25294(editorX, previewPanelY, editorX + editorW, previewPanelY + previewPanelH, 0xD0181818);

        // List content
        renderPropertyList(graphics, listX, listY, listW, listH, mouseX, mouseY);
        renderSelectedEditor(graphics, editorX, editorY, editorW, editorPanelH, mouseX, mouseY);

        // Render preview panel
        if (previewPanel == null) {
            previewPanel = new ThemePreviewPanel(editorX, previewPanelY, editorW, previewPanelH, this.field_22793);
        }
        previewPanel.render(graphics, mouseX, mouseY);

        // Title
        graphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 8, 0xFFFFFFFF);

        // Render tooltips (must be after all other rendering to appear on top)
        renderTooltip(graphics, mouseX, mouseY);

        // Tick the text fields (cursor blink)
        if (selectedKey != null) {
            EditorState es = editors.get(selectedKey);
            if (es != null && es.editor != null) {
                es.editor.method_1865();
            }
        }
        if (searchBox != null) {
            searchBox.method_1865();
        }
    }

    /**
     * Draws a single-line box with the hovered row's description, 12 px right of the mouse and 8
     * px above it. It moves left to stay 4 px from the right edge and flips above the mouse near
     * the bottom edge. PropertyDescriptions.get must return metadata for every listed key, because
     * the result is used directly.
     */
    private void renderTooltip(class_332 graphics, int mouseX, int mouseY) {
        if (hoveredPropertyKey == null) return;

        PropertyMetadata meta = PropertyDescriptions.get(hoveredPropertyKey);
        String tooltip = meta.getDescription();

        int tooltipW = this.field_22793.method_1727(tooltip) + 8;
        int tooltipH = 20;
        int tooltipX = mouseX + 12;
        int tooltipY = mouseY - 8;

        // Example: on a 400 px screen with the mouse at x 350 and a 100 px box, x becomes 400 -
        // 100 - 4 = 296.
        if (tooltipX + tooltipW > this.field_22789) tooltipX = this.field_22789 - tooltipW - 4;
        if (tooltipY + tooltipH > this.field_22790) tooltipY = mouseY - tooltipH - 8;

        graphics.method_25294(tooltipX, tooltipY, tooltipX + tooltipW, tooltipY + tooltipH, 0xF0000000);
        graphics.method_25294(tooltipX, tooltipY, tooltipX + tooltipW, tooltipY + 1, 0xFF4A90E2);
        graphics.method_25303(this.field_22793, "§f" + tooltip, tooltipX + 4, tooltipY + 6, 0xFFFFFFFF);
    }

    /**
     * Lays out the filtered keys as 18 px subcategory headers, each followed by its 16 px rows
     * unless collapsed. Drawing starts 20 px under the panel title and is shifted up by
     * listScroll. The click and scroll handlers rebuild this same grouping and walk the same
     * heights, so any change to sizes or order here must be mirrored there.
     */
    private void renderPropertyList(class_332 graphics, int x, int y, int w, int h, int mouseX, int mouseY) {
        List<String> keys = filteredKeys();
        graphics.method_25303(this.field_22793, "Properties (" + activeCategory + ")", x + 4, y + 4, 0xFFFFFFAA);

        // Clear hover state
        hoveredPropertyKey = null;

        // Group properties by subcategory
        Map<String, List<String>> grouped = new LinkedHashMap<>();
        // Groups keep the order in which their first key appears. Keys without a subcategory go
        // under "General".
        for (String key : keys) {
            PropertyMetadata meta = PropertyDescriptions.get(key);
            String subcat = meta.hasSubcategory() ? meta.getSubcategory() : "General";
            grouped.computeIfAbsent(subcat, k -> new ArrayList<>()).add(key);
        }

        // Render grouped and collapsible list
        int lineH = 16;
        int subcatH = 18;
        int cy = y + 20;
        // Fixed top of the scrolling area, taken before the scroll offset is applied. Entries
        // above it are skipped or only partly shown.
        int contentStart = cy;
        graphics.method_44379(x, contentStart, x + w, y + h);
        cy -= listScroll;

        for (Map.Entry<String, List<String>> entry : grouped.entrySet()) {
            String subcat = entry.getKey();
            List<String> subcatKeys = entry.getValue();
            boolean collapsed = collapsedSubcategories.getOrDefault(subcat, false);

            // Render subcategory header
            String arrow = collapsed ? "▶" : "▼";
            // Drawn if any part could show: a header whose top is up to 18 px above the content
            // top still has its lower part inside.
            if (cy >= contentStart - subcatH && cy < y + h) {
                // Hover detection for subcategory
                boolean subcatHovered = mouseX >= x + 2 && mouseX <= x + w - 2 &&
                                        mouseY >= cy && mouseY < cy + subcatH;

                int subcatBg = subcatHovered ? 0x40FFFFFF : 0x30000000;
                graphics.method_25294(x + 2, cy, x + w - 2, cy + subcatH, subcatBg);
                graphics.method_25294(x + 2, cy + subcatH - 1, x + w - 2, cy + subcatH, 0x60FFFFFF);

                graphics.method_25303(this.field_22793, arrow + " §l" + subcat + "§r §7(" + subcatKeys.size() + ")",
                                  x + 6, cy + 5, 0xFFFFDD88);
            }
            // Advances even when the header is not drawn, so later entries keep their scrolled
            // positions.
            cy += subcatH;

            // Render properties in subcategory (if not collapsed)
            if (!collapsed) {
                for (String key : subcatKeys) {
                    if (cy >= contentStart - lineH && cy < y + h) {
                        String label = labels.getOrDefault(key, key);
                        boolean selected = key.equals(selectedKey);

                        // Hover detection
                        boolean hovered = mouseX >= x + 2 && mouseX <= x + w - 2 &&
                                        mouseY >= cy && mouseY < cy + lineH;
                        // Only drawn rows can become hovered, so rows scrolled out of view never
                        // show a tooltip.
                        if (hovered) hoveredPropertyKey = key;

                        // Selected takes priority over hovered, and 0 means no background is
                        // drawn.
                        int bg = selected ? 0x803A5A9A : (hovered ? 0x40FFFFFF : 0);
                        if (bg != 0) graphics.method_25294(x + 2, cy, x + w - 2, cy + lineH, bg);

                        // Modified indicator
                        if (modifiedProperties.contains(key)) {
                            // A 2 px bar at the left edge marks keys in modifiedProperties.
                            graphics.method_25294(x + 2, cy, x + 4, cy + lineH, 0xFF4A90E2);
                        }

                        // Add icon and pinned indicator
                        PropertyMetadata meta = PropertyDescriptions.get(key);
                        String pinIndicator = pinnedProperties.contains(key) ? "⭐ " : "";
                        // The metadata icon is placed as text in front of the label, after the pin
                        // star when pinned.
                        String displayText = "  " + pinIndicator + meta.getIcon() + " " + label;
                        graphics.method_25303(this.field_22793, displayText, x + 8, cy + 4, 0xFFFFFFFF);
                    }
                    cy += lineH;
                }
            }
        }
        graphics.method_44380();
    }

    /**
     * Click order: blur every property text box, offer the click to the widgets, then to the list
     * (a header toggles collapse, a row selects), then to the editor panel's pin, reset, color
     * box, icon button, text box and +/- areas. The editor-panel areas use bounds recorded by the
     * latest render.
     */
    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Blur all editors first
        for (EditorState es : editors.values()) if (es.editor != null) es.editor.method_25365(false);

        // Let children take event
        if (super.method_25402(mx, my, button)) return true;

        // Same list bounds as render; they must match, or clicks land on the wrong row.
        int listX = PAD, listY = TOP_BAR_H + PAD + calcTabsHeight() + 22;
        int listW = LEFT_W, listH = this.field_22790 - FOOTER_H - listY - PAD;
        if (mx >= listX && mx <= listX + listW && my >= listY && my <= listY + listH) {
            List<String> keys = filteredKeys();
            // Group properties by subcategory to match rendering
            Map<String, List<String>> grouped = new LinkedHashMap<>();
            for (String key : keys) {
                PropertyMetadata meta = PropertyDescriptions.get(key);
                String subcat = meta.hasSubcategory() ? meta.getSubcategory() : "General";
                grouped.computeIfAbsent(subcat, k -> new ArrayList<>()).add(key);
            }

            int lineH = 16;
            int subcatH = 18;
            int cy = listY + 20;
            int contentStart = cy;
            cy -= listScroll;

            for (Map.Entry<String, List<String>> entry : grouped.entrySet()) {
                String subcat = entry.getKey();
                List<String> subcatKeys = entry.getValue();

                // Check if clicking on subcategory header (to toggle collapse)
                if (my >= cy && my < cy + subcatH && cy >= contentStart && cy < listY + listH) {
                    // A header reacts only when its top is at or below the content top, so a
                    // header scrolled partly out of view ignores clicks even though its lower part
                    // is drawn.
                    collapsedSubcategories.put(subcat, !collapsedSubcategories.getOrDefault(subcat, false));
                    return true;
                }
                cy += subcatH;

                // Check if clicking on a property
                boolean collapsed = collapsedSubcategories.getOrDefault(subcat, false);
                if (!collapsed) {
                    for (String key : subcatKeys) {
                        // Same rule as for headers: a row whose top is above the content top
                        // cannot be selected. Selecting changes nothing else; the new key's box is
                        // built on the next render.
                        if (my >= cy && my < cy + lineH && cy >= contentStart && cy < listY + listH) {
                            selectedKey = key;
                            return true;
                        }
                        cy += lineH;
                    }
                }
            }
        }

        // Editor interactions
        if (selectedKey == null) return false;
        EditorState es = editors.get(selectedKey);
        if (es == null) return false;

        // Pin button
        if (mx >= pinBtnX && mx <= pinBtnX + pinBtnW && my >= pinBtnY && my <= pinBtnY + pinBtnH) {
            togglePin(selectedKey); return true;
        }
        // Reset button
        if (mx >= resetBtnX && mx <= resetBtnX + resetBtnW && my >= resetBtnY && my <= resetBtnY + resetBtnH) {
            resetToDefault(selectedKey); return true;
        }

        // Color box click
        if (es.type == EditorType.COLOR && mx >= colorBoxX && mx <= colorBoxX + colorBoxW && my >= colorBoxY && my <= colorBoxY + colorBoxH) {
            openColorPicker(es); return true;
        }
        // Icon button/field
        if (es.type == EditorType.ICON && mx >= iconBtnX && mx <= iconBtnX + iconBtnW && my >= iconBtnY && my <= iconBtnY + iconBtnH) {
            openIconPicker(es); return true;
        }
        // Text box
        if (es.editor != null) {
            // Uses the box's own position and size rather than recorded bounds. The box keeps the
            // place it was given when first built until the state's editor is set to null.
            int ex = es.editor.method_46426(); int ey = es.editor.method_46427(); int ew = es.editor.method_25368(); int eh = es.editor.method_25364();
            if (mx >= ex && mx <= ex + ew && my >= ey && my <= ey + eh) {
                // Takes focus from the search box, because key handling tries the search box first
                // and typed keys would otherwise go there.
                if (searchBox != null) searchBox.method_25365(false);
                es.editor.method_25365(true); es.editor.method_25402(mx, my, button);
                this.method_25395(es.editor); return true;
            }
        }
        // Number +/-
        if ((es.type == EditorType.INT || es.type == EditorType.DOUBLE)) {
            if (mx >= minusX && mx <= minusX + minusW && my >= minusY && my <= minusY + minusH) {
                // Both steps change only the stored string. The blur at the top of this handler
                // leaves the box unfocused, so the next render copies the stepped value into it.
                stepNumber(es, -1); return true;
            }
            if (mx >= plusX && mx <= plusX + plusW && my >= plusY && my <= plusY + plusH) {
                stepNumber(es, +1); return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25401(double mx, double my, double delta) {
        // Same list bounds as render and click.
        int listX = PAD, listY = TOP_BAR_H + PAD + calcTabsHeight() + 22;
        int listW = LEFT_W, listH = this.field_22790 - FOOTER_H - listY - PAD;
        if (mx >= listX && mx <= listX + listW && my >= listY && my <= listY + listH) {
            // Keep scroll bounded by content height
            List<String> keys = filteredKeys();
            // listScroll is in pixels: one row (16 px) per notch whatever the size of delta, clamped
            // so that the last row of the headers and shown rows can reach the bottom of the list.
            // For example, listH 200 shows 180 px below the title; 2 headers and 30 rows (516 px)
            // then allow listScroll 0..336.
            int lineH = 16; int contentH = 0; Set<String> subcats = new HashSet<>();
            for (String key : keys) {
                PropertyMetadata meta = PropertyDescriptions.get(key);
                String subcat = meta.hasSubcategory() ? meta.getSubcategory() : "General";
                // Each new subcategory adds an 18 px header, counted once through the set. A row
                // adds 16 px only when its group is expanded.
                if (subcats.add(subcat)) contentH += 18;
                if (!collapsedSubcategories.getOrDefault(subcat, false)) contentH += lineH;
            }
            int maxStart = Math.max(0, contentH - (listH - 20));
            // Math.signum makes any positive delta move up by one row and any negative delta move
            // down by one. A zero delta leaves listScroll unchanged apart from the clamp.
            listScroll = (int) Math.max(0, Math.min(maxStart, listScroll - Math.signum(delta) * lineH));
            return true;
        }
        return super.method_25401(mx, my, delta);
    }

    /**
     * Keys go first to the search box when it is focused, then to the selected property's box when
     * focused, and only then to the screen. A handler returning false lets the key fall through to
     * the next one.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (searchBox != null && searchBox.method_25370()) {
            if (searchBox.method_25404(keyCode, scanCode, modifiers)) return true;
        }
        if (selectedKey != null) {
            EditorState es = editors.get(selectedKey);
            if (es != null && es.editor != null && es.editor.method_25370()) {
                if (es.editor.method_25404(keyCode, scanCode, modifiers)) return true;
            }
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * Same routing as key presses, applied to typed characters.
     */
    @Override
    public boolean method_25400(char codePoint, int modifiers) {
        if (searchBox != null && searchBox.method_25370()) {
            if (searchBox.method_25400(codePoint, modifiers)) return true;
        }
        if (selectedKey != null) {
            EditorState es = editors.get(selectedKey);
            if (es != null && es.editor != null && es.editor.method_25370()) {
                if (es.editor.method_25400(codePoint, modifiers)) return true;
            }
        }
        return super.method_25400(codePoint, modifiers);
    }

    // Editor drawing and interaction helpers
    private void renderSelectedEditor(class_332 graphics, int x, int y, int w, int h, int mouseX, int mouseY) {
        // Draws the selected property's header, pin and reset buttons, one type-specific editor
        // and any validation message. It also records hit areas for the click handler and ends
        // with the live apply that writes valid typed text back into the states.
        if (selectedKey == null) return;
        EditorState es = editors.get(selectedKey);
        if (es == null) return;

        // Get metadata for this property
        PropertyMetadata meta = PropertyDescriptions.get(selectedKey);
        // The header uses the metadata display name directly, while the list uses labels, which
        // fall back to the key.
        String label = meta.getDisplayName();

        // Title with modified indicator
        String titleText = label + " (" + es.type + ")";
        if (modifiedProperties.contains(selectedKey)) {
            titleText = "🔵 " + titleText;
        }
        graphics.method_25303(this.field_22793, titleText, x + 8, y + 8, 0xFFFFFFFF);
        graphics.method_25303(this.field_22793, "§7" + meta.getDescription(), x + 8, y + 20, 0xFFCCCCCC);

        // Show related properties if available
        if (meta.hasRelatedProperties()) {
            String related = "§8Related: " + String.join(", ", meta.getRelatedProperties());
            // Cut to w - 30 so that the appended "..." still fits within the w - 20 limit.
            if (this.field_22793.method_1727(related) > w - 20) {
                related = this.field_22793.method_27523(related, w - 30) + "...";
            }
            graphics.method_25303(this.field_22793, related, x + 8, y + 30, 0xFF888888);
        }

        // Pin and Reset buttons
        boolean isPinned = pinnedProperties.contains(selectedKey);
        String pinIcon = isPinned ? "⭐" : "☆";
        // Both buttons are 60 px wide and measured from the panel's right edge: Pin starts 140 px
        // in and Reset 70 px in, leaving a 10 px gap between them.
        pinBtnX = x + w - 140; pinBtnY = y + 6; pinBtnW = 60; pinBtnH = 16;
        graphics.method_25294(pinBtnX, pinBtnY, pinBtnX + pinBtnW, pinBtnY + pinBtnH, isPinned ? 0xFF5A5A00 : 0xFF444444);
        graphics.method_25303(this.field_22793, pinIcon + " Pin", pinBtnX + 8, pinBtnY + 4, 0xFFFFFFFF);

        resetBtnX = x + w - 70; resetBtnY = y + 6; resetBtnW = 60; resetBtnH = 16;
        graphics.method_25294(resetBtnX, resetBtnY, resetBtnX + resetBtnW, resetBtnY + resetBtnH, 0xFF444444);
        graphics.method_25303(this.field_22793, "Reset", resetBtnX + 16, resetBtnY + 4, 0xFFFFFFFF);

        // Type-specific controls start 40 px down, and text fields are at most 340 px wide.
        int ey = y + 40; int fieldW = Math.min(340, w - 16);
        // reset per-type hit areas
        minusY = -1; plusY = -1; minusX = -1; plusX = -1; iconBtnY = -1; iconBtnX = -1; colorBoxY = -1; colorBoxX = -1;
        switch (es.type) {
            case COLOR -> {
                // A 24 px swatch filled with the stored ARGB value; the hex box sits 40 px from
                // the panel's left edge.
                colorBoxX = x + 8; colorBoxY = ey; colorBoxW = 24; colorBoxH = 24;
                graphics.method_25294(colorBoxX, colorBoxY, colorBoxX + colorBoxW, colorBoxY + colorBoxH, es.color);
                if (es.editor == null) {
                    es.editor = new class_342(this.field_22793, x + 40, ey, fieldW, 18, class_2561.method_43470("#AARRGGBB"));
                    es.editor.method_1880(50);
                    es.editor.method_47404(class_2561.method_43470("#AARRGGBB or click color box"));
                }
                class_342 hex = es.editor;
                // While unfocused, the box is refilled from the stored color every frame, so
                // leaving it after typing an invalid value shows the last valid color again. While
                // focused, the typed text stays for applyLiveIfNeeded to check.
                if (!hex.method_25370()) hex.method_1852(toHex(es.color));
                // Render the hex input box
                hex.method_25394(graphics, mouseX, mouseY, class_310.method_1551().method_1534());
            }
            case STRING, ICON -> {
                if (es.editor == null) {
                    es.editor = new class_342(this.field_22793, x + 8, ey, fieldW, 18, class_2561.method_43470("value"));
                    // String and icon values allow up to 500 characters.
                    es.editor.method_1880(500);
                    if (es.type == EditorType.ICON) {
                        es.editor.method_47404(class_2561.method_43470("Click to browse textures..."));
                    } else {
                        es.editor.method_47404(class_2561.method_43470("Enter value..."));
                    }
                }
                class_342 ed = es.editor;
                // Same refill rule as the color box, taken from the stored string.
                if (!ed.method_25370()) ed.method_1852(es.string);
                // Render the text input box
                ed.method_25394(graphics, mouseX, mouseY, class_310.method_1551().method_1534());
                // For icon: add a button to open picker overlay
                iconFieldX = x + 8; iconFieldY = ey; iconFieldW = fieldW; iconFieldH = 18;
                if (es.type == EditorType.ICON) {
                    String txt = " Icon... ";
                    // The picker button is placed 8 px right of the field and sized from its text
                    // plus 8 px.
                    iconBtnX = x + 8 + fieldW + 8; iconBtnY = ey; iconBtnW = this.field_22793.method_1727(txt) + 8; iconBtnH = 18;
                    graphics.method_25294(iconBtnX, iconBtnY, iconBtnX + iconBtnW, iconBtnY + iconBtnH, 0xFF3A3A3A);
                    graphics.method_25303(this.field_22793, txt, iconBtnX + 4, iconBtnY + 5, 0xFFFFFFFF);
                }
            }
            case INT, DOUBLE -> {
                if (es.editor == null) {
                    // The number box is fixed at 160 px, leaving room for the - and + buttons at x
                    // + 172 and x + 196.
                    es.editor = new class_342(this.field_22793, x + 8, ey, 160, 18, class_2561.method_43470("number"));
                    es.editor.method_1880(50);
                    es.editor.method_47404(class_2561.method_43470("Enter number or use +/- buttons"));
                }
                class_342 ed = es.editor;
                if (!ed.method_25370()) ed.method_1852(es.string);
                // Render the number input box
                ed.method_25394(graphics, mouseX, mouseY, class_310.method_1551().method_1534());
                // +/- buttons
                minusX = x + 172; minusY = ey; minusW = 20; minusH = 18;
                plusX = x + 196; plusY = ey; plusW = 20; plusH = 18;
                graphics.method_25294(minusX, minusY, minusX + minusW, minusY + minusH, 0xFF3A3A3A);
                graphics.method_25303(this.field_22793, "-", minusX + 8, minusY + 5, 0xFFFFFFFF);
                graphics.method_25294(plusX, plusY, plusX + plusW, plusY + plusH, 0xFF3A3A3A);
                graphics.method_25303(this.field_22793, "+", plusX + 7, plusY + 5, 0xFFFFFFFF);
            }
        }

        // Show validation message if there's a warning
        ThemeValidator.ValidationResult validation = validationResults.get(selectedKey);
        // Results exist only for keys whose box has been built. ERROR level is drawn red, any
        // other issue amber.
        if (validation != null && validation.hasIssue()) {
            int valY = ey + 24;
            int color = validation.getLevel() == ThemeValidator.ValidationLevel.ERROR ? 0xFFFF4444 : 0xFFFFAA00;
            String icon = validation.getLevel() == ThemeValidator.ValidationLevel.ERROR ? "❌" : "⚠️";
            graphics.method_25303(this.field_22793, icon + " " + validation.getMessage(), x + 8, valY, color);
        }

        // Live-apply current edits with validation
        applyLiveIfNeeded();
    }

    /**
     * Steps INT values by 1 and DOUBLE values by 0.1, rounding the double through trimDouble. Text
     * that does not parse leaves the value unchanged. Example: "2.35" minus one step gives 2.25,
     * stored as "2.25"; "abc" stays "abc".
     */
    private void stepNumber(EditorState es, int dir) {
        try {
            if (es.type == EditorType.INT) {
                int v = Integer.parseInt(es.string.trim());
                v += dir;
                es.string = String.valueOf(v);
            } else {
                double v = Double.parseDouble(es.string.trim());
                v += 0.1 * dir;
                es.string = trimDouble(v);
            }
        } catch (Exception ignore) {}
    }

    /**
     * Runs on every frame that draws the editor panel, and after each programmatic change. For
     * each state with a built box, it validates the box text against the stored value and stores
     * the text only if valid. It then serializes all states and selectors, and only when that text
     * differs from the last applied one does it reparse it into QuestTheme.instance, clear the
     * theme cache and offer it to the undo history.
     */
    private void applyLiveIfNeeded() {
        // Apply all editor values to QuestTheme.instance when changed (with validation)
        for (Map.Entry<String, EditorState> e : editors.entrySet()) {
            String key = e.getKey();
            EditorState es = e.getValue();
            if (es.editor != null) {
                String newValue = es.editor.method_1882();
                // Colors are validated against the stored int; all other types against the stored
                // string.
                Object currentValue = es.type == EditorType.COLOR ? es.color : es.string;

                // Validate the new value
                ThemeValidator.ValidationResult validation = ThemeValidator.validate(key, newValue, currentValue);
                validationResults.put(key, validation);

                // Only apply if valid
                if (validation.isValid()) {
                    if (es.type == EditorType.COLOR) {
                        // Text that does not parse keeps the old color, so nothing is marked.
                        // Example: "#FF8800" becomes 0xFFFF8800, which differs from a stored
                        // 0xFF000000 and is tracked.
                        int newColor = parseColor(newValue, es.color);
                        if (newColor != es.color) {
                            es.color = newColor;
                            trackModified(key, newColor);
                        }
                    } else {
                        if (!newValue.equals(es.string)) {
                            es.string = newValue;
                            trackModified(key, newValue);
                        }
                    }
                }
            }
        }

        // Serialize current properties and apply immediately to QuestTheme.instance
        try {
            List<String> lines = serializeThemeLines();
            String themeString = String.join("\n", lines);
            if (!themeString.equals(lastAppliedTheme)) {
                lastAppliedTheme = themeString;

                // The parsed theme replaces the global instance outright rather than being merged
                // into it.
                QuestTheme.instance = ThemeLoader.parseTheme(lines);
                QuestTheme.instance.clearCache();

                // push to undo stack
                commitChangeIfNeeded(lines);
            }
        } catch (Throwable ignore) {}
    }

    /**
     * Marks a key modified when PropertyDescriptions has a default that is not equals() to the new
     * value; keys without a default are never marked. In either case the key moves to the front of
     * recentlyEdited, which then drops entries beyond MAX_RECENT.
     */
    private void trackModified(String key, Object newValue) {
        // Check if value differs from default
        Object defaultValue = PropertyDescriptions.getDefaultValue(key);
        if (defaultValue != null && !defaultValue.equals(newValue)) {
            modifiedProperties.add(key);
        } else {
            modifiedProperties.remove(key);
        }

        // Track recently edited
        recentlyEdited.remove(key);  // Remove if exists
        recentlyEdited.addFirst(key);  // Add to front
        while (recentlyEdited.size() > MAX_RECENT) {
            recentlyEdited.removeLast();
        }
    }

    /**
     * Pinned keys feed the Favorites tab, but that tab button only appears after the next
     * method_25426 run.
     */
    private void togglePin(String key) {
        if (pinnedProperties.contains(key)) {
            pinnedProperties.remove(key);
        } else {
            pinnedProperties.add(key);
        }
    }

    /**
     * Restores the default from PropertyDescriptions into the state and into its box if built,
     * then clears the modified mark and the validation result. Nothing happens when there is no
     * default. COLOR and INT change only for an Integer default and DOUBLE only for a Double one,
     * while STRING and ICON take any default through String.valueOf. The next frame's live apply
     * carries the reset into the theme.
     */
    private void resetToDefault(String key) {
        EditorState es = editors.get(key);
        if (es == null) return;

        Object defaultValue = PropertyDescriptions.getDefaultValue(key);
        if (defaultValue == null) return;

        // Reset based on type
        switch (es.type) {
            case COLOR -> {
                if (defaultValue instanceof Integer i) {
                    es.color = i;
                    if (es.editor != null) es.editor.method_1852(toHex(es.color));
                }
            }
            case STRING, ICON -> {
                es.string = String.valueOf(defaultValue);
                if (es.editor != null) es.editor.method_1852(es.string);
            }
            case INT -> {
                if (defaultValue instanceof Integer i) {
                    es.string = String.valueOf(i);
                    if (es.editor != null) es.editor.method_1852(es.string);
                }
            }
            case DOUBLE -> {
                if (defaultValue instanceof Double d) {
                    es.string = trimDouble(d);
                    if (es.editor != null) es.editor.method_1852(es.string);
                }
            }
        }

        modifiedProperties.remove(key);
        validationResults.remove(key);
    }

    // Theme file IO and parsing
    private void saveTheme() {
        // Writes config/questory/themes/<name>.txt, relative to the working directory, with a
        // comment header and the serialized lines. It then loads that file through ThemeLoader,
        // stores the name as customThemeName and saves the config. A blank name becomes
        // custom_theme; otherwise the name is trimmed and used as typed. Any failure is reported
        // as a message rather than thrown.
        try {
            String name = themeNameBox.method_1882().isBlank() ? "custom_theme" : themeNameBox.method_1882().trim();
            Path dir = Paths.get("config", "questory", "themes");
            Files.createDirectories(dir);
            Path out = dir.resolve(name + ".txt");
            List<String> lines = new ArrayList<>();
            lines.add("// Generated by Theme Editor");
            lines.addAll(serializeThemeLines());
            // Files.write with no options creates or truncates the file, so saving under an
            // existing name replaces it.
            Files.write(out, lines);
            if (field_22787 != null && field_22787.field_1724 != null) {
                field_22787.field_1724.method_43496(class_2561.method_43470("Saved theme: " + out.getFileName()));
            }
            // apply to runtime
            ThemeLoader.loadTheme(out);
            QuestoryConfig config = QuestoryConfig.getInstance();
            config.customThemeName = name;
            QuestoryConfig.save(Paths.get("config"));
        } catch (Exception e) {
            if (field_22787 != null && field_22787.field_1724 != null) {
                field_22787.field_1724.method_43496(class_2561.method_43470("Save failed: " + e.getMessage()));
            }
        }
    }

    /**
     * Writes an object with "name" and "properties", where every value is a JSON string from
     * valueToString, so colors appear as "#AARRGGBB" and numbers as text. Only the default section
     * is written; selector entries are not included. Unlike saveTheme, the name is not trimmed
     * before it becomes the file name.
     */
    private void exportJson() {
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            JsonObject root = new JsonObject();
            root.addProperty("name", themeNameBox.method_1882());
            JsonObject props = new JsonObject();
            for (String key : editors.keySet()) {
                props.add(key, toJsonPrimitive(editors.get(key)));
            }
            root.add("properties", props);
            Path dir = Paths.get("config", "questory", "themes");
            Files.createDirectories(dir);
            Path out = dir.resolve((themeNameBox.method_1882().isBlank() ? "custom_theme" : themeNameBox.method_1882()) + ".json");
            Files.writeString(out, gson.toJson(root));
            if (field_22787 != null && field_22787.field_1724 != null) {
                field_22787.field_1724.method_43496(class_2561.method_43470("Exported JSON: " + out.getFileName()));
            }
        } catch (Exception e) {
            if (field_22787 != null && field_22787.field_1724 != null) {
                field_22787.field_1724.method_43496(class_2561.method_43470("Export failed: " + e.getMessage()));
            }
        }
    }

    /**
     * Reads the first .json file in config/questory/themes in the order Files.list yields, which
     * the JDK leaves unspecified. It sets the name box from "name", and for each known key under
     * "properties" loads the value and drops the state's box. Unknown keys are skipped, a missing
     * directory or file returns quietly, and every exception is swallowed.
     */
    private void importJson() {
        try {
            Path dir = Paths.get("config", "questory", "themes");
            if (!Files.exists(dir)) return;
            Path chosen = null;
            try (var s = Files.list(dir)) {
                for (Path p : s.filter(f -> f.toString().endsWith(".json")).toList()) { chosen = p; break; }
            }
            if (chosen == null) return;
            String content = Files.readString(chosen);
            JsonObject root = new Gson().fromJson(content, JsonObject.class);
            if (root.has("name")) themeNameBox.method_1852(root.get("name").getAsString());
            if (root.has("properties")) {
                for (var e : root.getAsJsonObject("properties").entrySet()) {
                    EditorState es = editors.get(e.getKey());
                    if (es == null) continue;
                    fromJsonPrimitive(es, e.getValue());
                    // Dropping the box forces a rebuild from the imported value; otherwise the old
                    // box text would be validated and written back over it by the live apply.
                    es.editor = null;
                }
            }
            applyLiveIfNeeded();
        } catch (Exception ignore) {}
    }

    /**
     * Produces the text format that restoreSnapshot and ThemeLoader read. It starts with a "[*]"
     * section holding one "key: value" line per state in editors order, then adds one "[selector]"
     * section per entry with a non-blank selector, skipping blank values. Example: "[*]", "k:
     * #FF112233", "[sel]", "k2: 4".
     */
    private List<String> serializeThemeLines() {
        List<String> lines = new ArrayList<>();
        // Defaults
        lines.add("[*]");
        for (String key : editors.keySet()) {
            String v = valueToString(editors.get(key));
            // valueToString returns null only when a state's string is null, and such keys get no
            // line.
            if (v != null) lines.add(key + ": " + v);
        }
        // Selectors
        for (SelectorEntry se : selectorEntries) {
            if (se == null || se.selector == null || se.selector.isBlank()) continue;
            lines.add("[" + se.selector.trim() + "]");
            for (var kv : se.values.entrySet()) {
                if (kv.getValue() == null || kv.getValue().isBlank()) continue;
                lines.add(kv.getKey() + ": " + kv.getValue());
            }
        }
        return lines;
    }

    /**
     * Pushes the previous snapshot onto undoStack and clears redoStack when the theme text
     * changed. A change that arrives within 120 ms of the last commit is not pushed as its own
     * undo step; it only becomes the snapshot, joining the step before it. The first commit
     * pushes the empty initial snapshot, so undoing that far restores nothing into the editors
     * and clears the selectors.
     */
    private void commitChangeIfNeeded(List<String> lines) {
        try {
            String s = String.join("\n", lines);
            long now = System.currentTimeMillis();
            if (!s.equals(lastSnapshot)) {
                // Example: changes at 1000 ms, 1050 ms and 1300 ms. The first pushes the state
                // before it, the second only replaces lastSnapshot, and the third pushes the 1050
                // ms state, so the 1000 ms state gets no undo step of its own.
                if ((now - lastCommitMs) > 120) {
                    undoStack.push(lastSnapshot);
                    lastCommitMs = now;
                }
                // Any new change discards the redo history, including changes that are folded into
                // the current step.
                redoStack.clear();
                lastSnapshot = s;
            }
        } catch (Throwable ignore) {}
    }

    /**
     * Moves the current snapshot onto redoStack and restores the popped one. The live apply inside
     * restoreSnapshot then finds no change to commit when the restored text serializes
     * identically.
     */
    private void undo() {
        if (undoStack.isEmpty()) return;
        String prev = undoStack.pop();
        redoStack.push(lastSnapshot);
        restoreSnapshot(prev);
    }

    /**
     * Mirror of undo: moves the current snapshot onto undoStack and restores the popped redo
     * entry.
     */
    private void redo() {
        if (redoStack.isEmpty()) return;
        String next = redoStack.pop();
        undoStack.push(lastSnapshot);
        restoreSnapshot(next);
    }

    /**
     * Parses the snapshot format. Lines under "[*]" fill a default map, any other "[...]" header
     * starts a new selector entry, blank and "//" lines are skipped, and every remaining line is
     * split at its first colon. The selector list is rebuilt from scratch, but editor states
     * change only for keys found in the default section; the others keep their current values.
     */
    private void restoreSnapshot(String snap) {
        if (snap == null) snap = "";
        lastSnapshot = snap;
        List<String> lines = Arrays.asList(snap.split("\n"));
        // parse and apply into editors/selectors
        Map<String,String> def = new HashMap<>();
        selectorEntries.clear();
        Map<String,String> current = def;
        String currentSel = "*";
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("//")) continue;
            if (line.startsWith("[") && line.endsWith("]")) {
                // A second header with the same selector adds a separate entry instead of merging
                // with the first.
                currentSel = line.substring(1, line.length()-1);
                if ("*".equals(currentSel)) current = def; else {
                    SelectorEntry se = new SelectorEntry(); se.selector = currentSel; se.values = new HashMap<>(); selectorEntries.add(se);
                    current = se.values;
                }
                continue;
            }
            // The limit of 2 keeps any later colons inside the value; a line with no colon is
            // ignored.
            String[] parts = line.split(":", 2);
            if (parts.length != 2) continue;
            current.put(parts[0].trim(), parts[1].trim());
        }
        for (var e : editors.entrySet()) {
            String v = def.get(e.getKey());
            if (v == null) continue;
            if (e.getValue().type == EditorType.COLOR) e.getValue().color = parseColor(v, e.getValue().color);
            else e.getValue().string = v;
            e.getValue().editor = null; // rebuild on render
        }
        applyLiveIfNeeded();
    }

    /**
     * Passes SelectorEditorScreen this screen, the live selectorEntries list itself, a copy of the
     * key list in editors order, and a label lookup that falls back to the key.
     */
    private void openSelectors() {
        field_22787.method_1507(new SelectorEditorScreen(this, selectorEntries, new ArrayList<>(editors.keySet()), (k)-> labels.getOrDefault(k, k)));
    }

    // Undo/Redo stacks
    private final ArrayDeque<String> undoStack = new ArrayDeque<>();
    private final ArrayDeque<String> redoStack = new ArrayDeque<>();
    /**
     * Text of the state the history treats as current. Each applied serialization is compared
     * against it, and undo and redo push it onto the opposite stack.
     */
    private String lastSnapshot = "";
    /**
     * Time of the last pushed step. Starting at 0 guarantees that the first change is pushed.
     */
    private long lastCommitMs = 0;

    // Registry and editor state
    private void buildEditorsFromRegistry() {
        // Reflects over the public fields of ThemeProperties, reading each with get(null). It
        // creates a state for each color, int, double, icon or string property in the order
        // getFields returns and skips other values. The same pass records the label, the category
        // and the property object for later use by applyThemeToEditors. Any throwable ends the
        // scan, keeping whatever was built so far.
        try {
            Class<?> cls = ThemeProperties.class;
            for (Field f : cls.getFields()) {
                Object o = f.get(null);
                if (!(o instanceof ThemeProperty<?> tp)) continue;
                String key = tp.getName();
                String label = toLabel(key);
                propertiesByKey.put(key, tp);
                EditorState es;
                if (o instanceof ColorProperty cp) {
                    // Initial values come from each property's get(), formatted the way the states
                    // store them.
                    es = EditorState.color(key, cp.get().intValue());
                } else if (o instanceof IntProperty ip) {
                    es = EditorState.number(key, String.valueOf(ip.get()), EditorType.INT);
                } else if (o instanceof DoubleProperty dp) {
                    es = EditorState.number(key, trimDouble(dp.get()), EditorType.DOUBLE);
                } else if (o instanceof IconProperty ic) {
                    IconProperty.IconData d = ic.get();
                    // A null icon becomes an empty string; otherwise IconData.toString() is the
                    // stored text.
                    es = EditorState.text(key, d == null ? "" : d.toString(), EditorType.ICON);
                } else if (o instanceof StringProperty sp) {
                    es = EditorState.text(key, sp.get(), EditorType.STRING);
                } else {
                    continue;
                }
                editors.put(key, es);
                labels.put(key, label);
                categories.put(key, categorize(key, o));
            }
        } catch (Throwable ignore) {}
    }

    /**
     * Favorites and Recent come first, and only while non-empty. Each distinct category follows in
     * the order its first key appears in editors, and keys without a category count as "Other".
     */
    private List<String> getAllCategories() {
        List<String> result = new ArrayList<>();
        if (!pinnedProperties.isEmpty()) result.add("⭐ Favorites");
        if (!recentlyEdited.isEmpty()) result.add("🕒 Recent");
        // Add regular categories
        Set<String> set = new LinkedHashSet<>();
        for (String k : editors.keySet()) set.add(categories.getOrDefault(k, "Other"));
        result.addAll(set);
        return result;
    }

    /**
     * Favorites lists pinned keys in the set's iteration order, Recent lists them most recent
     * first, and every other tab lists its keys in editors order. A non-empty query, trimmed and
     * lower-cased, keeps keys whose label or raw key contains it anywhere.
     */
    private List<String> filteredKeys() {
        String q = searchBox == null ? "" : searchBox.method_1882().trim().toLowerCase();
        List<String> all = new ArrayList<>();
        if (activeCategory.equals("⭐ Favorites")) {
            all.addAll(pinnedProperties);
        } else if (activeCategory.equals("🕒 Recent")) {
            all.addAll(recentlyEdited);
        } else {
            for (String k : editors.keySet()) {
                if (!categories.getOrDefault(k, "").equals(activeCategory)) continue;
                all.add(k);
            }
        }
        if (q.isEmpty()) return all;
        List<String> out = new ArrayList<>();
        for (String k : all) {
            if (labels.get(k).toLowerCase().contains(q) || k.toLowerCase().contains(q)) out.add(k);
        }
        return out;
    }

    /**
     * Estimates the row count from tabCount, assuming 112 px per tab across the width minus
     * padding and 22 px per row. Example: width 500 gives 488 / 112 = 4 tabs per row, so 6 tabs
     * need 2 rows, 44 px. The floor of one tab per row prevents division by zero on very narrow
     * screens.
     */
    private int calcTabsHeight() {
        int perRow = Math.max(1, (this.field_22789 - PAD * 2) / 112);
        int rows = (tabCount + perRow - 1) / perRow;
        return rows * 22;
    }

    /**
     * Prefers a non-empty metadata display name. Otherwise it capitalizes each
     * underscore-separated part, skips empty parts and joins them with spaces: "quest__icon_size"
     * becomes "Quest Icon Size".
     */
    private String toLabel(String key) {
        // Try to get display name from metadata first
        if (PropertyDescriptions.has(key)) {
            PropertyMetadata meta = PropertyDescriptions.get(key);
            if (meta.getDisplayName() != null && !meta.getDisplayName().isEmpty()) {
                return meta.getDisplayName();
            }
        }

        // Fall back to automatic generation
        String[] parts = key.split("_");
        StringBuilder b = new StringBuilder();
        for (String p : parts) {
            if (p.isEmpty()) continue;
            b.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1)).append(" ");
        }
        return b.toString().trim();
    }

    /**
     * A non-empty metadata category wins. Otherwise the first matching rule decides, so a color
     * whose key contains "dependency_line" or "background" goes to those tabs rather than Colors,
     * and an icon whose key contains "quest" goes to Icons.
     */
    private String categorize(String key, Object prop) {
        // Try to get category from metadata first
        if (PropertyDescriptions.has(key)) {
            PropertyMetadata meta = PropertyDescriptions.get(key);
            if (meta.getCategory() != null && !meta.getCategory().isEmpty()) {
                return meta.getCategory();
            }
        }

        // Fall back to automatic categorization
        if (key.contains("dependency_line")) return "Dependency Lines";
        if (key.contains("background")) return "Background";
        if (prop instanceof IconProperty) return "Icons";
        if (prop instanceof ColorProperty) return "Colors";
        if (key.contains("quest") || key.contains("widget") || key.contains("spacing") || key.contains("pinned")) return "Quest Appearance";
        if (key.contains("animation") || key.contains("pulse")) return "Animation";
        return "Other";
    }

    /**
     * Rounds to four decimals with Locale.ROOT, so the separator is '.', then strips trailing
     * zeros and a bare trailing point. Examples: 1.5 gives "1.5000", then "1.5"; 2.0 gives "2";
     * 0.12345 gives "0.1235".
     */
    private static String trimDouble(double d) {
        String s = String.format(Locale.ROOT, "%.4f", d);
        while (s.contains(".") && (s.endsWith("0") || s.endsWith(".")) ) { s = s.substring(0, s.length()-1); }
        return s.isEmpty() ? "0" : s;
    }

    /**
     * Accepts an optional "#" or "0x" prefix followed by hex digits, and six or fewer digits get
     * full alpha added. Examples: "#FF8800" gives 0xFFFF8800, "80FF8800" keeps alpha 0x80, and
     * "zz" or null returns def. Digits beyond eight keep only their low 32 bits after the int
     * cast.
     */
    private static int parseColor(String s, int def) {
        try {
            if (s == null) return def;
            String t = s.trim();
            if (t.startsWith("#")) t = t.substring(1);
            if (t.startsWith("0x") || t.startsWith("0X")) t = t.substring(2);
            long v = Long.parseUnsignedLong(t, 16); // supports 6 or 8 hex digits
            if (t.length() <= 6) v |= 0xFF000000L; // assume full alpha if missing
            return (int) v;
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Always eight uppercase digits with alpha first, e.g. 0xFF00AA11 becomes "#FF00AA11";
     * parseColor reads this back to the same value.
     */
    private static String toHex(int argb) {
        return String.format("#%08X", argb);
    }

    /**
     * Colors are formatted as hex; every other type is already stored as text and returned as is.
     */
    private static String valueToString(EditorState es) {
        return switch (es.type) {
            case COLOR -> toHex(es.color);
            case STRING, ICON -> es.string;
            case INT, DOUBLE -> es.string;
        };
    }

    /**
     * Every value becomes a JSON string, numbers included.
     */
    private static JsonElement toJsonPrimitive(EditorState es) {
        Gson gson = new Gson();
        return gson.toJsonTree(valueToString(es));
    }

    /**
     * A JSON null or missing value leaves the state unchanged. Colors go through parseColor and
     * keep the old color on bad text; other types take the string as is.
     */
    private static void fromJsonPrimitive(EditorState es, JsonElement el) {
        if (el == null || el.isJsonNull()) return;
        if (es.type == EditorType.COLOR) {
            es.color = parseColor(el.getAsString(), es.color);
        } else {
            es.string = el.getAsString();
        }
    }

    /**
     * Chooses the editor widgets, whether the +/- buttons appear, and where the value is stored:
     * COLOR in color, all others in string.
     */
    private enum EditorType { COLOR, STRING, ICON, INT, DOUBLE }

    /**
     * Model for one property: COLOR uses color and every other type uses string. editor is the
     * text box, built lazily by renderSelectedEditor and set to null wherever the value is
     * replaced from outside, so the next render rebuilds it from the stored value.
     */
    private static class EditorState {
        final String key; final EditorType type; class_342 editor; int color; String string;
        static EditorState color(String key, int argb){ EditorState e = new EditorState(key, EditorType.COLOR); e.color=argb; return e; }
        /**
         * A null initial string is stored as empty.
         */
        static EditorState text(String key, String s, EditorType t){ EditorState e = new EditorState(key, t); e.string = s==null?"":s; return e; }
        static EditorState number(String key, String s, EditorType t){ return text(key, s, t); }
        EditorState(String key, EditorType t){ this.key=key; this.type=t; }
    }

    /**
     * Property objects from the registry scan, used by applyThemeToEditors to read values back
     * after a preset replaces the theme.
     */
    private final Map<String, ThemeProperty<?>> propertiesByKey = new HashMap<>();
    /**
     * Selector sections written after the defaults. This list is shared by reference with
     * SelectorEditorScreen and rebuilt by restoreSnapshot.
     */
    private final List<SelectorEntry> selectorEntries = new ArrayList<>();

    /**
     * One "[selector]" section: its selector text and key-to-value text pairs, written as they are
     * by serializeThemeLines.
     */
    public static class SelectorEntry {
        public String selector;
        public Map<String,String> values;
    }

    /**
     * Returns to the parent screen without saving.
     */
    @Override
    public void method_25419() {
        if (field_22787 != null) field_22787.method_1507(parent);
    }

    /**
     * Loaded in this order from questory:presets/<name>.txt, wrapping around after the last one.
     */
    private static final String[] PRESETS = new String[]{"dark", "light", "ftb_like", "minimal"};

    /**
     * Loads the next preset resource as UTF-8 lines, parses it, pushes it into the editors through
     * applyThemeToEditors and sets the name box to the preset name. A missing resource or any
     * exception only produces a message. presetIndex has already advanced by then, so the next
     * click tries the following preset.
     */
    private void cyclePreset() {
        try {
            String name = PRESETS[presetIndex];
            presetIndex = (presetIndex + 1) % PRESETS.length;
            var location = new class_2960("questory", "presets/" + name + ".txt");
            var resourceManager = class_310.method_1551().method_1478();
            var resource = resourceManager.method_14486(location);
            if (resource.isPresent()) {
                List<String> lines;
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(resource.get().method_14482(), StandardCharsets.UTF_8))) {
                    lines = reader.lines().toList();
                }
                QuestTheme theme = ThemeLoader.parseTheme(lines);
                applyThemeToEditors(theme);
                themeNameBox.method_1852(name);
                if (field_22787 != null && field_22787.field_1724 != null) {
                    field_22787.field_1724.method_43496(class_2561.method_43470("Loaded preset: " + name));
                }
            } else {
                if (field_22787 != null && field_22787.field_1724 != null) {
                    field_22787.field_1724.method_43496(class_2561.method_43470("Preset not found: " + name));
                }
            }
        } catch (Exception e) {
            if (field_22787 != null && field_22787.field_1724 != null) {
                field_22787.field_1724.method_43496(class_2561.method_43470("Preset load failed: " + e.getMessage()));
            }
        }
    }

    /**
     * Installs the given theme as QuestTheme.instance first, then reads each registered property's
     * get() into its state in the constructor's formats. It drops every box so each is rebuilt,
     * and runs the live apply to serialize and commit the result.
     */
    private void applyThemeToEditors(QuestTheme theme) {
        // set QuestTheme.instance, and sync editor states
        QuestTheme.instance = theme;
        QuestTheme.instance.clearCache();
        for (var e : editors.entrySet()) {
            String key = e.getKey();
            EditorState es = e.getValue();
            ThemeProperty<?> prop = propertiesByKey.get(key);
            if (prop instanceof ColorProperty cp) {
                es.color = cp.get();
            } else if (prop instanceof IntProperty ip) {
                es.string = String.valueOf(ip.get());
            } else if (prop instanceof DoubleProperty dp) {
                es.string = trimDouble(dp.get());
            } else if (prop instanceof IconProperty ic) {
                IconProperty.IconData d = ic.get();
                es.string = d == null ? "" : d.toString();
            } else if (prop instanceof StringProperty sp) {
                es.string = sp.get();
            }
            // rebuild editor fields
            es.editor = null;
        }
        applyLiveIfNeeded();
    }

    /**
     * The callback stores the picked ARGB value, drops the box so its hex text is rebuilt from
     * that value, and applies the change live.
     */
    private void openColorPicker(EditorState es) {
        field_22787.method_1507(new ColorPickerScreen(this, es.color, c -> {
            es.color = c;
            es.editor = null; // force recreate
            applyLiveIfNeeded();
        }));
    }

    /**
     * The callback stores the chosen icon text, records it in the shared recent list (a null or
     * blank result is not recorded) and applies the change live.
     */
    private void openIconPicker(EditorState es) {
        field_22787.method_1507(new IconPickerScreen(this, es.string, result -> {
            es.string = result;
            es.editor = null; // rebuild next render
            addRecentIcon(result);
            applyLiveIfNeeded();
        }));
    }
}
