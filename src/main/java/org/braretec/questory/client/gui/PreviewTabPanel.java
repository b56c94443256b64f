/*
 * Draws the working quest from top to bottom: header, description, requirements, rewards,
 * dependencies and team mode. ty advances by fixed steps, starting scrollOffset above the panel
 * top, and everything is clipped to the panel. loadFromQuest stores the quest and resets the
 * scroll; until it runs, render draws nothing.
 */
package org.braretec.questory.client.gui;

import net.minecraft.class_332;

import org.braretec.questory.client.ClientQuestManager;
import org.braretec.questory.quest.Quest;
import org.braretec.questory.quest.QuestProgress;
import org.braretec.questory.quest.Requirement;
import org.braretec.questory.quest.Reward;

/**
 * Preview tab: a read-only view of the working quest as the editor holds it.
 */
public class PreviewTabPanel extends TabPanel {
    private Quest quest;

    public PreviewTabPanel(QuestEditorScreen editor, int x, int y, int w, int h) {
        super(editor, x, y, w, h);
    }

    @Override
    public void loadFromQuest(Quest quest) {
        this.quest = quest;
        scrollOffset = 0;
    }

    @Override
    public void render(class_332 g, int mouseX, int mouseY, float partialTick) {
        if (quest == null) return;
        QuestProgress progress = ClientQuestManager.getInstance().getProgress();
        // Without synced progress, a QuestProgress built with null is used, so requirement
        // displays still receive an object.
        if (progress == null) progress = new QuestProgress(null);
        int left = x + 12;
        int ty = y + 12 - scrollOffset;
        g.method_44379(x, y, x + w, y + h);
        QuestIconRenderer.render(g, quest.getIcon(), left, ty, 32, false, false);
        g.method_27535(getFont(), TextFormatter.parse(quest.getTitle()), left + 40, ty + 4, 0xFFFFFFFF);
        g.method_25303(getFont(), "§7" + quest.getId() + " · " + quest.getGroup() + (quest.isHidden() ? " · hidden" : "")
                + (quest.isOptional() ? " · optional" : ""), left + 40, ty + 18, 0xFF888888);
        ty += 40;
        // Splitting without a limit drops trailing empty strings, so newlines at the end of a
        // description add no blank rows.
        for (String line : quest.getDescription().split("\n")) {
            g.method_27535(getFont(), TextFormatter.parse(line), left, ty, 0xFFDDDDDD);
            ty += 11;
        }
        ty += 8;
        g.method_25303(getFont(), "§lRequirements", left, ty, 0xFFFFFFAA);
        ty += 12;
        for (Requirement r : quest.getRequirements()) {
            g.method_25303(getFont(), r.getProgressDisplay(progress, quest.getId()), left + 6, ty, 0xFFFFFFFF);
            ty += 11;
        }
        ty += 8;
        g.method_25303(getFont(), "§lRewards", left, ty, 0xFFFFFFAA);
        ty += 12;
        for (Reward r : quest.getRewards()) {
            g.method_25303(getFont(), "• " + r.getType(), left + 6, ty, 0xFFFFFFFF);
            ty += 11;
        }
        if (!quest.getDependencies().isEmpty()) {
            ty += 8;
            g.method_25303(getFont(), "§lDepends on (" + quest.getDependencyRequirement() + ")", left, ty, 0xFFFFFFAA);
            ty += 12;
            for (String dep : quest.getDependencies()) {
                Quest q = ClientQuestManager.getInstance().getQuest(dep);
                // A known dependency shows its title; an id that ClientQuestManager cannot find is
                // shown as it is.
                g.method_25303(getFont(), "• " + (q != null ? q.getTitle() : dep), left + 6, ty, 0xFFFFFFFF);
                ty += 11;
            }
        }
        if (quest.getTeamSettings() != null && quest.getTeamSettings().isTeamEnabled()) {
            // Drawn 8 px below the last line without moving ty, since it is the final element.
            g.method_25303(getFont(), "§bTeam quest: " + quest.getTeamSettings().getProgressMode() + " progress, "
                    + quest.getTeamSettings().getRewardMode() + " rewards", left, ty + 8, 0xFFFFFFFF);
        }
        g.method_44380();
    }
}
