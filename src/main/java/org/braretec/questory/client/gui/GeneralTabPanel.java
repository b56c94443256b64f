/*
 * Edits a quest's general properties (identity, icon, organization, position and appearance)
 * through text fields and buttons laid out in a scrollable panel of the quest editor.
 * loadFromQuest copies a Quest's values into the fields as text. saveToQuest parses them back,
 * trimming text, substituting defaults for blank entries and clamping size and icon scale. Each
 * sub-screen button first calls editor.saveCurrentTabToQuest so typed edits reach the working
 * quest, then opens a dedicated screen whose callback writes its result straight into that working
 * quest. Widgets get coordinates in initWidgets and are repositioned from scrollOffset by
 * updateFieldPositions before every render and click.
 */
package org.braretec.questory.client.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;

import org.braretec.questory.quest.Quest;

/**
 * General tab for quest editor - Identity, Icon, Position, Appearance.
 */
public class GeneralTabPanel extends TabPanel {

    // Identity section
    private class_342 idField;
    private class_342 titleField;
    private class_342 descField;
    private class_4185 descEditBtn;

    // Icon section
    private class_342 iconField;
    private class_4185 iconBrowseBtn;
    private class_4185 entityBrowseBtn;

    private class_342 groupField;
    private class_342 tagsField;


    // Position
    private class_342 xField;
    private class_342 yField;
    private class_4185 positionBtn;

    // Appearance
    private class_342 shapeField;
    private class_342 sizeField;
    private class_342 iconScaleField;
    private class_4185 hiddenBtn;

    // Shape Designer handoff
    private class_4185 shapeDesignBtn;


    // Entity icon parameter fields; created but not rendered, parameters live in the icon's ; suffix
    private class_342 entityFitField;
    private class_342 entityMinField;
    private class_342 entityMaxField;
    private class_342 entitySpinField;
    private class_342 entityBobField;
    private class_342 entityBobSpeedField;
    /**
     * Visibility state kept between load and save. It has no text field, so toggleHidden and
     * loadFromQuest must refresh hiddenBtn's label whenever they change it, and saveToQuest writes
     * it back to the quest.
     */
    private boolean hidden = false;

    /**
     * Widgets are built inside the constructor, so every field is non-null before loadFromQuest,
     * render or mouseClicked can run.
     */
    public GeneralTabPanel(QuestEditorScreen editor, int x, int y, int w, int h) {
        super(editor, x, y, w, h);
        initWidgets();
    }

    /**
     * The designer starts from the shape text in the field. When it returns, a null or blank
     * shapeId keeps that initial text; otherwise the trimmed id replaces it in both the field and
     * the working quest, and the editor screen is shown again.
     */
    private void openShapeDesigner() {
        // Persist current edits
        editor.saveCurrentTabToQuest();
        // Captured before the screen changes, so the callback can fall back to it even if the
        // field is edited later.
        String initial = shapeField.method_1882();
        getMinecraft().method_1507(new ShapeDesignerScreen(editor, initial, shapeId -> {
            String val = (shapeId == null || shapeId.isBlank()) ? initial : shapeId.trim();
            shapeField.method_1852(val);
            // Persist chosen shapeId into working quest immediately for live updates
            editor.getWorkingQuest().setShape(val);
            getMinecraft().method_1507(editor);
        }));
    }

    /**
     * Collects the key=value modifiers after the first semicolon into a map with lower-cased keys.
     * The first seven characters are skipped without checking that they are "entity:". Example:
     * "entity:minecraft:pig; Fit=1.5;spin=20" leaves rest " Fit=1.5;spin=20" and yields {fit=1.5,
     * spin=20}. Parts with no '=' or with '=' first are skipped, and a later duplicate key
     * overwrites an earlier one. A null or too-short icon lands in the catch and gives an empty
     * map.
     */
    private static Map<String,String> parseEntityMods(String icon) {
        Map<String,String> map = new HashMap<>();
        try {
            String raw = icon.substring("entity:".length()).trim();
            int semi = raw.indexOf(';');
            if (semi < 0) return map;
            String rest = raw.substring(semi + 1);
            for (String part : rest.split(";")) {
                String p = part.trim();
                if (p.isEmpty()) continue;
                int eq = p.indexOf('=');
                if (eq > 0) {
                    map.put(p.substring(0, eq).trim().toLowerCase(Locale.ROOT), p.substring(eq + 1).trim());
                }
            }
        } catch (Exception ignored) {}
        return map;
    }

