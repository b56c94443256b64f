/*
 * Editor tab that maps a quest's advanced settings onto four text fields and twelve toggle
 * buttons. loadFromQuest copies the quest's values into the fields and into the flags array. The
 * buttons change only that array, and saveToQuest writes everything back to the quest. render and
 * mouseClicked both call layout first, so the widgets sit at the current scroll position before
 * they are drawn or hit-tested.
 */
package org.braretec.questory.client.gui;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;

import org.braretec.questory.quest.Quest;

/**
 * Advanced tab: progression, visibility and content settings of the quest.
 */
public class AdvancedTabPanel extends TabPanel {
    /**
     * Index i labels textFields[i]; the order must match the indexes used in loadFromQuest and
     * saveToQuest.
     */
    private static final String[] TEXT_LABELS = {"Progression Mode:", "Invisible Until Tasks:", "Min Width:", "Guide Page:"};
    /**
     * The order must match the values array in loadFromQuest and the setter sequence in
     * saveToQuest; the first PLAIN entries are the two-state flags.
     */
    private static final String[] FLAG_LABELS = {"Optional:", "Invisible Until Completed:", "Hide Lock Icon:",
            "Ignore Reward Blocking:", "Hide Dependent Lines:", "Sequential Tasks:", "Hide Text Until Complete:",
            "Hide Details Until Startable:", "Hide Until Deps Visible:", "Hide Until Deps Complete:", "Disable JEI:", "Can Repeat:"};
    // The first PLAIN flags are plain booleans; the others may be unset (null), which means the default applies.
    private static final int PLAIN = 5;
    /**
     * flags[i] belongs to FLAG_LABELS[i] and flagBtns[i]; all entries are null until loadFromQuest
     * runs.
     */
    private final Boolean[] flags = new Boolean[FLAG_LABELS.length];
    private final class_342[] textFields = new class_342[TEXT_LABELS.length];
    private final class_4185[] flagBtns = new class_4185[FLAG_LABELS.length];

    public AdvancedTabPanel(QuestEditorScreen editor, int x, int y, int w, int h) {
        super(editor, x, y, w, h);
        for (int i = 0; i < textFields.length; i++) {
            textFields[i] = createField(x + 180, 0, Math.min(200, w - 192), "");
            textFields[i].method_1880(200);
        }
        for (int i = 0; i < flagBtns.length; i++) {
            // Copied into an effectively final local, so each button's lambda toggles its own
            // index.
            int index = i;
            flagBtns[i] = class_4185.method_46430(class_2561.method_43470(""), b -> toggle(index))
                    .method_46434(x + 180, 0, 70, 18).method_46431();
        }
    }

    private void toggle(int i) {
        // Plain flags flip between true and false and must be filled by loadFromQuest first. The
        // others cycle null, true, false, null, and the buttons show these as Default, Yes, No.
        if (i < PLAIN) flags[i] = !flags[i];
        else flags[i] = flags[i] == null ? Boolean.TRUE : flags[i] ? Boolean.FALSE : null;
    }

    @Override
    public void loadFromQuest(Quest q) {
        textFields[0].method_1852(q.getProgressionMode());
        textFields[1].method_1852(String.valueOf(q.getInvisibleUntilTasks()));
        textFields[2].method_1852(String.valueOf(q.getMinWidth()));
        textFields[3].method_1852(q.getGuidePage());
        Boolean[] values = {q.isOptional(), q.isInvisibleUntilCompleted(), q.isHideLockIcon(), q.isIgnoreRewardBlocking(),
                q.isHideDependentLines(), q.getRequireSequentialTasks(), q.getHideTextUntilComplete(),
                q.getHideDetailsUntilStartable(), q.getHideUntilDepsVisible(), q.getHideUntilDepsComplete(),
                q.getDisableJEI(), q.getCanRepeat()};
        // values must have exactly flags.length entries, one per FLAG_LABELS label, in the same
        // order.
        System.arraycopy(values, 0, flags, 0, flags.length);
        // Scroll is reset so that a newly loaded quest starts at the top row.
        scrollOffset = 0;
    }

    @Override
    public void saveToQuest(Quest q) {
        String mode = textFields[0].method_1882().trim();
        // A blank mode is saved as "default" rather than as an empty string.
        q.setProgressionMode(mode.isEmpty() ? "default" : mode);
        // A number that does not parse leaves the quest's value unchanged, so "abc" or an empty
        // box changes nothing.
        try { q.setInvisibleUntilTasks(Integer.parseInt(textFields[1].method_1882().trim())); } catch (NumberFormatException ignored) {}
        try { q.setMinWidth(Integer.parseInt(textFields[2].method_1882().trim())); } catch (NumberFormatException ignored) {}
        q.setGuidePage(textFields[3].method_1882().trim());
        // Setter order mirrors FLAG_LABELS; from index PLAIN on, a null flag is passed straight
        // through.
        q.setOptional(flags[0]);
        q.setInvisibleUntilCompleted(flags[1]);
        q.setHideLockIcon(flags[2]);
        q.setIgnoreRewardBlocking(flags[3]);
        q.setHideDependentLines(flags[4]);
        q.setRequireSequentialTasks(flags[5]);
        q.setHideTextUntilComplete(flags[6]);
        q.setHideDetailsUntilStartable(flags[7]);
        q.setHideUntilDepsVisible(flags[8]);
        q.setHideUntilDepsComplete(flags[9]);
        q.setDisableJEI(flags[10]);
        q.setCanRepeat(flags[11]);
    }

    /** Row i of the layout, text rows first; widgets are placed here before drawing and hit-testing. */
    private int rowY(int i) {
        // Rows are 22 apart, starting 12 below the top, minus the scroll offset. With scrollOffset
        // 0, the first flag (row 4) sits at y + 100.
        return y + 12 - scrollOffset + i * 22;
    }

    private void layout() {
        // Flag rows follow the four text rows, so flag i is placed on row 4 + i.
        for (int i = 0; i < textFields.length; i++) textFields[i].method_46419(rowY(i));
        for (int i = 0; i < flagBtns.length; i++) {
            flagBtns[i].method_46419(rowY(textFields.length + i));
            // The label is rebuilt on every layout, so a toggle shows on the next frame without
            // any extra bookkeeping.
            flagBtns[i].method_25355(class_2561.method_43470(flags[i] == null ? "Default" : flags[i] ? "Yes" : "No"));
        }
    }

    @Override
    public void render(class_332 g, int mouseX, int mouseY, float partialTick) {
        layout();
        g.method_44379(x, y, x + w, y + h);
        for (int i = 0; i < textFields.length; i++) {
            g.method_25303(getFont(), TEXT_LABELS[i], x + 12, rowY(i) + 5, 0xFFFFFFFF);
            textFields[i].method_25394(g, mouseX, mouseY, partialTick);
        }
        for (int i = 0; i < flagBtns.length; i++) {
            g.method_25303(getFont(), FLAG_LABELS[i], x + 12, rowY(textFields.length + i) + 5, 0xFFFFFFFF);
            flagBtns[i].method_25394(g, mouseX, mouseY, partialTick);
        }
        g.method_44380();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Clicks outside the panel are refused before any widget sees them, so rows scrolled past
        // the edges cannot be hit.
        if (mouseX < x || mouseX > x + w || mouseY < y || mouseY > y + h) return false;
        // Layout runs before hit-testing, since rows move with scrolling.
        layout();
        for (class_4185 b : flagBtns) if (b.method_25402(mouseX, mouseY, button)) return true;
        // Whatever the flag buttons did not take goes to the superclass's handling.
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
