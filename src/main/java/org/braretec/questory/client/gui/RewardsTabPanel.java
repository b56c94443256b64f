/*
 * Edits a quest's reward list inside the quest editor. loadFromQuest copies the quest's rewards
 * into rewards, and render draws that list with two text lines per reward above a row of buttons.
 * mouseClicked and mouseScrolled route input to the buttons and rows by hand. Adding goes through
 * RewardTypePickerScreen and editing through RewardEditorScreen; their callbacks change rewards,
 * call editor.saveCurrentTabToQuest and show editor again. Removing and reordering only change
 * rewards, which reach the quest when saveToQuest runs.
 */
package org.braretec.questory.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;

import org.braretec.questory.quest.AdvancementReward;
import org.braretec.questory.quest.ChoiceReward;
import org.braretec.questory.quest.CommandReward;
import org.braretec.questory.quest.CurrencyReward;
import org.braretec.questory.quest.ItemReward;
import org.braretec.questory.quest.LootReward;
import org.braretec.questory.quest.Quest;
import org.braretec.questory.quest.RandomReward;
import org.braretec.questory.quest.Reward;
import org.braretec.questory.quest.StageReward;
import org.braretec.questory.quest.TitleReward;
import org.braretec.questory.quest.ToastReward;
import org.braretec.questory.quest.XpLevelsReward;
import org.braretec.questory.quest.XpReward;

/**
 * Rewards tab panel with list and editor.
 */
public class RewardsTabPanel extends TabPanel {
    /**
     * After loadFromQuest this holds the same Reward objects as the quest, since addAll copies
     * references, so in-place edits from RewardEditorScreen also change the objects the quest
     * holds.
     */
    private List<Reward> rewards = new ArrayList<>();
    /**
     * -1 means nothing is selected; each action that uses it checks the bounds first.
     */
    private int selectedIndex = -1;
    /**
     * First visible row. mouseScrolled keeps it at 0 or above and render clamps the upper end.
     */
    private int listScroll = 0;
    
    // List management buttons
    private class_4185 addBtn;
    private class_4185 editBtn;
    private class_4185 removeBtn;
    private class_4185 moveUpBtn;
    private class_4185 moveDownBtn;
    
    public RewardsTabPanel(QuestEditorScreen editor, int x, int y, int w, int h) {
        super(editor, x, y, w, h);
        initWidgets();
    }
    
    private void initWidgets() {
        // The five buttons share one row 32 above the panel bottom, each starting 4 after the
        // previous one ends: 12+60 is 72, so Edit starts at 76, then 140, 214 and 248.
        int btnY = y + h - 32;
        
        // List management buttons
        addBtn = class_4185.method_46430(class_2561.method_43470("+ Add"), button -> openAddDialog())
                .method_46434(x + 12, btnY, 60, 20).method_46431();
        
        editBtn = class_4185.method_46430(class_2561.method_43470("Edit"), button -> openEditDialog())
                .method_46434(x + 76, btnY, 60, 20).method_46431();
        
        removeBtn = class_4185.method_46430(class_2561.method_43470("Remove"), button -> removeSelected())
                .method_46434(x + 140, btnY, 70, 20).method_46431();
        
        moveUpBtn = class_4185.method_46430(class_2561.method_43470("↑"), button -> moveUp())
                .method_46434(x + 214, btnY, 30, 20).method_46431();
        
        moveDownBtn = class_4185.method_46430(class_2561.method_43470("↓"), button -> moveDown())
                .method_46434(x + 248, btnY, 30, 20).method_46431();
    }
    
    private void openAddDialog() {
        // Create a type selection screen first
        getMinecraft().method_1507(new RewardTypePickerScreen(editor, type -> {
            Reward reward = createRewardOfType(type);
            // An unknown key yields null and adds nothing, but the editor is still shown again.
            // The new reward goes to the end of the list and the selection does not move to it.
            if (reward != null) {
                rewards.add(reward);
                editor.saveCurrentTabToQuest(); // Immediately save to quest
            }
            getMinecraft().method_1507(editor);
        }));
    }
    
    private Reward createRewardOfType(String type) {
        // Create appropriate reward instance based on type
        return switch (type) {
            case "item" -> new ItemReward("minecraft:diamond", 1);
            case "xp" -> new XpReward(100, false);
            case "command" -> new CommandReward("/say {player} completed quest!", "Command Reward");
            case "loot" -> new LootReward("minecraft:chests/simple_dungeon");
            case "choice" -> new ChoiceReward("reward_table_1");
            case "random" -> new RandomReward("reward_table_1", 1);
            case "currency" -> new CurrencyReward("coins", 100L);
            case "advancement" -> new AdvancementReward("minecraft:story/mine_stone", null);
            case "stage" -> new StageReward("stage_name", false);
            case "title" -> new TitleReward("Quest Complete!", "Great job!");
            case "toast" -> new ToastReward("Achievement", "You earned a reward!");
            case "xp_levels" -> new XpLevelsReward(5);
            default -> null;
        };
    }
    