    /**
     * Keeps only the id before any semicolon in current and appends each non-blank parameter in
     * the fixed order fit, min, max, spin, bob, bob_speed, joined by "; ". Old modifiers are
     * replaced, not merged. Example: current "entity:minecraft:pig; fit=2" with fit "1.5", spin
     * "20" and the rest blank gives "entity:minecraft:pig; fit=1.5; spin=20". Any exception, such
     * as a null current, returns current unchanged.
     */
    private static String buildEntityIconString(String current, String fit, String min, String max, String spin, String bob, String bobSpeed) {
        try {
            String raw = current.substring("entity:".length()).trim();
            int semi = raw.indexOf(';');
            String id = (semi >= 0) ? raw.substring(0, semi).trim() : raw;
            List<String> mods = new ArrayList<>();
            if (fit != null && !fit.isBlank()) mods.add("fit=" + fit.trim());
            if (min != null && !min.isBlank()) mods.add("min=" + min.trim());
            if (max != null && !max.isBlank()) mods.add("max=" + max.trim());
            if (spin != null && !spin.isBlank()) mods.add("spin=" + spin.trim());
            if (bob != null && !bob.isBlank()) mods.add("bob=" + bob.trim());
            if (bobSpeed != null && !bobSpeed.isBlank()) mods.add("bob_speed=" + bobSpeed.trim());
            // Without modifiers the result has no semicolon, so parseEntityMods on it gives an
            // empty map.
            if (mods.isEmpty()) return "entity:" + id; // no mods
            StringBuilder sb = new StringBuilder("entity:").append(id).append("; ");
            for (int i = 0; i < mods.size(); i++) {
                if (i > 0) sb.append("; ");
                sb.append(mods.get(i));
            }
            return sb.toString();
        } catch (Exception ignored) {
            return current;
        }
    }

    /**
     * The picker gets the current icon text and a suggested preview size. Its result is written to
     * the working quest's icon only; iconField itself is not touched here.
     */
    private void openEntityPicker() {
        // Persist current edits and open dedicated picker with preview
        editor.saveCurrentTabToQuest();
        int suggestedPx = suggestIconPx(editor.getWorkingQuest());
        getMinecraft().method_1507(new EntityPickerScreen(editor, iconField.method_1882(), result -> {
            editor.getWorkingQuest().setIcon(result);
            getMinecraft().method_1507(editor);
        }, suggestedPx));
    }

    /**
     * Each of size and icon scale is floored at 0.5. The base of 64 * size * scale is clamped to
     * 20..96, multiplied by 0.65, rounded, then clamped to 64..128. Example: size 1.0 and scale
     * 1.0 give base 64, then 41.6, rounded to 42 and raised to 64. Because 96 * 0.65 is 62.4, any
     * non-null quest ends at 64; a null quest gets 42.
     */
    private int suggestIconPx(Quest q) {
        if (q == null) return 42;
        double base = 64.0 * Math.max(0.5, q.getSize()) * Math.max(0.5, q.getIconScale());
        double clamped = Math.max(20.0, Math.min(96.0, base));
        int iconPx = (int) Math.round(clamped * 0.65);
        return Math.max(64, Math.min(128, iconPx));
    }

    /**
     * Returns the raw, untrimmed ID text. saveToQuest never writes this field into the quest, so
     * this getter is the one place here where an edited ID can be read.
     */
    public String getIdFieldValue() {
        return idField.method_1882();
    }

