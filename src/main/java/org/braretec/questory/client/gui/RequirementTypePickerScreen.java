/*
 * Shows a centered list of requirement type ids with hover highlighting, a scroll wheel, a
 * draggable scrollbar and a Cancel button. Clicking a row passes that row's id to the onSelect
 * callback, and Cancel reopens the parent screen. Drawing and each mouse handler work out the same
 * 300 by 400 panel layout from the current width and height, so any layout number must be changed
 * in all of them together. The scroll offset and the drag flag are shared: the handlers write
 * them, and the next draw clamps scroll into range.
 */
package org.braretec.questory.client.gui;

import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

public class RequirementTypePickerScreen extends class_437 {
    private final class_437 parent;
    private final Consumer<String> onSelect;

    /**
     * Parallel to typeLabels: the id at each index is what onSelect receives, and the label at the
     * same index is drawn, so both arrays must keep the same length and order.
     */
    private final String[] types = {"item","kill","checkmark","location","xp","advancement","biome","dimension","crafting","fluid","energy","currency","statistic","custom","command","time","weather","structure","stage","region","observation","item_tag"};
    private final String[] typeLabels = {"Item Collection","Kill Entity","Checkmark","Location","Experience","Advancement","Biome Visit","Dimension","Crafting","Fluid Collection","Energy","Currency","Statistic","Custom","Command Trigger","Time of Day","Weather","Structure","GameStage","Region","Observation","Item Tag"};

    /**
     * Index of the first visible row; the wheel only clamps it at zero, and the draw step clamps
     * the upper end.
     */
    private int scroll = 0;
    private boolean draggingScrollbar = false;

    public RequirementTypePickerScreen(class_437 parent, Consumer<String> onSelect) {
        super(class_2561.method_43470("Select Requirement Type"));
        this.parent = parent;
        this.onSelect = onSelect;
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        this.method_25420(g);
        int panelW = 300;
        int panelH = 400;
        int panelX = this.field_22789 / 2 - panelW / 2;
        int panelY = this.field_22790 / 2 - panelH / 2;
        g.method_25294(panelX, panelY, panelX + panelW, panelY + panelH, 0xE0101010);
        g.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, panelY + 12, 0xFFFFFFFF);

        // List area
        int listY = panelY + 32;
        int listH = panelH - 64;
        int lineH = 20;
        // Restricts drawing to the list rectangle until the matching call after the loop.
        g.method_44379(panelX, listY, panelX + panelW, listY + listH);
        int maxVisible = listH / lineH;
        // A 336 px list with 20 px rows fits 16 rows, so 22 types give a maximum scroll of 6; this
        // clamp undoes any wheel overshoot before rows are indexed.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, types.length - maxVisible)));
        for (int i = 0; i < Math.min(maxVisible, types.length - scroll); i++) {
            int index = scroll + i;
            int itemY = listY + i * lineH;
            boolean hover = mouseX >= panelX + 8 && mouseX <= panelX + panelW - 8 && mouseY >= itemY && mouseY < itemY + lineH;
            if (hover) {
                g.method_25294(panelX + 8, itemY, panelX + panelW - 8, itemY + lineH, 0xFF3A5A7A);
            }
            g.method_25303(this.field_22793, typeLabels[index], panelX + 12, itemY + 6, 0xFFFFFFFF);
        }
        g.method_44380();

        // Scrollbar
        int total = types.length;
        if (total > maxVisible) {
            int barW = 6;
            int trackX = panelX + panelW - 8 - barW;
            int trackY = listY;
            int trackH = listH;
            g.method_25294(trackX, trackY, trackX + barW, trackY + trackH, 0x40222222);
            // Thumb height is the visible share of the track, at least 12 px: 336*16/22 gives 244
            // px and leaves 92 px of travel, so scroll 3 of 6 puts the thumb 46 px down.
            int thumbH = Math.max(12, (int)((float)trackH * maxVisible / total));
            int maxScroll = total - maxVisible;
            int thumbMax = trackH - thumbH;
            int thumbY = trackY + (maxScroll == 0 ? 0 : (int)((float)scroll / maxScroll * thumbMax));
            g.method_25294(trackX + 1, thumbY, trackX + barW - 1, thumbY + thumbH, draggingScrollbar ? 0xFF6AA6D1 : 0xFF888888);
        }

