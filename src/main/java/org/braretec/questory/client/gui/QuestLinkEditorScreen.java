/*
 * Edits one quest link through five text fields laid out on a centred 400 px panel. method_25426
 * fills the fields from the given link, Save calls save() to parse them into a new QuestLink
 * passed to onSave, and Cancel switches back to parent. The draw method computes the same panel
 * origin on its own to place labels beside the fields, so both must change together.
 */
package org.braretec.questory.client.gui;

import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.braretec.questory.quest.QuestLink;

/**
 * Editor screen for quest link settings.
 */
public class QuestLinkEditorScreen extends class_437 {
    
    /**
     * Passed to method_1507 by the Cancel button.
     */
    private final class_437 parent;
    /**
     * Only read in method_25426 for initial values; save builds a separate QuestLink.
     */
    private final QuestLink link;
    /**
     * Receives the new link only when every field parses.
     */
    private final Consumer<QuestLink> onSave;
    
    private class_342 questIdField;
    private class_342 xField;
    private class_342 yField;
    private class_342 shapeField;
    private class_342 sizeField;
    
    private class_4185 saveBtn;
    private class_4185 cancelBtn;
    
    public QuestLinkEditorScreen(class_437 parent, QuestLink link, 
                                 Consumer<QuestLink> onSave) {
        super(class_2561.method_43470("Edit Quest Link"));
        this.parent = parent;
        this.link = link;
        this.onSave = onSave;
    }
    
    @Override
    protected void method_25426() {
        super.method_25426();
        
        int panelW = 400;
        // At width 500 the panel starts at x = 50, and fields start 120 px into it.
        int panelX = (this.field_22789 - panelW) / 2;
        // Fields stack from h/2 - 80 in 30 px steps, with a 24 px step before size.
        int fieldY = this.field_22790 / 2 - 80;
        int fieldW = panelW - 140;
        
        // Quest ID
        questIdField = new class_342(this.field_22793, panelX + 120, fieldY, fieldW, 18, class_2561.method_43470("quest_id"));
        questIdField.method_1852(link.getLinkedQuestId());
        questIdField.method_47404(class_2561.method_43470("quest_id"));
        this.method_37063(questIdField);
        fieldY += 30;
        
        // Position
        xField = new class_342(this.field_22793, panelX + 120, fieldY, 80, 18, class_2561.method_43470("x"));
        xField.method_1852(String.valueOf(link.getX()));
        this.method_37063(xField);
        
        yField = new class_342(this.field_22793, panelX + 220, fieldY, 80, 18, class_2561.method_43470("y"));
        yField.method_1852(String.valueOf(link.getY()));
        this.method_37063(yField);
        fieldY += 30;
        
        // Shape
        shapeField = new class_342(this.field_22793, panelX + 120, fieldY, fieldW, 18, class_2561.method_43470("shape"));
        shapeField.method_1852(link.getShape());
        shapeField.method_47404(class_2561.method_43470("square, circle, hexagon..."));
        this.method_37063(shapeField);
        fieldY += 24;
        
        // Size
        sizeField = new class_342(this.field_22793, panelX + 120, fieldY, 80, 18, class_2561.method_43470("size"));
        sizeField.method_1852(String.valueOf(link.getSize()));
        sizeField.method_47404(class_2561.method_43470("1.0"));
        this.method_37063(sizeField);
        
        // Buttons
        int btnY = this.field_22790 / 2 + 100;
        
        // Save calls only save(); in the shown code this does not change screens.
        saveBtn = class_4185.method_46430(class_2561.method_43470("Save"), button -> save())
            .method_46434(panelX + panelW - 130, btnY, 60, 20)
            .method_46431();
        this.method_37063(saveBtn);
        
        cancelBtn = class_4185.method_46430(class_2561.method_43470("Cancel"), button -> {
            this.field_22787.method_1507(parent);
        }).method_46434(panelX + panelW - 65, btnY, 60, 20)
            .method_46431();
        this.method_37063(cancelBtn);
    }
    
    private void save() {
        try {
            // Both ints are parsed before shape and size; any parse failure, such as "12a" in x,
            // skips onSave entirely.
            QuestLink updated = new QuestLink(
                questIdField.method_1882().trim(),
                Integer.parseInt(xField.method_1882().trim()),
                Integer.parseInt(yField.method_1882().trim())
            );
            updated.setShape(shapeField.method_1882().trim());
            // The parsed size is passed on as typed; the draw method's range text is only a label.
            updated.setSize(Double.parseDouble(sizeField.method_1882().trim()));
            
            onSave.accept(updated);
        } catch (Exception e) {
            // Invalid input is ignored and nothing is saved
        }
    }
    
    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        this.method_25420(g);
        int panelW = 400;
        int panelH = 250;
        int panelX = (this.field_22789 - panelW) / 2;
        // panelY = h/2 - 125, so the 250 px panel is vertically centred.
        int panelY = (this.field_22790 - panelH) / 2;
        
        // Background
        g.method_25294(panelX, panelY, panelX + panelW, panelY + panelH, 0xE0101010);
        
        // Title
        g.method_27534(this.field_22793, this.field_22785,
            this.field_22789 / 2, panelY + 12, 0xFFFFFFFF);
        
        // Labels
        int labelX = panelX + 12;
        // Labels at fieldY + 5 = panelY + 45 = h/2 - 80 line up with the first field at h/2 - 80.
        int fieldY = panelY + 40;
        
        g.method_25303(this.field_22793, "§lLinked Quest", labelX, fieldY - 8, 0xFFFFFFAA);
        g.method_25303(this.field_22793, "Quest ID:", labelX, fieldY + 5, 0xFFFFFFFF);
        fieldY += 30;
        
        g.method_25303(this.field_22793, "§lPosition", labelX, fieldY - 8, 0xFFFFFFAA);
        g.method_25303(this.field_22793, "X:", labelX, fieldY + 5, 0xFFFFFFFF);
        // labelX + 194 is panelX + 206, just left of yField at panelX + 220.
        g.method_25303(this.field_22793, "Y:", labelX + 194, fieldY + 5, 0xFFFFFFFF);
        fieldY += 30;
        
        g.method_25303(this.field_22793, "§lAppearance", labelX, fieldY - 8, 0xFFFFFFAA);
        g.method_25303(this.field_22793, "Shape:", labelX, fieldY + 5, 0xFFFFFFFF);
        fieldY += 24;
        
        g.method_25303(this.field_22793, "Size:", labelX, fieldY + 5, 0xFFFFFFFF);
        g.method_25303(this.field_22793, "(0.5 - 3.0)", labelX + 210, fieldY + 5, 0xFF888888);
        
        super.method_25394(g, mouseX, mouseY, partialTick);
    }
    
    @Override
    public boolean method_25421() {
        return false;
    }
}