    /**
     * Rows run top to bottom from fieldY: 26 px per plain row and 30 px after rows with buttons.
     * Labels get a 120 px column, and inputs get the rest of a width capped at 400. Example: w =
     * 424 gives fieldW 400 and inputW 272.
     */
    private void initWidgets() {
        int fieldX = x + 12;
        // Subtracting scrollOffset places widgets at the scrolled position from the start;
        // updateFieldPositions moves them again before they are drawn or clicked.
        int fieldY = y + 12 - scrollOffset;
        int fieldW = Math.min(400, w - 24);
        
        int labelW = 120; // Space for labels
        int inputW = fieldW - labelW - 8;
        
        // ID
        idField = createField(fieldX + labelW, fieldY, inputW, "quest_id");
        idField.method_1880(200);
        fieldY += 26;
        
        // Title
        titleField = createField(fieldX + labelW, fieldY, inputW, "Quest Title");
        titleField.method_1880(500);
        fieldY += 26;

        // Description + Edit button
        int descW = inputW - 70;
        descField = createField(fieldX + labelW, fieldY, descW, "Enter quest description...");
        descField.method_1880(500);
        descEditBtn = class_4185.method_46430(
            class_2561.method_43470("Edit..."),
            btn -> openDescriptionEditor()
        ).method_46434(fieldX + labelW + descW + 4, fieldY, 66, 18).method_46431();
        fieldY += 26;
        
        // Icon + Browse button
        int iconW = inputW - 160; // Space for two buttons
        iconField = createField(fieldX + labelW, fieldY, iconW, "minecraft:writable_book");
        iconField.method_1880(200);
        iconBrowseBtn = class_4185.method_46430(
            class_2561.method_43470("Texture..."),
            btn -> openIconPicker()
        ).method_46434(fieldX + labelW + iconW + 4, fieldY, 76, 18).method_46431();
        // Entity Picker launcher
        entityBrowseBtn = class_4185.method_46430(
            class_2561.method_43470("Entity..."),
            btn -> openEntityPicker()
        ).method_46434(fieldX + labelW + iconW + 4 + 80, fieldY, 76, 18).method_46431();
        fieldY += 30;
        
        // Entity-specific parameter fields (not rendered)
        entityFitField = createField(fieldX + labelW, fieldY, 60, "");
        entityMinField = createField(fieldX + labelW + 66, fieldY, 60, "");
        entityMaxField = createField(fieldX + labelW + 132, fieldY, 60, "");
        fieldY += 24;
        entitySpinField = createField(fieldX + labelW, fieldY, 60, "");
        entityBobField = createField(fieldX + labelW + 66, fieldY, 60, "");
        entityBobSpeedField = createField(fieldX + labelW + 132, fieldY, 60, "");
        fieldY += 10;

        fieldY += 12; // Section spacing
        
        // Section: Organization
        
        // Group
        groupField = createField(fieldX + labelW, fieldY, inputW, "default");
        groupField.method_1880(200);
        fieldY += 26;
        
        // Tags
        tagsField = createField(fieldX + labelW, fieldY, inputW, "comma, separated, tags");
        tagsField.method_1880(500);
        fieldY += 26;
        
        // Section: Position
        int halfW = (inputW - 90) / 2;

        // X position
        xField = createField(fieldX + labelW, fieldY, halfW, "0");

        // Y position  
        yField = createField(fieldX + labelW + halfW + 4, fieldY, halfW, "0");

        // Position picker button
        positionBtn = class_4185.method_46430(
            class_2561.method_43470("Position..."),
            btn -> openPositionPicker()
        ).method_46434(fieldX + labelW + halfW * 2 + 8, fieldY, 82, 18).method_46431();

        fieldY += 30;
        
        // Section: Appearance
        fieldY += 12;

        // Shape with Designer button
        int shapeW = inputW - 90;
        shapeField = createField(fieldX + labelW, fieldY, shapeW, "square (or circle, hexagon...)");
        shapeDesignBtn = class_4185.method_46430(
            class_2561.method_43470("Design..."),
            btn -> openShapeDesigner()
        ).method_46434(fieldX + labelW + shapeW + 4, fieldY, 84, 18).method_46431();
        shapeField.method_1880(100);
        fieldY += 26;
        
        // Size
        sizeField = createField(fieldX + labelW, fieldY, 80, "1.0");
        fieldY += 26;
        
        // Icon Scale
        iconScaleField = createField(fieldX + labelW, fieldY, 80, "1.0");
        fieldY += 26;
        
        // Hidden toggle
        hiddenBtn = class_4185.method_46430(
            class_2561.method_43470("Hidden: No"),
            btn -> toggleHidden()
        ).method_46434(fieldX + labelW, fieldY, 120, 20).method_46431();
    }

