/*
 * Provides a two-pane editor screen for chapters. A sidebar lists the chapters from
 * ClientQuestManager, filtered by a search box and sorted by title. A content area shows one of
 * five tab panels, all of which edit one working chapter. The active panel copies fields in from
 * that chapter when it becomes active, and writes them back when it is left, when another chapter
 * is picked, when a new one is made, before saving and before re-initialisation. Saving turns the
 * chapter into pretty-printed JSON and sends it to the server. Clicks and scrolls go first to the
 * sidebar list, then to the active panel, then to the superclass.
 */
package org.braretec.questory.client.gui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.braretec.questory.client.ClientQuestManager;
import org.braretec.questory.client.UiScaleUtil;
import org.braretec.questory.network.ChapterDataUpdateRequestPacket;
import org.braretec.questory.network.NetworkManager;
import org.braretec.questory.quest.ChapterData;

public class ChapterArtEditorScreen extends class_437 {
    /**
     * Pretty printing means the payload sent on save is indented, multi-line JSON text.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final class_437 parent;

    /**
     * Layout constants in pixels, shared by init, render and the mouse handlers. The list bounds
     * and content-area bounds are recomputed from them in several methods, so a change here moves
     * every copy together.
     */
    private static final int SIDEBAR_W = 240;
    private static final int TAB_H = 24;
    private static final int HEADER_H = 32;
    private static final int FOOTER_H = 36;
    private static final int PAD = 8;

    private enum Tab { GENERAL, DEFAULTS, IMAGES, QUEST_LINKS, PREVIEW }
    /**
     * Selects which panel is drawn and receives input. The save and load methods also dispatch on
     * it, so it must still name the old tab while that tab's fields are written back.
     */
    private Tab activeTab = Tab.GENERAL;

    private class_342 searchBox;
    /**
     * Rebuilt from scratch on every frame by renderChapterList, so it always reflects the current
     * search text and chapter set.
     */
    private List<ChapterData> filtered = new ArrayList<>();
    /**
     * Index into filtered of the first visible row, clamped on each render to the range 0 to size
     * minus visible rows.
     */
    private int listScroll = 0;

    /**
     * The chapter the panels read from and write into; null only before the first init picks or
     * creates one.
     */
    private ChapterData workingChapter;
    private String originalId;

    // Tab panels
    private ChapterGeneralTabPanel generalTab;
    private ChapterDefaultsTabPanel defaultsTab;
    private ChapterImagesTabPanel imagesTab;
    private ChapterLinksTabPanel linksTab;
    private ChapterPreviewTabPanel previewTab;

    private class_4185 tabGeneralBtn, tabDefaultsBtn, tabImagesBtn, tabLinksBtn, tabPreviewBtn;
    private class_4185 newBtn, saveBtn, closeBtn;

    public ChapterArtEditorScreen(class_437 parent) {
        super(class_2561.method_43470("Chapter Art Editor"));
        this.parent = parent;
    }

    public class_327 getFont() {
        return this.field_22793;
    }

    public class_310 getMinecraft() {
        return this.field_22787;
    }

