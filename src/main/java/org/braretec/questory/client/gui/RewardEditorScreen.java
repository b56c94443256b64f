/*
 * Lets the player edit one existing reward in a centred panel 500 wide. method_25426 checks the
 * reward's concrete type and adds up to three text fields, plus a toggle button for XP and stage
 * rewards, each filled from the reward's current values. method_25394 draws matching labels at the
 * same row offsets. Save runs save, which reads the fields and toggleState back and passes a
 * reward to onSave. Cancel shows parent again without calling onSave, and save never changes
 * screen itself, so the onSave callback decides what comes next.
 */
package org.braretec.questory.client.gui;

import java.util.function.Consumer;

import net.minecraft.class_2522;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.braretec.questory.quest.CommandReward;
import org.braretec.questory.quest.CurrencyReward;
import org.braretec.questory.quest.ItemReward;
import org.braretec.questory.quest.Reward;
import org.braretec.questory.quest.StageReward;
import org.braretec.questory.quest.XpReward;

/**
 * Screen for editing a reward's properties.
 */
public class RewardEditorScreen extends class_437 {
    /**
     * Screen shown again by Cancel; save does not use it.
     */
    private final class_437 parent;
    private final Reward reward;
    /**
     * Called only from save, and only once every number and any NBT text has parsed.
     */
    private final Consumer<Reward> onSave;
    
    /**
     * What each field holds depends on the reward type: primary holds the item ID, XP amount,
     * command, currency ID or stage name. secondary and tertiary stay null for types that do not
     * use them, and all three stay null for a type outside the five branches, so each save branch
     * must read only the fields its own branch in method_25426 created.
     */
    private class_342 primaryField;
    private class_342 secondaryField;
    private class_342 tertiaryField;
    private class_4185 saveBtn;
    private class_4185 cancelBtn;
    private class_4185 toggleBtn;
    /**
     * Working copy of the XP levels/points flag or the stage remove/grant flag. method_25426 seeds
     * it from the reward, the toggle button flips it and save reads it, so the reward itself is
     * untouched until Save.
     */
    private boolean toggleState = false;
    
    public RewardEditorScreen(class_437 parent, Reward reward, Consumer<Reward> onSave) {
        // The title upper-cases whatever getType returns, so it follows the reward's own type
        // string.
        super(class_2561.method_43470("Edit " + reward.getType().toUpperCase() + " Reward"));
        this.parent = parent;
        this.reward = reward;
        this.onSave = onSave;
    }
    
