/*
 * Shows a pannable grid map in the band between TOP and the screen height minus BOTTOM, where one
 * chapter unit is one pixel. viewX/viewY say which chapter coordinate sits at the band's centre.
 * toScreenX/toScreenY convert chapter coordinates to screen positions, and the click handler
 * inverts them to set pickX/pickY. The position only leaves the screen through onPick when OK is
 * pressed. Cancel returns to the parent and discards it.
 */
package org.braretec.questory.client.gui;

import java.util.function.BiConsumer;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.braretec.questory.client.ClientQuestManager;
import org.braretec.questory.quest.Quest;

/**
 * Places a quest on its group's map among the other quests of the group: left click puts it there, right
 * drag pans. OK hands the position to the callback and returns to the parent.
 */
public class QuestPositionPickerScreen extends class_437 {
    /**
     * GRID is the spacing of grid lines in chapter units, and NODE is the pixel size of a quest
     * whose size factor is 1. TOP and BOTTOM are the heights kept free above and below the map
     * band for the title and the buttons.
     */
    private static final int GRID = 20, NODE = 24, TOP = 30, BOTTOM = 40;
    private final class_437 parent;
    private final Quest quest;
    private final BiConsumer<Integer, Integer> onPick;
    /**
     * The position being chosen. It starts at the quest's stored position and changes only on a
     * left click.
     */
    private int pickX, pickY;
    // Chapter coordinate shown at the centre of the map
    private double viewX, viewY;

    public QuestPositionPickerScreen(class_437 parent, Quest quest, BiConsumer<Integer, Integer> onPick) {
        super(class_2561.method_43470("Pick Position: " + quest.getTitle()));
        this.parent = parent;
        this.quest = quest;
        this.onPick = onPick;
        this.pickX = quest.getX();
        this.pickY = quest.getY();
        // The map opens centred on the quest's current position.
        this.viewX = pickX;
        this.viewY = pickY;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        int btnY = this.field_22790 - 30;
        this.method_37063(class_4185.method_46430(class_2561.method_43470("OK"), b -> {
            // The callback runs before the parent is shown again. Cancel skips the callback, so
            // the quest's position is untouched.
            onPick.accept(pickX, pickY);
            this.field_22787.method_1507(parent);
        }).method_46434(this.field_22789 - 176, btnY, 80, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), b -> this.field_22787.method_1507(parent))
                .method_46434(this.field_22789 - 92, btnY, 80, 20).method_46431());
    }

    private int toScreenX(double cx) {
        // Example: with width 400 and viewX 100, chapter x 120 lands at screen x 220.
        return (int) Math.round(this.field_22789 / 2.0 + cx - viewX);
    }

    private int toScreenY(double cy) {
        // The vertical centre is the middle of the map band, not of the whole screen.
        return (int) Math.round((TOP + this.field_22790 - BOTTOM) / 2.0 + cy - viewY);
    }

    private void drawNode(class_332 g, int cx, int cy, int size, int color) {
        int sx = toScreenX(cx) - size / 2, sy = toScreenY(cy) - size / 2;
        g.method_25294(sx, sy, sx + size, sy + size, color);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        this.method_25420(g);
        int bottom = this.field_22790 - BOTTOM;
        g.method_44379(0, TOP, this.field_22789, bottom);
        g.method_25294(0, TOP, this.field_22789, bottom, 0xFF141414);
        // Snaps the first line down to a multiple of GRID at or left of the screen edge. For
        // example, viewX 100 and width 400 give floor(-100 / 20) * 20 = -100, which is screen x 0.
        int startX = (int) Math.floor((viewX - this.field_22789 / 2.0) / GRID) * GRID;
        for (int cx = startX; toScreenX(cx) < this.field_22789; cx += GRID) {
            // Lines at coordinate 0 get the brighter colour, so the chapter axes stand out.
            g.method_25294(toScreenX(cx), TOP, toScreenX(cx) + 1, bottom, cx == 0 ? 0xFF555555 : 0xFF262626);
        }
        // Starts from half the full screen height, so the first row can lie above the band. The
        // clip set before the fill hides it.
        int startY = (int) Math.floor((viewY - this.field_22790 / 2.0) / GRID) * GRID;
        for (int cy = startY; toScreenY(cy) < bottom; cy += GRID) {
            g.method_25294(0, toScreenY(cy), this.field_22789, toScreenY(cy) + 1, cy == 0 ? 0xFF555555 : 0xFF262626);
        }
        String hover = null;
        for (Quest q : ClientQuestManager.getInstance().getAllQuests()) {
            // Only quests of the same group are drawn, and the quest being placed is left out so
            // it is not drawn twice.
            if (q.getId().equals(quest.getId()) || !q.getGroup().equals(quest.getGroup())) continue;
            int size = (int) (NODE * q.getSize());
            drawNode(g, q.getX(), q.getY(), size, 0xFF3A6A9A);
            // The hover test uses the node's own half-size, so bigger quests have bigger hover
            // areas. A later quest in the list overwrites an earlier one that overlaps.
            if (Math.abs(mouseX - toScreenX(q.getX())) <= size / 2 && Math.abs(mouseY - toScreenY(q.getY())) <= size / 2) hover = q.getTitle();
        }
        // The picked spot is drawn last and 4 px larger, so it stays visible over any quest at the
        // same position.
        drawNode(g, pickX, pickY, (int) (NODE * quest.getSize()) + 4, 0xFFFFAA00);
        g.method_44380();
        // Drawn after the clip ends, so the hover title can extend past the map band.
        if (hover != null) g.method_25303(this.field_22793, hover, mouseX + 8, mouseY - 10, 0xFFFFFFFF);
        g.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 10, 0xFFFFFFFF);
        g.method_25303(this.field_22793, "X: " + pickX + "  Y: " + pickY + "   §7left click: place, right drag: pan",
                8, this.field_22790 - 24, 0xFFFFFFFF);
        super.method_25394(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Buttons get the click first, so OK and Cancel never move the pick.
        if (super.method_25402(mouseX, mouseY, button)) return true;
        if (button == 0 && mouseY >= TOP && mouseY < this.field_22790 - BOTTOM) {
            // Inverse of toScreenX/toScreenY, rounded to whole chapter units.
            pickX = (int) Math.round(viewX + mouseX - this.field_22789 / 2.0);
            pickY = (int) Math.round(viewY + mouseY - (TOP + this.field_22790 - BOTTOM) / 2.0);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (button != 1) return super.method_25403(mouseX, mouseY, button, dragX, dragY);
        // Subtracting the drag makes the map follow the cursor: dragging right by 10 px lowers
        // viewX by 10.
        viewX -= dragX;
        viewY -= dragY;
        return true;
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