    @Override
    public void method_25410(class_310 minecraft, int width, int height) {
        // Init builds new, empty tab panels, so what is typed in the open tab is written back first.
        saveCurrentTabToChapter();
        super.method_25410(minecraft, width, height);
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        UiScaleUtil.warnIfEditorScaleNotOne(this, "chapter_editor");

        // Search box
        searchBox = new class_342(field_22793, PAD, PAD, SIDEBAR_W - 16, 18, class_2561.method_43470("Search"));
        searchBox.method_47404(class_2561.method_43470("Search chapters..."));
        method_37063(searchBox);

        // Tab buttons in the content header area
        int tabX = SIDEBAR_W + PAD;
        int tabY = PAD;
        int tabW = 85;
        tabGeneralBtn = method_37063(class_4185.method_46430(class_2561.method_43470("General"),
                b -> switchTab(Tab.GENERAL)).method_46434(tabX, tabY, tabW, TAB_H - 2).method_46431());
        tabX += tabW + 2;
        tabDefaultsBtn = method_37063(class_4185.method_46430(class_2561.method_43470("Defaults"),
                b -> switchTab(Tab.DEFAULTS)).method_46434(tabX, tabY, tabW, TAB_H - 2).method_46431());
        tabX += tabW + 2;
        tabImagesBtn = method_37063(class_4185.method_46430(class_2561.method_43470("Images"),
                b -> switchTab(Tab.IMAGES)).method_46434(tabX, tabY, tabW, TAB_H - 2).method_46431());
        tabX += tabW + 2;
        tabLinksBtn = method_37063(class_4185.method_46430(class_2561.method_43470("Quest Links"),
                b -> switchTab(Tab.QUEST_LINKS)).method_46434(tabX, tabY, tabW + 20, TAB_H - 2).method_46431());
        tabX += tabW + 22;
        tabPreviewBtn = method_37063(class_4185.method_46430(class_2561.method_43470("Preview"),
                b -> switchTab(Tab.PREVIEW)).method_46434(tabX, tabY, tabW, TAB_H - 2).method_46431());

        // Footer buttons
        int footerY = this.field_22790 - FOOTER_H + PAD;
        int btnX = SIDEBAR_W + PAD;
        newBtn = method_37063(class_4185.method_46430(class_2561.method_43470("New"), b -> createNew())
                .method_46434(btnX, footerY, 60, 20).method_46431());
        btnX += 64;
        saveBtn = method_37063(class_4185.method_46430(class_2561.method_43470("Save"), b -> save())
                .method_46434(btnX, footerY, 60, 20).method_46431());
        closeBtn = method_37063(class_4185.method_46430(class_2561.method_43470("Close"), b -> this.field_22787.method_1507(parent))
                .method_46434(this.field_22789 - PAD - 60, footerY, 60, 20).method_46431());

        // Init tab panels
        initTabPanels();

        reloadChapterList();
        // On re-init the existing working chapter is kept and only the fresh panel is refilled. On
        // first open, the first sorted chapter is selected, or a new chapter is made if none
        // exist.
        if (workingChapter != null) {
            loadTabFromChapter();
        } else if (!filtered.isEmpty()) {
            selectChapter(filtered.get(0));
        } else {
            createNew();
        }
    }

    private void initTabPanels() {
        // With a 240 px sidebar this gives contentX 248, contentY 40, width minus 256 and height
        // minus 84. All five panels share these bounds, and render must use the same formula.
        int contentX = SIDEBAR_W + PAD;
        int contentY = HEADER_H + PAD;
        int contentW = this.field_22789 - contentX - PAD;
        int contentH = this.field_22790 - contentY - FOOTER_H - PAD;

        generalTab = new ChapterGeneralTabPanel(this, contentX, contentY, contentW, contentH);
        defaultsTab = new ChapterDefaultsTabPanel(this, contentX, contentY, contentW, contentH);
        imagesTab = new ChapterImagesTabPanel(this, contentX, contentY, contentW, contentH);
        linksTab = new ChapterLinksTabPanel(this, contentX, contentY, contentW, contentH);
        previewTab = new ChapterPreviewTabPanel(this, contentX, contentY, contentW, contentH);
    }

    private void switchTab(Tab tab) {
        // Clicking the already active tab does nothing, so its fields are neither written back nor
        // reloaded.
        if (activeTab == tab) return;
        // Must run before activeTab changes, because saveCurrentTabToChapter writes from whichever
        // panel activeTab names.
        saveCurrentTabToChapter();
        activeTab = tab;
        loadTabFromChapter();
    }

    private void saveCurrentTabToChapter() {
        if (workingChapter == null) return;
        switch (activeTab) {
            case GENERAL -> generalTab.saveToChapter(workingChapter);
            case DEFAULTS -> defaultsTab.saveToChapter(workingChapter);
            case IMAGES -> imagesTab.saveToChapter(workingChapter);
            case QUEST_LINKS -> linksTab.saveToChapter(workingChapter);
            case PREVIEW -> { /* nothing to save */ }
        }
    }

    private void loadTabFromChapter() {
        if (workingChapter == null) return;
        switch (activeTab) {
            case GENERAL -> generalTab.loadFromChapter(workingChapter);
            case DEFAULTS -> defaultsTab.loadFromChapter(workingChapter);
            case IMAGES -> imagesTab.loadFromChapter(workingChapter);
            case QUEST_LINKS -> linksTab.loadFromChapter(workingChapter);
            case PREVIEW -> previewTab.loadFromChapter(workingChapter);
        }
    }

