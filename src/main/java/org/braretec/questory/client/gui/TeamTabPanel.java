/*
 * Edits a quest's team settings. Toggle and cycle buttons change this panel's fields immediately,
 * and two text boxes hold the min and max team sizes. loadFromQuest copies the quest's
 * TeamQuestSettings, or defaults when it has none, into the fields and boxes, then refreshes
 * labels and enabled states. saveToQuest parses the boxes and gives the quest a new settings
 * object. render draws each widget itself and mouseClicked forwards clicks to the buttons.
 */
package org.braretec.questory.client.gui;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;

import org.braretec.questory.quest.Quest;
import org.braretec.questory.team.TeamProgressMode;
import org.braretec.questory.team.TeamQuestSettings;
import org.braretec.questory.team.TeamRewardMode;

/**
 * Tab content for team-related quest settings.
 */
public class TeamTabPanel extends TabPanel {

    /**
     * The working copy of the settings. Buttons update these fields at once, while minTeamSize and
     * maxTeamSize are refreshed from the boxes only in saveToQuest.
     */
    private boolean teamEnabled = false;
    private TeamProgressMode progressMode = TeamProgressMode.SHARED;
    private TeamRewardMode rewardMode = TeamRewardMode.SHARED;
    private int minTeamSize = 1;
    private int maxTeamSize = 10;
    private boolean requireAllOnline = false;
    private boolean allowSoloCompletion = true;

    private class_4185 teamEnabledBtn;
    private class_4185 progressModeBtn;
    private class_4185 rewardModeBtn;
    private class_342 minSizeField;
    private class_342 maxSizeField;
    private class_4185 requireOnlineBtn;
    private class_4185 allowSoloBtn;

    public TeamTabPanel(QuestEditorScreen editor, int x, int y, int w, int h) {
        super(editor, x, y, w, h);
        initWidgets();
    }

    /**
     * Starting labels are literal text matching the field defaults; after that only
     * updateButtonLabels changes them.
     */
    private void initWidgets() {
        int fieldX = x + 12;
        int fieldY = y + 12;
        int labelW = 180;
        int btnW = 120;

        // Team Enabled toggle
        teamEnabledBtn = class_4185.method_46430(class_2561.method_43470("Team Enabled: No"), b -> {
            teamEnabled = !teamEnabled;
            updateButtonLabels();
        }).method_46434(fieldX + labelW, fieldY, btnW, 20).method_46431();
        // Each vertical step here must equal the matching step in render (30, then 25+15 after
        // each mode row), or the labels drift away from their widgets.
        fieldY += 30;

        // Progress Mode
        progressModeBtn = class_4185.method_46430(class_2561.method_43470("Progress: SHARED"), b -> {
            // Cycles SHARED, INDIVIDUAL, COMBINED, PARALLEL, then back to SHARED. The switch
            // expression has no default, so a new TeamProgressMode constant will not compile until
            // it is handled here.
            progressMode = switch (progressMode) {
                case SHARED -> TeamProgressMode.INDIVIDUAL;
                case INDIVIDUAL -> TeamProgressMode.COMBINED;
                case COMBINED -> TeamProgressMode.PARALLEL;
                case PARALLEL -> TeamProgressMode.SHARED;
            };
            updateButtonLabels();
        }).method_46434(fieldX + labelW, fieldY, btnW + 30, 20).method_46431();
        fieldY += 40; // render puts the mode's help line under it

        // Reward Mode
        rewardModeBtn = class_4185.method_46430(class_2561.method_43470("Reward: SHARED"), b -> {
            // Cycles SHARED, COMPLETER_ONLY, DISTRIBUTED, ALL_MEMBERS, then back to SHARED,
            // exhaustive in the same way as the progress cycle.
            rewardMode = switch (rewardMode) {
                case SHARED -> TeamRewardMode.COMPLETER_ONLY;
                case COMPLETER_ONLY -> TeamRewardMode.DISTRIBUTED;
                case DISTRIBUTED -> TeamRewardMode.ALL_MEMBERS;
                case ALL_MEMBERS -> TeamRewardMode.SHARED;
            };
            updateButtonLabels();
        }).method_46434(fieldX + labelW, fieldY, btnW + 30, 20).method_46431();
        fieldY += 40;

        // Min Team Size
        minSizeField = createField(fieldX + labelW, fieldY, 60, "1");
        // Two characters keeps any typed size at most 99.
        minSizeField.method_1880(2);
        fieldY += 30;

        // Max Team Size
        maxSizeField = createField(fieldX + labelW, fieldY, 60, "10");
        maxSizeField.method_1880(2);
        fieldY += 30;

        // Require All Online
        requireOnlineBtn = class_4185.method_46430(class_2561.method_43470("Require All Online: No"), b -> {
            requireAllOnline = !requireAllOnline;
            updateButtonLabels();
        }).method_46434(fieldX + labelW, fieldY, btnW + 30, 20).method_46431();
        fieldY += 30;

        // Allow Solo Completion
        allowSoloBtn = class_4185.method_46430(class_2561.method_43470("Allow Solo: Yes"), b -> {
            allowSoloCompletion = !allowSoloCompletion;
            updateButtonLabels();
        }).method_46434(fieldX + labelW, fieldY, btnW + 30, 20).method_46431();
    }