        int btnW = 80;
        int btnX = this.field_22789 / 2 - btnW / 2;
        int btnY = panelY + panelH - 28;
        g.method_25294(btnX, btnY, btnX + btnW, btnY + 20, 0xFF444444);
        g.method_25300(this.field_22793, "Cancel", this.field_22789 / 2, btnY + 6, 0xFFFFFFFF);
        super.method_25394(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        int panelW = 300;
        int panelH = 400;
        int panelX = this.field_22789 / 2 - panelW / 2;
        int panelY = this.field_22790 / 2 - panelH / 2;
        int listY = panelY + 32;
        int listH = panelH - 64;
        int lineH = 20;
        int maxVisible = listH / lineH;
        // Rows end where the 6 px scrollbar track starts, so a click on the track drags instead.
        if (mouseX >= panelX + 8 && mouseX < panelX + panelW - 14 && mouseY >= listY && mouseY < listY + listH) {
            // Row under the cursor, offset by scroll; for example, 45 px below the list top with
            // scroll 2 gives index 4. The bounds check also covers a scroll value the wheel pushed
            // past the end before the next draw.
            int index = scroll + ((int)mouseY - listY) / lineH;
            if (index >= 0 && index < types.length) {
                // The screen does not change itself here; what happens after a choice is left to
                // the callback.
                onSelect.accept(types[index]);
                return true;
            }
        }
        // Scrollbar click
        int barW = 6;
        int trackX = panelX + panelW - 8 - barW;
        if (mouseX >= trackX && mouseX <= trackX + barW && mouseY >= listY && mouseY < listY + listH) {
            int total = types.length;
            if (total > maxVisible) {
                int thumbH = Math.max(12, (int)((float)listH * maxVisible / total));
                int thumbMax = listH - thumbH;
                // Centers the thumb on the cursor: with a 244 px thumb and 92 px of travel, a
                // click 168 px down gives (168-122)/92 = 0.5, which is scroll 3. Math.max keeps
                // the divisor at least 1.
                double rel = (mouseY - listY - thumbH / 2.0) / Math.max(1, thumbMax);
                rel = Math.max(0, Math.min(1, rel));
                int maxScroll = total - maxVisible;
                scroll = (int)Math.round(rel * maxScroll);
                // Starts a drag that later drag events continue until the button is released.
                draggingScrollbar = true;
                return true;
            }
        }
        int btnW = 80;
        int btnX = this.field_22789 / 2 - btnW / 2;
        int btnY = panelY + panelH - 28;
        if (mouseX >= btnX && mouseX <= btnX + btnW && mouseY >= btnY && mouseY < btnY + 20) {
            this.field_22787.method_1507(parent);
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double delta) {
        int panelW = 300;
        int panelX = this.field_22789 / 2 - panelW / 2;
        // Only wheel events over the panel's width scroll the list; any others are reported as
        // unhandled.
        if (mouseX >= panelX && mouseX <= panelX + panelW) {
            // A positive delta moves one row toward the top; only the lower bound is enforced
            // here.
            scroll = (int)Math.max(0, scroll - Math.signum(delta));
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Without a drag started on the track, the event goes to the default handling.
        if (!draggingScrollbar) return super.method_25403(mouseX, mouseY, button, dragX, dragY);
        int panelW = 300;
        int panelH = 400;
        int panelX = this.field_22789 / 2 - panelW / 2;
        int panelY = this.field_22790 / 2 - panelH / 2;
        int listY = panelY + 32;
        int listH = panelH - 64;
        int lineH = 20;
        int maxVisible = Math.max(1, listH / lineH);
        int total = types.length;
        if (total > maxVisible) {
            int thumbH = Math.max(12, (int)((float)listH * maxVisible / total));
            int thumbMax = listH - thumbH;
            // Same mapping as a track click, so the thumb follows the cursor's vertical position
            // rather than adding up dragY.
            double rel = (mouseY - listY - thumbH / 2.0) / Math.max(1, thumbMax);
            rel = Math.max(0, Math.min(1, rel));
            int maxScroll = total - maxVisible;
            scroll = (int)Math.round(rel * maxScroll);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Release ends the drag and consumes the event, which also returns the thumb to its idle
        // color.
        if (draggingScrollbar) { draggingScrollbar = false; return true; }
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25421() { return false; }
}