    private void reloadChapterList() {
        String query = searchBox.method_1882().trim().toLowerCase();
        // The new list holds the same chapter references, so sorting it leaves the manager's
        // collection in its original order.
        List<ChapterData> all = new ArrayList<>(ClientQuestManager.getInstance().getAllChapters());
        all.sort((a, b) -> a.getTitle().compareToIgnoreCase(b.getTitle()));
        if (query.isEmpty()) {
            filtered = all;
        } else {
            filtered = all.stream()
                    .filter(ch -> ch.getId().toLowerCase().contains(query) ||
                            ch.getTitle().toLowerCase().contains(query))
                    .collect(Collectors.toList());
        }
    }

    private void selectChapter(ChapterData chapter) {
        // Pending edits go into the previously selected chapter before the reference switches. The
        // chosen list element itself then becomes the object the panels edit.
        saveCurrentTabToChapter();
        workingChapter = chapter;
        originalId = chapter.getId();
        loadTabFromChapter();
    }

    private void createNew() {
        saveCurrentTabToChapter();
        // The id is "chapter_" followed by the current time in milliseconds. This chapter is not
        // in the list until the manager holds it, so no row is highlighted for it.
        workingChapter = new ChapterData("chapter_" + System.currentTimeMillis(), "New Chapter");
        originalId = null;
        // Set after the earlier save call, so the old tab's edits reach the old chapter before the
        // view returns to General.
        activeTab = Tab.GENERAL;
        loadTabFromChapter();
    }

    private void save() {
        if (workingChapter == null) return;
        // The open tab is flushed first so the JSON includes edits not yet written back by a tab
        // switch.
        saveCurrentTabToChapter();
        try {
            JsonObject json = workingChapter.toJson();
            String payload = GSON.toJson(json);
            NetworkManager.sendToServer(new ChapterDataUpdateRequestPacket(payload));
            if (this.field_22787 != null && this.field_22787.field_1724 != null) {
                this.field_22787.field_1724.method_43496(class_2561.method_43470("§aChapter saved successfully"));
            }
            originalId = workingChapter.getId();
        } catch (Exception e) {
            if (this.field_22787 != null && this.field_22787.field_1724 != null) {
                this.field_22787.field_1724.method_43496(class_2561.method_43470("§cSave failed: " + e.getMessage()));
            }
        }
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        this.method_25420(g);

        // Sidebar background
        g.method_25294(0, 0, SIDEBAR_W, this.field_22790, 0xD0101010);
        int listTop = HEADER_H;
        int listBottom = this.field_22790 - PAD;
        g.method_25294(PAD, listTop, SIDEBAR_W - PAD, listBottom, 0xE0202020);

        // Chapter list (inline)
        renderChapterList(g, mouseX, mouseY);

        // Content area background
        int contentX = SIDEBAR_W + PAD;
        int contentY = HEADER_H + PAD;
        int contentW = this.field_22789 - contentX - PAD;
        int contentH = this.field_22790 - contentY - FOOTER_H - PAD;
        g.method_25294(contentX, contentY, contentX + contentW, contentY + contentH, 0xE0181818);

        // Render active tab
        renderActiveTab(g, mouseX, mouseY, partialTick);

        // The superclass pass runs after the panels, so whatever it draws lands on top of them.
        super.method_25394(g, mouseX, mouseY, partialTick);
        g.method_27535(field_22793, field_22785, SIDEBAR_W + PAD, -4, 0xFFFFFFFF);
    }