    private void openEditDialog() {
        if (selectedIndex < 0 || selectedIndex >= rewards.size()) return;
        
        Reward reward = rewards.get(selectedIndex);
        getMinecraft().method_1507(new RewardEditorScreen(editor, reward, updated -> {
            // selectedIndex is read when the callback runs, not when the dialog opened. For
            // currency and stage rewards, updated is the same object already at that index.
            rewards.set(selectedIndex, updated);
            editor.saveCurrentTabToQuest(); // Immediately save to quest
            getMinecraft().method_1507(editor);
        }));
    }
    
    private void removeSelected() {
        if (selectedIndex < 0 || selectedIndex >= rewards.size()) return;
        rewards.remove(selectedIndex);
        // The selection is cleared rather than moved to a neighbour. listScroll is left as is, and
        // render clamps it if the list is now shorter.
        selectedIndex = -1;
    }
    
    private void moveUp() {
        // Swaps with the row above and moves the selection with it: selected 2 becomes row 1 and
        // selectedIndex becomes 1. Index 0 and -1 both return early.
        if (selectedIndex <= 0) return;
        Reward temp = rewards.get(selectedIndex);
        rewards.set(selectedIndex, rewards.get(selectedIndex - 1));
        rewards.set(selectedIndex - 1, temp);
        selectedIndex--;
    }
    
    private void moveDown() {
        // The second check stops the last row from moving down, and with an empty list it stops
        // any index.
        if (selectedIndex < 0 || selectedIndex >= rewards.size() - 1) return;
        Reward temp = rewards.get(selectedIndex);
        rewards.set(selectedIndex, rewards.get(selectedIndex + 1));
        rewards.set(selectedIndex + 1, temp);
        selectedIndex++;
    }
    
    @Override
    public void loadFromQuest(Quest quest) {
        System.out.println("[RewardsTabPanel] loadFromQuest() called. Quest rewards count: " + quest.getRewards().size());
        rewards.clear();
        rewards.addAll(quest.getRewards());
        System.out.println("[RewardsTabPanel] After loading, panel rewards count: " + rewards.size());
        // Selection and scroll reset because the old indices may not fit the new list.
        selectedIndex = -1;
        listScroll = 0;
    }
    
    @Override
    public void saveToQuest(Quest quest) {
        System.out.println("[RewardsTabPanel] saveToQuest() called. Panel rewards count: " + rewards.size());
        // Clears and refills the list that getRewards returns, so it relies on that being the
        // quest's own modifiable list. The panel keeps its own list object.
        quest.getRewards().clear();
        quest.getRewards().addAll(rewards);
        System.out.println("[RewardsTabPanel] After saving, quest rewards count: " + quest.getRewards().size());
    }
    
    @Override
    public void render(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        int listX = x + 12;
        int listY = y + 12;
        int listW = w - 24;
        int listH = h - 60;
        
        // Render reward list
        System.out.println("[RewardsTabPanel] render() - Panel rewards: " + rewards.size());
        graphics.method_25303(getFont(), "§lRewards (" + rewards.size() + ")", listX, listY, 0xFFFFFFAA);
        listY += 20;
        // After the 20-pixel heading the box starts at y+32 with height h-80, the same rectangle
        // that mouseClicked and mouseScrolled test.
        listH -= 20;
        
        graphics.method_25294(listX, listY, listX + listW, listY + listH, 0xD0202020);
        
        graphics.method_44379(listX, listY, listX + listW, listY + listH);
        
        int lineH = 36; // Taller for two-line display
        // Example: h of 300 leaves listH 220, so maxVisible is 220/36 = 6. The max keeps at least
        // one row when the box is shorter than 36.
        int maxVisible = Math.max(1, listH / lineH);
        listScroll = Math.max(0, Math.min(listScroll, Math.max(0, rewards.size() - maxVisible)));
        
        for (int i = 0; i < Math.min(maxVisible, rewards.size() - listScroll); i++) {
            int index = listScroll + i;
            Reward reward = rewards.get(index);
            // Rows start 4 below the box top, which mouseClicked undoes by subtracting 4.
            int itemY = listY + 4 + i * lineH;
            
            // Selection/hover highlight
            boolean selected = index == selectedIndex;
            boolean hover = mouseX >= listX && mouseX <= listX + listW &&
                           mouseY >= itemY && mouseY < itemY + lineH;
            
            if (selected) {
                graphics.method_25294(listX + 2, itemY, listX + listW - 2, itemY + lineH - 2, 0xFF3A5A7A);
            } else if (hover) {
                graphics.method_25294(listX + 2, itemY, listX + listW - 2, itemY + lineH - 2, 0xFF2A2A2A);
            }
            
            // Reward display text
            String typeLabel = "[" + reward.getType().toUpperCase() + "]";
            String summary = getRewardSummary(reward);
            graphics.method_25303(getFont(), (index + 1) + ". " + typeLabel + " " + summary, 
                    listX + 8, itemY + 4, 0xFFFFFFFF);
            
            // Show details line
            String details = getRewardDetails(reward);
            graphics.method_25303(getFont(), "  └─ " + details, listX + 12, itemY + 18, 0xFFCCCCCC);
        }
        
        graphics.method_44380();
        
        // Render buttons
        addBtn.method_25394(graphics, mouseX, mouseY, partialTick);
        // The enabled flags are set each frame from the selection and match the checks in the
        // handler methods, which recheck the bounds themselves.
        editBtn.field_22763 = selectedIndex >= 0;
        editBtn.method_25394(graphics, mouseX, mouseY, partialTick);
        removeBtn.field_22763 = selectedIndex >= 0;
        removeBtn.method_25394(graphics, mouseX, mouseY, partialTick);
        moveUpBtn.field_22763 = selectedIndex > 0;
        moveUpBtn.method_25394(graphics, mouseX, mouseY, partialTick);
        moveDownBtn.field_22763 = selectedIndex >= 0 && selectedIndex < rewards.size() - 1;
        moveDownBtn.method_25394(graphics, mouseX, mouseY, partialTick);
    }
    