    /**
     * Rebuilds the widgets from the values stored in reward each time it runs, so if it runs
     * again, text typed or a toggle flipped but not saved is replaced. For a type outside the five
     * branches only Save and Cancel are added.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        
        int panelW = 500;
        // With panelW 500, panelX is 250 left of centre. fieldY is 60 above centre and later rows
        // sit 24 apart, the same rows the labels in method_25394 use.
        int panelX = this.field_22789 / 2 - panelW / 2;
        int fieldY = this.field_22790 / 2 - 60;
        
        // Initialize fields based on reward type
        if (reward instanceof ItemReward itemReward) {
            primaryField = new class_342(this.field_22793, panelX + 100, fieldY, 380, 18, class_2561.method_43470("item"));
            primaryField.method_1852(itemReward.getItem());
            primaryField.method_47404(class_2561.method_43470("minecraft:item_id"));
            method_37063(primaryField);
            
            secondaryField = new class_342(this.field_22793, panelX + 100, fieldY + 24, 100, 18, class_2561.method_43470("count"));
            secondaryField.method_1852(String.valueOf(itemReward.getCount()));
            secondaryField.method_47404(class_2561.method_43470("Amount"));
            method_37063(secondaryField);
            
            // Optional NBT field
            tertiaryField = new class_342(this.field_22793, panelX + 100, fieldY + 48, 380, 18, class_2561.method_43470("nbt"));
            // A null NBT shows as an empty field, and save treats an empty field as no NBT and
            // skips setNbt.
            tertiaryField.method_1852(itemReward.getNbt() != null ? itemReward.getNbt().toString() : "");
            tertiaryField.method_47404(class_2561.method_43470("{display:{Name:'...'}} (optional)"));
            method_37063(tertiaryField);
        } else if (reward instanceof XpReward xpReward) {
            primaryField = new class_342(this.field_22793, panelX + 100, fieldY, 150, 18, class_2561.method_43470("amount"));
            primaryField.method_1852(String.valueOf(xpReward.getAmount()));
            primaryField.method_47404(class_2561.method_43470("XP amount"));
            method_37063(primaryField);
            
            toggleState = xpReward.isLevels();
            // The lambda reads the toggleBtn field when clicked, which is after this assignment
            // has finished, so the self-reference is set by then.
            toggleBtn = class_4185.method_46430(class_2561.method_43470("Type: " + (toggleState ? "Levels" : "Points")), 
                    button -> {
                toggleState = !toggleState;
                // The label is rebuilt from toggleState, so it always shows the value save will
                // use.
                toggleBtn.method_25355(class_2561.method_43470("Type: " + (toggleState ? "Levels" : "Points")));
            }).method_46434(panelX + 260, fieldY, 120, 20).method_46431();
            method_37063(toggleBtn);
        } else if (reward instanceof CommandReward commandReward) {
            primaryField = new class_342(this.field_22793, panelX + 100, fieldY, 380, 18, class_2561.method_43470("command"));
            primaryField.method_1852(commandReward.getCommand());
            primaryField.method_47404(class_2561.method_43470("/command {player}"));
            method_37063(primaryField);
            
            secondaryField = new class_342(this.field_22793, panelX + 100, fieldY + 24, 380, 18, class_2561.method_43470("display"));
            secondaryField.method_1852(commandReward.getDisplayName());
            secondaryField.method_47404(class_2561.method_43470("Display Name"));
            method_37063(secondaryField);
        } else if (reward instanceof CurrencyReward currencyReward) {
            primaryField = new class_342(this.field_22793, panelX + 100, fieldY, 110, 18, class_2561.method_43470("currency"));
            primaryField.method_1852(currencyReward.getCurrencyId());
            primaryField.method_47404(class_2561.method_43470("Currency ID"));
            method_37063(primaryField);
            
            // Currency ID and amount share one row. The amount field at +310 sits after the
            // "Amount:" label drawn at +220, right of the currency field.
            secondaryField = new class_342(this.field_22793, panelX + 310, fieldY, 100, 18, class_2561.method_43470("amount"));
            secondaryField.method_1852(String.valueOf(currencyReward.getAmount()));
            secondaryField.method_47404(class_2561.method_43470("Amount"));
            method_37063(secondaryField);
        } else if (reward instanceof StageReward stageReward) {
            primaryField = new class_342(this.field_22793, panelX + 100, fieldY, 380, 18, class_2561.method_43470("stage"));
            primaryField.method_1852(stageReward.getStage());
            primaryField.method_47404(class_2561.method_43470("stage_name"));
            method_37063(primaryField);
            
            // Same pattern as the XP toggle, with true meaning Remove.
            toggleState = stageReward.isRemove();
            toggleBtn = class_4185.method_46430(class_2561.method_43470("Action: " + (toggleState ? "Remove" : "Grant")),
                    button -> {
                toggleState = !toggleState;
                toggleBtn.method_25355(class_2561.method_43470("Action: " + (toggleState ? "Remove" : "Grant")));
            }).method_46434(panelX + 100, fieldY + 24, 140, 20).method_46431();
            method_37063(toggleBtn);
        }
        
        // Save and Cancel buttons
        int btnY = this.field_22790 / 2 + 80;
        saveBtn = class_4185.method_46430(class_2561.method_43470("Save"), button -> save())
                .method_46434(panelX + panelW - 140, btnY, 60, 20).method_46431();
        method_37063(saveBtn);
        
        // Cancel leaves currency and stage rewards unchanged as well, because their in-place edits
        // happen only inside save.
        cancelBtn = class_4185.method_46430(class_2561.method_43470("Cancel"), button -> this.field_22787.method_1507(parent))
                .method_46434(panelX + panelW - 70, btnY, 60, 20).method_46431();
        method_37063(cancelBtn);
    }
    
    /**
     * Item, XP and command rewards are rebuilt as new objects. Currency and stage rewards are
     * changed in place, and the same instance is handed to onSave. If a number or the NBT fails to
     * parse, onSave is not called and this screen stays open.
     */
    private void save() {
        try {
            // The count is parsed while the constructor arguments are built, before the NBT field
            // is read. Example: a count of "3" with an empty NBT field gives a new ItemReward with
            // that item ID and 3, and setNbt is never called.
            if (reward instanceof ItemReward) {
                // Create new ItemReward with updated values
                ItemReward newItemReward = new ItemReward(
                    primaryField.method_1882().trim(),
                    Integer.parseInt(secondaryField.method_1882().trim())
                );
                
                // Parse NBT if present
                String nbtString = tertiaryField.method_1882().trim();
                if (!nbtString.isEmpty()) {
                    // Bad NBT blocks the save like a bad count, so the reward's NBT is not lost.
                    try {
                        newItemReward.setNbt(class_2522.method_10718(nbtString));
                    } catch (Exception e) {
                        System.err.println("[Questory] Invalid NBT data: " + e.getMessage());
                        return;
                    }
                }
                
                onSave.accept(newItemReward);
                return;
            } else if (reward instanceof XpReward) {
                // Create new XpReward with updated values
                onSave.accept(new XpReward(
                    Integer.parseInt(primaryField.method_1882().trim()),
                    toggleState
                ));
                return;
            } else if (reward instanceof CommandReward) {
                // Create new CommandReward with updated values
                onSave.accept(new CommandReward(
                    primaryField.method_1882().trim(),
                    secondaryField.method_1882().trim()
                ));
                return;
            } else if (reward instanceof CurrencyReward currencyReward) {
                // The amount is parsed first, so a bad amount leaves the reward unchanged.
                currencyReward.setAmount(Long.parseLong(secondaryField.method_1882().trim()));
                currencyReward.setCurrencyId(primaryField.method_1882().trim());
            } else if (reward instanceof StageReward stageReward) {
                stageReward.setStage(primaryField.method_1882().trim());
                stageReward.setRemove(toggleState);
            }
            
            // Reached by the currency and stage branches, which edited reward in place, and by any
            // other reward type, which is passed on unchanged.
            onSave.accept(reward);
        } catch (Exception e) {
            // Invalid input
        }
    }
    