    private void renderChapterList(class_332 g, int mouseX, int mouseY) {
        // Refiltering here, once per frame, is what makes the list follow the search box as the
        // user types.
        reloadChapterList();
        int listX = PAD;
        int listTop = HEADER_H;
        int listW = SIDEBAR_W - PAD * 2;
        int listBottom = this.field_22790 - PAD;
        int lineH = 16;

        g.method_44379(listX, listTop, listX + listW, listBottom);
        // For example, a height of 240 gives a list from y 32 to 232, so 200 / 16 = 12 rows. With
        // 20 matches, listScroll is then capped at 8.
        int maxLines = Math.max(1, (listBottom - listTop) / lineH);
        listScroll = Math.max(0, Math.min(listScroll, Math.max(0, filtered.size() - maxLines)));

        for (int i = 0; i < Math.min(maxLines, filtered.size() - listScroll); i++) {
            int idx = listScroll + i;
            ChapterData ch = filtered.get(idx);
            int y = listTop + 2 + i * lineH;
            // Highlighting compares ids, not references, so the row stays marked after a save when
            // it refers to a chapter with the same id.
            boolean selected = workingChapter != null && workingChapter.getId().equals(ch.getId());
            boolean hover = mouseX >= listX && mouseX <= listX + listW && mouseY >= y && mouseY < y + lineH;
            if (selected) g.method_25294(listX, y - 1, listX + listW, y + lineH - 1, 0xFF3A5A7A);
            else if (hover) g.method_25294(listX, y - 1, listX + listW, y + lineH - 1, 0xFF2A2A2A);
            String label = ch.getTitle();
            // The list is 224 px wide. Titles wider than 220 px are cut to 214 px before the
            // ellipsis, so the text with "..." still fits.
            if (field_22793.method_1727(label) > listW - 4) {
                label = field_22793.method_27523(label, listW - 10) + "...";
            }
            g.method_25303(field_22793, label, listX + 2, y, 0xFFFFFFFF);
        }
        g.method_44380();
    }

    private void renderActiveTab(class_332 g, int mouseX, int mouseY, float partialTick) {
        switch (activeTab) {
            case GENERAL -> generalTab.render(g, mouseX, mouseY, partialTick);
            case DEFAULTS -> defaultsTab.render(g, mouseX, mouseY, partialTick);
            case IMAGES -> imagesTab.render(g, mouseX, mouseY, partialTick);
            case QUEST_LINKS -> linksTab.render(g, mouseX, mouseY, partialTick);
            case PREVIEW -> previewTab.render(g, mouseX, mouseY, partialTick);
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // List selection
        int listX = PAD;
        int listTop = HEADER_H;
        int listW = SIDEBAR_W - PAD * 2;
        int listBottom = this.field_22790 - PAD;
        int lineH = 16;
        if (mouseX >= listX && mouseX <= listX + listW && mouseY >= listTop && mouseY < listBottom) {
            // Rows start 2 px below listTop, so relY is -2 or -1 in that gap. Integer division
            // truncates those to 0, mapping the gap to the first visible row.
            int relY = (int) mouseY - listTop - 2;
            int index = listScroll + relY / lineH;
            // Clicks below the last row fall through to the active panel and then to the
            // superclass.
            if (index >= 0 && index < filtered.size()) {
                selectChapter(filtered.get(index));
                return true;
            }
        }

        // Delegate to active tab panel
        boolean tabHandled = switch (activeTab) {
            case GENERAL -> generalTab.mouseClicked(mouseX, mouseY, button);
            case DEFAULTS -> defaultsTab.mouseClicked(mouseX, mouseY, button);
            case IMAGES -> imagesTab.mouseClicked(mouseX, mouseY, button);
            case QUEST_LINKS -> linksTab.mouseClicked(mouseX, mouseY, button);
            case PREVIEW -> previewTab.mouseClicked(mouseX, mouseY, button);
        };
        if (tabHandled) return true;

        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double delta) {
        int listX = PAD;
        int listTop = HEADER_H;
        int listW = SIDEBAR_W - PAD * 2;
        int listBottom = this.field_22790 - PAD;
        if (mouseX >= listX && mouseX <= listX + listW && mouseY >= listTop && mouseY < listBottom) {
            // Each notch moves exactly three rows whatever the size of delta; a positive delta
            // scrolls toward the top. Only the lower bound is applied here, and the next render
            // clamps the upper bound.
            listScroll = (int) Math.max(0, listScroll - Math.signum(delta) * 3);
            return true;
        }

        // Delegate to active tab panel
        boolean tabHandled = switch (activeTab) {
            case GENERAL -> generalTab.mouseScrolled(mouseX, mouseY, delta);
            case DEFAULTS -> defaultsTab.mouseScrolled(mouseX, mouseY, delta);
            case IMAGES -> imagesTab.mouseScrolled(mouseX, mouseY, delta);
            case QUEST_LINKS -> linksTab.mouseScrolled(mouseX, mouseY, delta);
            case PREVIEW -> previewTab.mouseScrolled(mouseX, mouseY, delta);
        };
        if (tabHandled) return true;

        return super.method_25401(mouseX, mouseY, delta);
    }
}
