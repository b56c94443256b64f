/*
 * Lists the chapter's quest links as clickable rows, with Add, Edit and Remove buttons along the
 * bottom edge. loadFromChapter must run before render or a click, because both read the chapter it
 * stores. The list being edited is the chapter's own, so changes land on it at once and
 * saveToChapter has nothing to do. Add and Edit switch to a QuestLinkEditorScreen, whose callback
 * writes into that list and shows the parent screen again.
 */
package org.braretec.questory.client.gui;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;

import org.braretec.questory.client.ClientQuestManager;
import org.braretec.questory.quest.ChapterData;
import org.braretec.questory.quest.Quest;
import org.braretec.questory.quest.QuestLink;

/**
 * Chapter editor Quest Links tab: quests of other chapters shown on this one. Links are edited on the
 * chapter directly through QuestLinkEditorScreen, so there is nothing left to save.
 */
public class ChapterLinksTabPanel {
    private final ChapterArtEditorScreen screen;
    private final int x, y, w, h;
    private final class_4185 addBtn, editBtn, removeBtn;
    private ChapterData chapter;
    /**
     * Row index into the chapter's link list, or -1 for none. It is reset on every load and after
     * a removal, so it never points past a shortened list.
     */
    private int selectedIndex = -1;

    public ChapterLinksTabPanel(ChapterArtEditorScreen screen, int x, int y, int w, int h) {
        this.screen = screen;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        addBtn = class_4185.method_46430(class_2561.method_43470("+ Add"), b -> openEditor(-1))
                .method_46434(x + 12, y + h - 28, 60, 20).method_46431();
        editBtn = class_4185.method_46430(class_2561.method_43470("Edit"), b -> openEditor(selectedIndex))
                .method_46434(x + 76, y + h - 28, 60, 20).method_46431();
        removeBtn = class_4185.method_46430(class_2561.method_43470("Remove"), b -> {
            chapter.getQuestLinks().remove(selectedIndex);
            selectedIndex = -1;
        }).method_46434(x + 140, y + h - 28, 70, 20).method_46431();
    }

    /** index -1 adds a new link. The editor screen does not leave on save, so the callback returns here. */
    private void openEditor(int index) {
        List<QuestLink> links = chapter.getQuestLinks();
        // A new link starts with an empty quest id at 0,0. An edit hands over the existing entry,
        // and the callback later replaces it at the same index.
        QuestLink link = index < 0 ? new QuestLink("", 0, 0) : links.get(index);
        screen.getMinecraft().method_1507(new QuestLinkEditorScreen(screen, link, updated -> {
            if (index < 0) links.add(updated);
            else links.set(index, updated);
            screen.getMinecraft().method_1507(screen);
        }));
    }

    public void loadFromChapter(ChapterData chapter) {
        this.chapter = chapter;
        selectedIndex = -1;
    }

    public void saveToChapter(ChapterData chapter) {
    }

    public void render(class_332 g, int mouseX, int mouseY, float partialTick) {
        if (chapter == null) return;
        List<QuestLink> links = chapter.getQuestLinks();
        g.method_25303(screen.getFont(), "§lQuest Links (" + links.size() + ")", x + 12, y + 12, 0xFFFFFFAA);
        // Rows are clipped to the band between the header and the buttons. They do not scroll, so
        // rows below that band are cut off.
        g.method_44379(x, y + 24, x + w, y + h - 32);
        for (int i = 0; i < links.size(); i++) {
            QuestLink link = links.get(i);
            Quest q = ClientQuestManager.getInstance().getQuest(link.getLinkedQuestId());
            // Each row sits 14 px below the previous one. The highlight spans ry-2 to ry+12, which
            // is exactly the band that mouseClicked maps back to index i.
            int ry = y + 26 + i * 14;
            if (i == selectedIndex) g.method_25294(x + 10, ry - 2, x + w - 10, ry + 12, 0xFF3A5A7A);
            g.method_25303(screen.getFont(), (q != null ? q.getTitle() : "§c" + link.getLinkedQuestId()) + " §7@ " + link.getX()
                    + "," + link.getY() + " " + link.getShape() + " x" + link.getSize(), x + 14, ry, 0xFFFFFFFF);
        }
        g.method_44380();
        // Both buttons take this flag from the selection every frame, so they follow it after
        // loads, removals and clicks.
        editBtn.field_22763 = removeBtn.field_22763 = selectedIndex >= 0;
        for (class_4185 b : List.of(addBtn, editBtn, removeBtn)) b.method_25394(g, mouseX, mouseY, partialTick);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (class_4185 b : List.of(addBtn, editBtn, removeBtn)) if (b.method_25402(mouseX, mouseY, button)) return true;
        // This inverts the row layout: with mouseY at y+53, (53-24)/14 is about 2.07, giving index
        // 2. The bounds check below rejects points above the list and indexes past its end.
        int index = (int) Math.floor((mouseY - y - 24) / 14);
        if (mouseX >= x && mouseX <= x + w && mouseY >= y + 24 && mouseY < y + h - 32 && index < chapter.getQuestLinks().size()) {
            // Clicking the selected row again clears the selection.
            selectedIndex = index == selectedIndex ? -1 : index;
            return true;
        }
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        return false;
    }
}
