/*
 * Holds an editable copy of the quest's requirements, which saveToQuest writes back in full.
 * Selecting a row calls select, which rebuilds the parallel keys and fields lists from that
 * requirement's JSON. applyEdits turns the box texts back into JSON and rebuilds the requirement.
 * It runs before the selection changes and before saving, so typed text is not lost. Layout
 * positions are computed each frame from scrollOffset and the list length.
 */
package org.braretec.questory.client.gui;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;

import org.braretec.questory.client.ClientQuestManager;
import org.braretec.questory.quest.Quest;
import org.braretec.questory.quest.QuestProgress;
import org.braretec.questory.quest.Requirement;

/**
 * Requirements tab: the quest's requirements as a list; the selected one is edited through one box per
 * JSON property and rebuilt with Requirement.fromJson.
 */
public class RequirementsTabPanel extends TabPanel {
    private final List<Requirement> requirements = new ArrayList<>();
    /**
     * Parallel to the inherited fields list: box i edits property keys.get(i). select clears and
     * refills both together to keep the indexes aligned.
     */
    private final List<String> keys = new ArrayList<>();
    /**
     * -1 means nothing is selected. In that state no boxes exist and Remove is inactive.
     */
    private int selectedIndex = -1;
    private String questId = "";
    private final class_4185 addBtn;
    private final class_4185 removeBtn;

    public RequirementsTabPanel(QuestEditorScreen editor, int x, int y, int w, int h) {
        super(editor, x, y, w, h);
        addBtn = class_4185.method_46430(class_2561.method_43470("+ Add"), b -> openAddDialog())
                .method_46434(x + 12, y + h - 28, 60, 20).method_46431();
        removeBtn = class_4185.method_46430(class_2561.method_43470("Remove"), b -> removeSelected())
                .method_46434(x + 76, y + h - 28, 70, 20).method_46431();
    }

    /** The picker's keys are mostly the JSON types; four differ. */
    private void openAddDialog() {
        getMinecraft().method_1507(new RequirementTypePickerScreen(editor, key -> {
            JsonObject json = new JsonObject();
            // Maps the picker key to the type string that Requirement.fromJson expects. For
            // example, "kill" becomes "entity_kill".
            json.addProperty("type", switch (key) {
                case "item" -> "item_obtain";
                case "kill" -> "entity_kill";
                case "crafting" -> "item_craft";
                case "currency" -> "currency_req";
                default -> key;
            });
            // The stage parser needs its key present
            if (key.equals("stage")) json.addProperty("stage", "");
            try {
                requirements.add(Requirement.fromJson(json));
                // The new requirement is added to this panel's list first, and the editor is then
                // asked to save the current tab.
                editor.saveCurrentTabToQuest();
            } catch (Exception e) {
                System.err.println("[Questory] Could not create requirement " + json + ": " + e.getMessage());
            }
            // The editor screen is restored whether or not the requirement could be built.
            getMinecraft().method_1507(editor);
        }));
    }

    private void removeSelected() {
        if (selectedIndex < 0) return;
        requirements.remove(selectedIndex);
        // Clearing the selection also drops the boxes, which belonged to the removed entry.
        select(-1);
    }

    private void select(int index) {
        selectedIndex = index;
        keys.clear();
        // The old boxes are dropped even when re-selecting, so they never outlive the requirement
        // they were built for.
        fields.clear();
        if (index < 0) return;
        for (var e : requirements.get(index).toJson().entrySet()) {
            // The type is shown in the heading instead of as a box, so it cannot be edited here.
            if (e.getKey().equals("type")) continue;
            JsonElement v = e.getValue();
            // Created at y 0, because render sets each box's y every frame from the row count and
            // scroll.
            class_342 box = createField(x + 100, 0, w - 112, e.getKey());
            box.method_1880(1000);
            // Strings show as their text. Numbers, arrays and objects show as their JSON text, so
            // they can be edited and parsed back.
            box.method_1852(v.isJsonPrimitive() ? v.getAsString() : v.toString());
            keys.add(e.getKey());
        }
    }