    /**
     * Changes only the panel's flag and label; the quest changes when saveToQuest next runs.
     */
    private void toggleHidden() {
        hidden = !hidden;
        hiddenBtn.method_25355(class_2561.method_43470("Hidden: " + (hidden ? "Yes" : "No")));
    }

    /**
     * The long-text editor starts from the field's current text, and its result goes into the
     * working quest's description rather than into descField.
     */
    private void openDescriptionEditor() {
        // Save current tab edits to working quest, then open dedicated long-text editor
        editor.saveCurrentTabToQuest();
        getMinecraft().method_1507(new MultilineTextEditorScreen(editor, descField.method_1882(), result -> {
            editor.getWorkingQuest().setDescription(result);
            getMinecraft().method_1507(editor);
        }));
    }

    /**
     * Same save-then-open order as the other pickers. The prints before and after the save show
     * whether the ID and title reached the working quest, and the picked icon is set on the
     * working quest before control returns to the editor screen.
     */
    private void openIconPicker() {
        System.out.println("[GeneralTab] openIconPicker() - BEFORE save - ID field: " + idField.method_1882() + ", Title field: " + titleField.method_1882());
        // Save current tab edits to working quest, then open selection-based picker
        editor.saveCurrentTabToQuest();
        System.out.println("[GeneralTab] openIconPicker() - AFTER save - WorkingQuest ID: " + editor.getWorkingQuest().getId() + ", Title: " + editor.getWorkingQuest().getTitle());
        getMinecraft().method_1507(new IconPickerScreen(editor, iconField.method_1882(), result -> {
            System.out.println("[GeneralTab] IconPicker callback - Selected icon: " + result);
            editor.getWorkingQuest().setIcon(result);
            System.out.println("[GeneralTab] IconPicker callback - Saved icon to quest: " + editor.getWorkingQuest().getIcon());
            getMinecraft().method_1507(editor); // Return to editor
        }));
    }

    /**
     * Unlike the other pickers, this callback does not call method_1507 itself; editor is passed
     * as the picker's return target. Inside the lambda, x and y are the picked coordinates and
     * shadow the panel's own x and y fields.
     */
    private void openPositionPicker() {
        System.out.println("[GeneralTab] openPositionPicker() - Current position: X=" + xField.method_1882() + ", Y=" + yField.method_1882());
        // Save current tab edits to working quest, then open position picker
        editor.saveCurrentTabToQuest();
        
        getMinecraft().method_1507(new QuestPositionPickerScreen(
            editor, // Return to editor
            editor.getWorkingQuest(), // Pass the current quest being edited
            (x, y) -> {
                System.out.println("[GeneralTab] PositionPicker callback - New position: X=" + x + ", Y=" + y);
                // Directly update the working quest's position
                editor.getWorkingQuest().setX(x);
                editor.getWorkingQuest().setY(y);
                System.out.println("[GeneralTab] PositionPicker callback - Saved position to quest");
            }
        ));
    }