    /**
     * Called after every button change and on load, so labels always reflect the fields.
     */
    private void updateButtonLabels() {
        teamEnabledBtn.method_25355(class_2561.method_43470("Team Enabled: " + (teamEnabled ? "Yes" : "No")));
        progressModeBtn.method_25355(class_2561.method_43470("Progress: " + progressMode.name()));
        rewardModeBtn.method_25355(class_2561.method_43470("Reward: " + rewardMode.name()));
        requireOnlineBtn.method_25355(class_2561.method_43470("Require All Online: " + (requireAllOnline ? "Yes" : "No")));
        allowSoloBtn.method_25355(class_2561.method_43470("Allow Solo: " + (allowSoloCompletion ? "Yes" : "No")));

        // Enable/disable dependent fields
        progressModeBtn.field_22763 = teamEnabled;
        rewardModeBtn.field_22763 = teamEnabled;
        minSizeField.method_1888(teamEnabled);
        maxSizeField.method_1888(teamEnabled);
        requireOnlineBtn.field_22763 = teamEnabled;
        allowSoloBtn.field_22763 = teamEnabled;
    }

    @Override
    public void loadFromQuest(Quest quest) {
        TeamQuestSettings settings = quest.getTeamSettings();
        // Both branches reset every field, so values from a previously loaded quest never carry
        // over.
        if (settings != null) {
            teamEnabled = settings.isTeamEnabled();
            progressMode = settings.getProgressMode();
            rewardMode = settings.getRewardMode();
            minTeamSize = settings.getMinTeamSize();
            maxTeamSize = settings.getMaxTeamSize();
            requireAllOnline = settings.isRequireAllOnline();
            allowSoloCompletion = settings.isAllowSoloCompletion();

            // The boxes take the loaded numbers, so an untouched panel saves them back unchanged.
            minSizeField.method_1852(String.valueOf(minTeamSize));
            maxSizeField.method_1852(String.valueOf(maxTeamSize));
        } else {
            // Defaults
            teamEnabled = false;
            progressMode = TeamProgressMode.SHARED;
            rewardMode = TeamRewardMode.SHARED;
            minTeamSize = 1;
            maxTeamSize = 10;
            requireAllOnline = false;
            allowSoloCompletion = true;

            minSizeField.method_1852("1");
            maxSizeField.method_1852("10");
        }

        // Runs after either branch so labels and enabled states match the newly loaded values.
        updateButtonLabels();
    }

    @Override
    public void saveToQuest(Quest quest) {
        // Parse integer fields
        try {
            // Each box falls back on its own: an empty min box with max "5" saves min 1 and max 5.
            minTeamSize = Integer.parseInt(minSizeField.method_1882());
        } catch (NumberFormatException e) {
            minTeamSize = 1;
        }

        try {
            maxTeamSize = Integer.parseInt(maxSizeField.method_1882());
        } catch (NumberFormatException e) {
            maxTeamSize = 10;
        }

        // Create settings object
        TeamQuestSettings settings = new TeamQuestSettings();
        settings.setTeamEnabled(teamEnabled);
        settings.setProgressMode(progressMode);
        settings.setRewardMode(rewardMode);
        settings.setMinTeamSize(minTeamSize);
        settings.setMaxTeamSize(maxTeamSize);
        settings.setRequireAllOnline(requireAllOnline);
        settings.setAllowSoloCompletion(allowSoloCompletion);

        quest.setTeamSettings(settings);
    }