    /**
     * Draws background, panel, title and the labels for the current type. super is called last so
     * the widgets from method_25426 paint over the panel fill. Each label's y is its field row
     * plus 5, lining it up with the 18-tall fields.
     */
    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Background
        this.method_25420(graphics);
        
        // Panel
        int panelW = 500;
        int panelH = 220;
        int panelX = this.field_22789 / 2 - panelW / 2;
        int panelY = this.field_22790 / 2 - panelH / 2;
        
        // The panel is 220 tall and centred, so panelY is 110 above centre and fieldY below is 60
        // above centre, as in method_25426.
        graphics.method_25294(panelX, panelY, panelX + panelW, panelY + panelH, 0xE0101010);
        // The title is centred 12 below the panel top.
        graphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, panelY + 12, 0xFFFFFFFF);
        
        // Labels
        int fieldY = panelY + 50;
        if (reward instanceof ItemReward) {
            graphics.method_25303(this.field_22793, "Item ID:", panelX + 12, fieldY + 5, 0xFFFFFFFF);
            graphics.method_25303(this.field_22793, "Count:", panelX + 12, fieldY + 29, 0xFFFFFFFF);
            graphics.method_25303(this.field_22793, "NBT:", panelX + 12, fieldY + 53, 0xFFFFFFFF);
        } else if (reward instanceof XpReward) {
            graphics.method_25303(this.field_22793, "Amount:", panelX + 12, fieldY + 5, 0xFFFFFFFF);
        } else if (reward instanceof CommandReward) {
            graphics.method_25303(this.field_22793, "Command:", panelX + 12, fieldY + 5, 0xFFFFFFFF);
            graphics.method_25303(this.field_22793, "Display:", panelX + 12, fieldY + 29, 0xFFFFFFFF);
        } else if (reward instanceof CurrencyReward) {
            graphics.method_25303(this.field_22793, "Currency:", panelX + 12, fieldY + 5, 0xFFFFFFFF);
            graphics.method_25303(this.field_22793, "Amount:", panelX + 220, fieldY + 5, 0xFFFFFFFF);
        } else if (reward instanceof StageReward) {
            graphics.method_25303(this.field_22793, "Stage Name:", panelX + 12, fieldY + 5, 0xFFFFFFFF);
            graphics.method_25303(this.field_22793, "Action:", panelX + 12, fieldY + 29, 0xFFFFFFFF);
        }
        
        super.method_25394(graphics, mouseX, mouseY, partialTick);
    }
    
    @Override
    public boolean method_25421() {
        return false;
    }
}
