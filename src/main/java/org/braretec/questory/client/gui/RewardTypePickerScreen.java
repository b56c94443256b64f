/*
 * Shows a fixed list of reward type labels in a 300 by 350 panel and passes the key of the picked
 * type to onSelect. A row shows typeLabels[i] and clicking it passes types[i]. The list and the
 * Cancel button are painted by hand in method_25394, and method_25402 hit-tests the same geometry,
 * so the layout numbers in both must change together. The screen does not close on a pick; the
 * callback chooses the next screen.
 */
package org.braretec.questory.client.gui;

import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Screen for selecting reward type.
 */
public class RewardTypePickerScreen extends class_437 {
    private final class_437 parent;
    private final Consumer<String> onSelect;
    /**
     * Both arrays hold 12 entries in matching order and must stay that way, since one index reads
     * both.
     */
    private final String[] types = {"item", "xp", "command", "loot", "choice", "random", 
            "currency", "advancement", "stage", "title", "toast", "xp_levels"};
    private final String[] typeLabels = {
        "Item Reward", 
        "Experience", 
        "Command Execution", 
        "Loot Table",
        "Choice Reward",
        "Random Reward",
        "Currency",
        "Advancement",
        "GameStage",
        "Title Message",
        "Toast Notification",
        "XP Levels"
    };
    /**
     * Index of the first visible row. Scrolling can push it past the end, and method_25394 clamps
     * it back on the next frame.
     */
    private int scroll = 0;
    
    public RewardTypePickerScreen(class_437 parent, Consumer<String> onSelect) {
        super(class_2561.method_43470("Select Reward Type"));
        this.parent = parent;
        this.onSelect = onSelect;
    }
    
    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        this.method_25420(graphics);
        
        int panelW = 300;
        int panelH = 350;
        int panelX = this.field_22789 / 2 - panelW / 2;
        int panelY = this.field_22790 / 2 - panelH / 2;
        
        graphics.method_25294(panelX, panelY, panelX + panelW, panelY + panelH, 0xE0101010);
        graphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, panelY + 12, 0xFFFFFFFF);
        
        // Render list
        int listY = panelY + 32;
        // listH is 286, so maxVisible is 286/20 = 14. With 12 types the clamp limit max(0, 12-14)
        // is 0, so scroll is always reset to 0.
        int listH = panelH - 64;
        int lineH = 20;
        
        graphics.method_44379(panelX, listY, panelX + panelW, listY + listH);
        
        int maxVisible = listH / lineH;
        scroll = Math.max(0, Math.min(scroll, Math.max(0, types.length - maxVisible)));
        
        for (int i = 0; i < Math.min(maxVisible, types.length - scroll); i++) {
            int index = scroll + i;
            int itemY = listY + i * lineH;
            
            boolean hover = mouseX >= panelX + 8 && mouseX <= panelX + panelW - 8 &&
                           mouseY >= itemY && mouseY < itemY + lineH;
            
            if (hover) {
                graphics.method_25294(panelX + 8, itemY, panelX + panelW - 8, itemY + lineH, 0xFF3A5A7A);
            }
            
            graphics.method_25303(this.field_22793, typeLabels[index], panelX + 12, itemY + 6, 0xFFFFFFFF);
        }
        
        graphics.method_44380();
        
        // Cancel button
        int btnW = 80;
        int btnX = this.field_22789 / 2 - btnW / 2;
        // The button starts at panelY+322, 4 below the list's end at panelY+318, so a click cannot
        // hit both.
        int btnY = panelY + panelH - 28;
        graphics.method_25294(btnX, btnY, btnX + btnW, btnY + 20, 0xFF444444);
        graphics.method_25300(this.field_22793, "Cancel", this.field_22789 / 2, btnY + 6, 0xFFFFFFFF);
        
        super.method_25394(graphics, mouseX, mouseY, partialTick);
    }
    
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        int panelW = 300;
        int panelH = 350;
        int panelX = this.field_22789 / 2 - panelW / 2;
        int panelY = this.field_22790 / 2 - panelH / 2;
        int listY = panelY + 32;
        int listH = panelH - 64;
        int lineH = 20;
        
        if (mouseX >= panelX + 8 && mouseX <= panelX + panelW - 8 &&
            mouseY >= listY && mouseY < listY + listH) {
            // Example: mouseY 45 below listY gives 45/20 = 2, the "command" entry when scroll is
            // 0. Clicks on the empty rows under the last type give 12 or 13, fail the bounds check
            // and fall through.
            int index = scroll + ((int)mouseY - listY) / lineH;
            if (index >= 0 && index < types.length) {
                onSelect.accept(types[index]);
                return true;
            }
        }
        
        // Cancel button
        int btnW = 80;
        int btnX = this.field_22789 / 2 - btnW / 2;
        int btnY = panelY + panelH - 28;
        if (mouseX >= btnX && mouseX <= btnX + btnW &&
            mouseY >= btnY && mouseY < btnY + 20) {
            this.field_22787.method_1507(parent);
            return true;
        }
        
        return super.method_25402(mouseX, mouseY, button);
    }
    
    @Override
    public boolean method_25401(double mouseX, double mouseY, double delta) {
        int panelW = 300;
        int panelX = this.field_22789 / 2 - panelW / 2;
        if (mouseX >= panelX && mouseX <= panelX + panelW) {
            // Moves one row per wheel event whatever the delta's size. The lower bound is applied
            // here and the upper bound only in method_25394. Any height within the panel's x range
            // counts.
            scroll = (int)Math.max(0, scroll - Math.signum(delta));
            return true;
        }
        return false;
    }
    
    @Override
    public boolean method_25421() {
        return false;
    }
}