    /**
     * Covers item, XP, command, loot, choice and currency rewards; any other type falls back to
     * its getType string plus " reward".
     */
    private String getRewardSummary(Reward reward) {
        if (reward instanceof ItemReward itemReward) {
            return itemReward.getCount() + "x " + itemReward.getItem();
        } else if (reward instanceof XpReward xpReward) {
            return xpReward.getAmount() + " " + (xpReward.isLevels() ? "Levels" : "XP");
        } else if (reward instanceof CommandReward commandReward) {
            return commandReward.getDisplayName();
        } else if (reward instanceof LootReward lootReward) {
            return "Loot: " + lootReward.getLootTable();
        } else if (reward instanceof ChoiceReward choiceReward) {
            return "Choice from table";
        } else if (reward instanceof CurrencyReward currencyReward) {
            return currencyReward.getAmount() + " " + currencyReward.getCurrencyId();
        }
        return reward.getType() + " reward";
    }
    
    /**
     * Same pattern as getRewardSummary but with no choice case, so choice rewards show the
     * fallback Type line.
     */
    private String getRewardDetails(Reward reward) {
        if (reward instanceof ItemReward itemReward) {
            return "Item: " + itemReward.getItem() + " | Count: " + itemReward.getCount();
        } else if (reward instanceof XpReward xpReward) {
            return "Amount: " + xpReward.getAmount() + " | Type: " + (xpReward.isLevels() ? "Levels" : "Points");
        } else if (reward instanceof CommandReward commandReward) {
            return "Command: " + commandReward.getCommand();
        } else if (reward instanceof LootReward lootReward) {
            return "Table: " + lootReward.getLootTable();
        } else if (reward instanceof CurrencyReward currencyReward) {
            return "Currency: " + currencyReward.getCurrencyId() + " | Amount: " + currencyReward.getAmount();
        }
        return "Type: " + reward.getType();
    }
    
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Buttons are tried first, in this order, and the first that handles the click ends it.
        if (addBtn.method_25402(mouseX, mouseY, button)) return true;
        if (editBtn.method_25402(mouseX, mouseY, button)) return true;
        if (removeBtn.method_25402(mouseX, mouseY, button)) return true;
        if (moveUpBtn.method_25402(mouseX, mouseY, button)) return true;
        if (moveDownBtn.method_25402(mouseX, mouseY, button)) return true;
        
        int listX = x + 12;
        int listY = y + 32;
        int listW = w - 24;
        int listH = h - 80;
        
        if (mouseX >= listX && mouseX <= listX + listW &&
            mouseY >= listY && mouseY < listY + listH) {
            int lineH = 36;
            // Example: mouseY 45 below listY gives (45-4)/36 = 1, the second visible row. In the
            // first 4 pixels the value is -4 to -1, which integer division truncates to 0, so
            // those also pick the first visible row. Clicks below the last reward return true
            // without changing the selection.
            int index = listScroll + ((int)mouseY - listY - 4) / lineH;
            if (index >= 0 && index < rewards.size()) {
                selectedIndex = index;
            }
            return true;
        }
        
        return super.mouseClicked(mouseX, mouseY, button);
    }
    
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        int listX = x + 12;
        int listY = y + 32;
        int listW = w - 24;
        int listH = h - 80;
        
        if (mouseX >= listX && mouseX <= listX + listW &&
            mouseY >= listY && mouseY < listY + listH) {
            // Moves one row per event whatever the delta's size; render applies the upper bound.
            // Outside the list this returns false instead of calling super.
            listScroll = (int)Math.max(0, listScroll - Math.signum(delta));
            return true;
        }
        
        return false;
    }
}