    /** Rebuilds the selected requirement from its boxes; text that does not parse keeps the old one. */
    private void applyEdits() {
        if (selectedIndex < 0) return;
        // Starts from the requirement's current JSON, so "type" and any properties without a box
        // are kept.
        JsonObject json = requirements.get(selectedIndex).toJson();
        try {
            for (int i = 0; i < keys.size(); i++) {
                JsonElement old = json.get(keys.get(i));
                String text = fields.get(i).method_1882().trim();
                // Properties that were strings take the text as it stands. All others are parsed
                // as JSON, so "5" stays a number and "[1,2]" stays an array.
                json.add(keys.get(i), old.isJsonPrimitive() && old.getAsJsonPrimitive().isString()
                        ? new JsonPrimitive(text) : JsonParser.parseString(text));
            }
            requirements.set(selectedIndex, Requirement.fromJson(json));
        } catch (Exception e) {
            System.err.println("[Questory] Invalid requirement values " + json + ": " + e.getMessage());
        }
    }

    @Override
    public void loadFromQuest(Quest quest) {
        questId = quest.getId();
        requirements.clear();
        requirements.addAll(quest.getRequirements());
        scrollOffset = 0;
        select(-1);
    }

    @Override
    public void saveToQuest(Quest quest) {
        // Pending edits in the boxes are applied before the list replaces the quest's
        // requirements.
        applyEdits();
        quest.getRequirements().clear();
        quest.getRequirements().addAll(requirements);
    }

    private int rowsTop() {
        // The list starts 26 px under the panel top, below the heading, and moves up as the panel
        // scrolls.
        return y + 26 - scrollOffset;
    }

    private int editorTop() {
        // The edit section begins 10 px under the last row. Each row is 14 px, so 3 requirements
        // put it 52 px below rowsTop.
        return rowsTop() + requirements.size() * 14 + 10;
    }

    @Override
    public void render(class_332 g, int mouseX, int mouseY, float partialTick) {
        QuestProgress progress = ClientQuestManager.getInstance().getProgress();
        // Without live progress, an empty progress object is used so that progress display text
        // can still be produced.
        if (progress == null) progress = new QuestProgress(null);
        // Content is clipped 32 px above the panel bottom, which leaves the Add/Remove strip
        // outside the clip.
        g.method_44379(x, y, x + w, y + h - 32);
        g.method_25303(getFont(), "§lRequirements (" + requirements.size() + ")", x + 12, y + 12 - scrollOffset, 0xFFFFFFAA);
        for (int i = 0; i < requirements.size(); i++) {
            int ry = rowsTop() + i * 14;
            if (i == selectedIndex) g.method_25294(x + 10, ry - 2, x + w - 10, ry + 12, 0xFF3A5A7A);
            String line = (i + 1) + ". " + requirements.get(i).getProgressDisplay(progress, questId);
            g.method_25303(getFont(), getFont().method_27523(line, w - 28), x + 14, ry, 0xFFFFFFFF);
        }
        if (selectedIndex >= 0) {
            int ey = editorTop();
            g.method_25303(getFont(), "§lEdit " + requirements.get(selectedIndex).getType(), x + 12, ey, 0xFFFFFFAA);
            for (int i = 0; i < keys.size(); i++) {
                // Each property takes a 22 px line: the label is drawn 5 px down, and the box sits
                // at the line top.
                int fy = ey + 14 + i * 22;
                g.method_25303(getFont(), keys.get(i) + ":", x + 12, fy + 5, 0xFFFFFFFF);
                class_342 box = fields.get(i);
                box.method_46419(fy);
                box.method_25394(g, mouseX, mouseY, partialTick);
            }
        } else if (requirements.isEmpty()) {
            g.method_25303(getFont(), "§7No requirements. Use + Add.", x + 12, rowsTop(), 0xFF888888);
        }
        g.method_44380();
        // Remove can only be clicked while a requirement is selected.
        removeBtn.field_22763 = selectedIndex >= 0;
        addBtn.method_25394(g, mouseX, mouseY, partialTick);
        removeBtn.method_25394(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (addBtn.method_25402(mouseX, mouseY, button)) return true;
        if (removeBtn.method_25402(mouseX, mouseY, button)) return true;
        // Clicks on the button strip or outside the panel are not handled here.
        if (mouseX < x || mouseX > x + w || mouseY < y || mouseY >= y + h - 32) return false;
        // Boxes get the click before rows, so a click on an edit box only focuses it.
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        // The +2 matches the highlight starting 2 px above the row text. For example, with rowsTop
        // 126, mouseY 140 gives floor(16 / 14) = 1, which is the second row.
        int index = (int) Math.floor((mouseY - rowsTop() + 2) / 14);
        if (index >= 0 && index < requirements.size()) {
            // Edits to the current selection are applied before it changes. Clicking the selected
            // row again deselects it.
            applyEdits();
            select(index == selectedIndex ? -1 : index);
            return true;
        }
        return false;
    }
}