    @Override
    public void loadFromQuest(Quest quest) {
        System.out.println("[GeneralTab] loadFromQuest() - Loading quest: " + quest.getId() + ", Title: " + quest.getTitle() + ", Icon: " + quest.getIcon());
        idField.method_1852(quest.getId());
        titleField.method_1852(quest.getTitle());
        descField.method_1852(quest.getDescription());
        iconField.method_1852(quest.getIcon());
        System.out.println("[GeneralTab] loadFromQuest() - Set iconField to: " + iconField.method_1882());
        groupField.method_1852(quest.getGroup());
        tagsField.method_1852(String.join(", ", quest.getTags()));
        xField.method_1852(String.valueOf(quest.getX()));
        yField.method_1852(String.valueOf(quest.getY()));
        shapeField.method_1852(quest.getShape().isEmpty() ? "" : quest.getShape());
        sizeField.method_1852(String.valueOf(quest.getSize()));
        iconScaleField.method_1852(String.valueOf(quest.getIconScale()));
        hidden = quest.isHidden();
        hiddenBtn.method_25355(class_2561.method_43470("Hidden: " + (hidden ? "Yes" : "No")));
        System.out.println("[GeneralTab] loadFromQuest() - Loaded fields - ID: " + idField.method_1882() + ", Title: " + titleField.method_1882());
    }

    @Override
    public void saveToQuest(Quest quest) {
        System.out.println("[GeneralTab] saveToQuest() - BEFORE save - Quest ID: " + quest.getId() + ", Title: " + quest.getTitle());
        System.out.println("[GeneralTab] saveToQuest() - Field values - ID: " + idField.method_1882() + ", Title: " + titleField.method_1882());
        
        // NOTE: ID field edits are not saved because Quest has no setId() method
        System.out.println("[GeneralTab] saveToQuest() - WARNING: Quest.setId() does not exist - ID field edits CANNOT be saved!");
        System.out.println("[GeneralTab] saveToQuest() - If user edited ID from '" + quest.getId() + "' to '" + idField.method_1882() + "', this change will be LOST!");
        
        // A blank or whitespace-only title falls back to the quest's id, so the saved title is
        // never empty unless the id is.
        quest.setTitle(titleField.method_1882().trim().isEmpty() ? quest.getId() : titleField.method_1882().trim());
        quest.setDescription(descField.method_1882());
        String iconVal = iconField.method_1882().trim().isEmpty() ? "minecraft:writable_book" : iconField.method_1882().trim();
        quest.setIcon(iconVal);
        // A blank group becomes "default", matching the field's placeholder.
        quest.setGroup(groupField.method_1882().trim().isEmpty() ? "default" : groupField.method_1882().trim());
        
        // Tags are cleared first so removed ones disappear. Example: "a, ,b," splits into "a", "
        // ", "b" and only a and b are added, since split drops the trailing empty part and the
        // blank one is skipped.
        quest.getTags().clear();
        String[] tags = tagsField.method_1882().split(",");
        for (String tag : tags) {
            String t = tag.trim();
            if (!t.isEmpty()) quest.addTag(t);
        }
        
        // Non-integer text such as "1.5" or "" throws inside parseInt and is swallowed, so the
        // quest keeps its previous X and Y.
        try { quest.setX(Integer.parseInt(xField.method_1882().trim())); } catch (Exception ignored) {}
        try { quest.setY(Integer.parseInt(yField.method_1882().trim())); } catch (Exception ignored) {}
        
        // Stored trimmed with no default, so a blank field saves an empty shape.
        quest.setShape(shapeField.method_1882().trim());
        
        try {
            double size = Double.parseDouble(sizeField.method_1882().trim());
            // Example: entering 7 stores 5.0 and entering 0 stores 0.1.
            quest.setSize(Math.max(0.1, Math.min(5.0, size)));
        } catch (Exception ignored) {}
        
        try {
            double scale = Double.parseDouble(iconScaleField.method_1882().trim());
            // Example: entering 4 stores 3.0; a non-number leaves the old scale.
            quest.setIconScale(Math.max(0.1, Math.min(3.0, scale)));
        } catch (Exception ignored) {}
        
        quest.setHidden(hidden);

        System.out.println("[GeneralTab] saveToQuest() - AFTER save - Quest ID: " + quest.getId() + ", Title: " + quest.getTitle());
    }