    @Override
    public void render(class_332 g, int mouseX, int mouseY, float partialTick) {
        int fieldX = x + 12;
        int fieldY = y + 12;

        // Section header
        g.method_25303(getFont(), "§e§lTeam Quest Settings", fieldX, fieldY - 10, 0xFFFFFF);

        // Team Enabled
        g.method_25303(getFont(), "Enable Team Quest:", fieldX, fieldY, 0xFFFFFF);
        teamEnabledBtn.method_25394(g, mouseX, mouseY, partialTick);
        fieldY += 30;

        // When team mode is off, only the toggle and a two-line hint are drawn. The hidden widgets
        // were also made inactive by updateButtonLabels.
        if (teamEnabled) {
            // Progress Mode
            g.method_25303(getFont(), "Progress Mode:", fieldX, fieldY, 0xFFFFFF);
            progressModeBtn.method_25394(g, mouseX, mouseY, partialTick);
            fieldY += 25;
            // The help line sits 25 below the mode row and 15 above the next label, which together
            // match the 40-pixel step in initWidgets.
            g.method_25303(getFont(), "  §7" + getProgressModeHelp(), fieldX + 4, fieldY, 0x888888);
            fieldY += 15;

            // Reward Mode
            g.method_25303(getFont(), "Reward Mode:", fieldX, fieldY, 0xFFFFFF);
            rewardModeBtn.method_25394(g, mouseX, mouseY, partialTick);
            fieldY += 25;
            g.method_25303(getFont(), "  §7" + getRewardModeHelp(), fieldX + 4, fieldY, 0x888888);
            fieldY += 15;

            // Min Team Size
            g.method_25303(getFont(), "Min Team Size:", fieldX, fieldY, 0xFFFFFF);
            minSizeField.method_25394(g, mouseX, mouseY, partialTick);
            fieldY += 30;

            // Max Team Size
            g.method_25303(getFont(), "Max Team Size:", fieldX, fieldY, 0xFFFFFF);
            maxSizeField.method_25394(g, mouseX, mouseY, partialTick);
            fieldY += 30;

            // Require All Online
            g.method_25303(getFont(), "Require All Members Online:", fieldX, fieldY, 0xFFFFFF);
            requireOnlineBtn.method_25394(g, mouseX, mouseY, partialTick);
            fieldY += 30;

            // Allow Solo Completion
            g.method_25303(getFont(), "Allow Solo Completion:", fieldX, fieldY, 0xFFFFFF);
            allowSoloBtn.method_25394(g, mouseX, mouseY, partialTick);
        } else {
            // Info text
            g.method_25303(getFont(), "§7Enable team settings to configure", fieldX, fieldY + 10, 0x888888);
            g.method_25303(getFont(), "§7team-specific quest behavior.", fieldX, fieldY + 22, 0x888888);
        }
    }

    /**
     * Follows the current progressMode; like the cycle, the switch must cover every constant to
     * compile.
     */
    private String getProgressModeHelp() {
        return switch (progressMode) {
            case SHARED -> "All members share progress";
            case INDIVIDUAL -> "Each tracks own progress";
            case COMBINED -> "Sum of all contributions";
            case PARALLEL -> "All must complete individually";
        };
    }

    private String getRewardModeHelp() {
        return switch (rewardMode) {
            case SHARED -> "All online members get rewards";
            case COMPLETER_ONLY -> "Only completer gets rewards";
            case DISTRIBUTED -> "Rewards split among all";
            case ALL_MEMBERS -> "All members (including offline)";
        };
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Buttons are tried in order and the first to accept the click ends the chain. The size
        // boxes are not part of this chain.
        if (teamEnabledBtn.method_25402(mouseX, mouseY, button)) return true;
        if (progressModeBtn.method_25402(mouseX, mouseY, button)) return true;
        if (rewardModeBtn.method_25402(mouseX, mouseY, button)) return true;
        if (requireOnlineBtn.method_25402(mouseX, mouseY, button)) return true;
        if (allowSoloBtn.method_25402(mouseX, mouseY, button)) return true;
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