    @Override
    public void render(class_332 g, int mouseX, int mouseY, float partialTick) {
        updateFieldPositions();
        
        int fieldX = x + 12;
        int fieldY = y + 12 - scrollOffset;
        
        int labelW = 120;
        int inputW = Math.min(400, w - 24) - labelW - 8;
        
        // Render scissor for scrolling
        g.method_44379(x, y, x + w, y + h);
        
        // Section: Identity
        g.method_25303(getFont(), "§lIdentity", fieldX, fieldY - 8, 0xFFFFFFAA);
        fieldY += 12;
        
        g.method_25303(getFont(), "ID:", fieldX, fieldY, 0xFFFFFFFF);
        idField.method_25394(g, mouseX, mouseY, partialTick);
        fieldY += 26;
        
        g.method_25303(getFont(), "Title:", fieldX, fieldY, 0xFFFFFFFF);
        titleField.method_25394(g, mouseX, mouseY, partialTick);
        fieldY += 26;

        // Description with edit button and preview
        g.method_25303(getFont(), "Description:", fieldX, fieldY, 0xFFFFFFFF);
        descField.method_25394(g, mouseX, mouseY, partialTick);
        descEditBtn.method_25394(g, mouseX, mouseY, partialTick);
        String desc = descField.method_1882();
        // A preview appears only for multi-line text: the first 40 characters with newlines turned
        // into spaces, plus "...", drawn 20 px below the field. Example: "Line one\nLine two"
        // becomes "Line one Line two...".
        if (desc.contains("\n")) {
            String preview = desc.substring(0, Math.min(40, desc.length())).replace("\n", " ") + "...";
            g.method_25303(getFont(), "§7" + preview, fieldX + labelW, fieldY + 20, 0xFF888888);
        }
        fieldY += 26;
        
        // Icon with browse button
        g.method_25303(getFont(), "Icon:", fieldX, fieldY, 0xFFFFFFFF);
        iconField.method_25394(g, mouseX, mouseY, partialTick);
        iconBrowseBtn.method_25394(g, mouseX, mouseY, partialTick);
        entityBrowseBtn.method_25394(g, mouseX, mouseY, partialTick);
        fieldY += 30;
        
        fieldY += 4;
        
        // Section: Organization
        g.method_25303(getFont(), "§lOrganization", fieldX, fieldY, 0xFFFFFFAA);
        fieldY += 12;
        
        g.method_25303(getFont(), "Group/Chapter:", fieldX, fieldY, 0xFFFFFFFF);
        groupField.method_25394(g, mouseX, mouseY, partialTick);
        fieldY += 26;
        
        g.method_25303(getFont(), "Tags:", fieldX, fieldY, 0xFFFFFFFF);
        tagsField.method_25394(g, mouseX, mouseY, partialTick);
        fieldY += 26;
        
        // Position fields
        int halfW = (inputW - 90) / 2;
        g.method_25303(getFont(), "Position:", fieldX, fieldY, 0xFFFFFFFF);
        g.method_25303(getFont(), "X:", fieldX + labelW, fieldY, 0xFFCCCCCC);
        xField.method_25394(g, mouseX, mouseY, partialTick);
        g.method_25303(getFont(), "Y:", fieldX + labelW + halfW + 4, fieldY, 0xFFCCCCCC);
        yField.method_25394(g, mouseX, mouseY, partialTick);
        positionBtn.method_25394(g, mouseX, mouseY, partialTick);
        fieldY += 30;
        fieldY += 4;
        
        // Section: Appearance
        g.method_25303(getFont(), "§lAppearance", fieldX, fieldY, 0xFFFFFFAA);
        fieldY += 12;
        
        g.method_25303(getFont(), "Shape:", fieldX, fieldY, 0xFFFFFFFF);
        shapeField.method_25394(g, mouseX, mouseY, partialTick);
        shapeDesignBtn.method_25394(g, mouseX, mouseY, partialTick);
        fieldY += 26;
        
        g.method_25303(getFont(), "Size:", fieldX, fieldY, 0xFFFFFFFF);
        sizeField.method_25394(g, mouseX, mouseY, partialTick);
        g.method_25303(getFont(), "(0.5 - 3.0)", fieldX + labelW + 88, fieldY, 0xFF888888);
        fieldY += 26;
        
        g.method_25303(getFont(), "Icon Scale:", fieldX, fieldY, 0xFFFFFFFF);
        iconScaleField.method_25394(g, mouseX, mouseY, partialTick);
        g.method_25303(getFont(), "(0.5 - 2.0)", fieldX + labelW + 88, fieldY, 0xFF888888);
        fieldY += 26;
        
        g.method_25303(getFont(), "Visibility:", fieldX, fieldY, 0xFFFFFFFF);
        hiddenBtn.method_25394(g, mouseX, mouseY, partialTick);
        
        g.method_44380();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        updateFieldPositions();
        if (descEditBtn.method_25402(mouseX, mouseY, button)) return true;
        if (iconBrowseBtn.method_25402(mouseX, mouseY, button)) return true;
        if (entityBrowseBtn.method_25402(mouseX, mouseY, button)) return true;
        if (positionBtn.method_25402(mouseX, mouseY, button)) return true;
        if (shapeDesignBtn.method_25402(mouseX, mouseY, button)) return true;
        if (hiddenBtn.method_25402(mouseX, mouseY, button)) return true;
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Recomputes every drawn widget's position from x, y, w and scrollOffset, starting at y + 24 -
     * scrollOffset. A fixed 16 px gap follows the icon row and the position row, standing in for
     * the rows initWidgets spaced there.
     */
    private void updateFieldPositions() {
        int fieldX = x + 12;
        int fieldY = y + 24 - scrollOffset;
        int labelW = 120;
        int inputW = Math.min(400, w - 24) - labelW - 8;

        idField.method_46421(fieldX + labelW);
        idField.method_46419(fieldY);
        fieldY += 26;

        titleField.method_46421(fieldX + labelW);
        titleField.method_46419(fieldY);
        fieldY += 26;

        int descW = inputW - 70;
        descField.method_46421(fieldX + labelW);
        descField.method_46419(fieldY);
        descEditBtn.method_46421(fieldX + labelW + descW + 4);
        descEditBtn.method_46419(fieldY);
        fieldY += 26;

        int iconW = inputW - 160;
        iconField.method_46421(fieldX + labelW);
        iconField.method_46419(fieldY);
        iconBrowseBtn.method_46421(fieldX + labelW + iconW + 4);
        iconBrowseBtn.method_46419(fieldY);
        entityBrowseBtn.method_46421(fieldX + labelW + iconW + 4 + 80);
        entityBrowseBtn.method_46419(fieldY);
        fieldY += 30;

        fieldY += 16;

        groupField.method_46421(fieldX + labelW);
        groupField.method_46419(fieldY);
        fieldY += 26;

        tagsField.method_46421(fieldX + labelW);
        tagsField.method_46419(fieldY);
        fieldY += 26;

        int halfW = (inputW - 90) / 2;
        xField.method_46421(fieldX + labelW);
        xField.method_46419(fieldY);
        yField.method_46421(fieldX + labelW + halfW + 4);
        yField.method_46419(fieldY);
        positionBtn.method_46421(fieldX + labelW + halfW * 2 + 8);
        positionBtn.method_46419(fieldY);
        fieldY += 30;

        fieldY += 16;

        shapeField.method_46421(fieldX + labelW);
        shapeField.method_46419(fieldY);
        // The shapeW value is computed inline, giving the same inputW - 90 + 4 offset past the
        // label column that initWidgets uses for the Design button.
        shapeDesignBtn.method_46421(fieldX + labelW + (Math.min(400, w - 24) - labelW - 8) - 90 + 4);
        shapeDesignBtn.method_46419(fieldY);
        fieldY += 26;

        sizeField.method_46421(fieldX + labelW);
        sizeField.method_46419(fieldY);
        fieldY += 26;

        iconScaleField.method_46421(fieldX + labelW);
        iconScaleField.method_46419(fieldY);
        fieldY += 26;

        hiddenBtn.method_46421(fieldX + labelW);
        hiddenBtn.method_46419(fieldY);
    }
}
