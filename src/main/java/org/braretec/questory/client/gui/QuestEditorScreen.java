/*
 * Builds a two-pane quest editor: a left list of the client's quests, filtered by a small search
 * language, and a right pane where seven tab panels edit one working Quest. Each panel reads from
 * the working quest when it is shown and writes back into it when the user leaves its tab,
 * resizes, switches quest or saves, and each write-back marks the quest dirty. A dirty quest the
 * user leaves is parked in unsavedQuestCache, keyed by the ID it was loaded or last sent under.
 * Save validates and sends only the open quest, while Save All sends every parked one as a create
 * or update packet. Clicks go to widgets, then the active panel, then the list; wheel scrolls
 * reach the list first.
 */
package org.braretec.questory.client.gui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.braretec.questory.client.ClientQuestManager;
import org.braretec.questory.client.UiScaleUtil;
import org.braretec.questory.network.NetworkManager;
import org.braretec.questory.network.QuestCreateRequestPacket;
import org.braretec.questory.network.QuestDeleteRequestPacket;
import org.braretec.questory.network.QuestUpdateRequestPacket;
import org.braretec.questory.quest.ChapterData;
import org.braretec.questory.quest.Quest;
import org.braretec.questory.quest.QuestProgress;
import org.braretec.questory.validation.QuestValidator;

/**
 * Quest editor screen with a searchable quest list and tabbed editing panels.
 */
public class QuestEditorScreen extends class_437 {
    /**
     * Pretty-printed, so the payload strings that save and saveAll send are indented JSON built
     * from Quest.toJson.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    
    // Layout constants
    private static final int SIDEBAR_W = 240;
    /**
     * Layout is in pixels. The sidebar is 240 wide, so the search box and list are 240 - 2*8 = 224
     * wide and the right pane starts at x 248. The content area begins at y = TAB_H + 2*PAD = 40,
     * and the footer reserves 36 pixels at the bottom.
     */
    private static final int TAB_H = 24;
    private static final int HEADER_H = 32;
    private static final int FOOTER_H = 36;
    private static final int PAD = 8;
    /**
     * Each match is either a double-quoted phrase (group 1, quotes dropped) or a run of non-space
     * characters (group 2). A quote must start the token to count: "dark cave" gives one token,
     * but title:"dark cave" splits into title:"dark and cave".
     */
    private static final Pattern TOKEN_PATTERN = Pattern.compile("\"([^\"]*)\"|(\\S+)");
    
    /**
     * The screen that Close returns to.
     */
    private final class_437 parent;
    
    // State
    private Quest workingQuest;
    /**
     * Holds the ID the working quest had when it was loaded from the list or last sent, and is
     * null for a quest created here and never sent. Save uses it to choose update over create and
     * as the ID in the update packet. Delete sends it. It is also the preferred cache key, so a
     * quest whose ID field was edited is still found under its old ID.
     */
    private String originalId;
    /**
     * True while the working quest has edits not yet sent. Set by any saveCurrentTabToQuest call
     * and by createNew; cleared by a successful save or Save All, by a delete, or by selecting a
     * quest that is not cached.
     */
    private boolean isDirty = false; // Track unsaved changes
    /**
     * Keys follow one rule used across the file: originalId when non-empty, else the quest's
     * current ID. Values are the edited Quest objects themselves. selectQuest looks entries up by
     * the list quest's ID, which is why the loaded ID, not a possibly edited one, is the key.
     */
    private final Map<String, Quest> unsavedQuestCache = new HashMap<>(); // Cache unsaved quests by original ID
    
    // Tab Panel System
    private enum Tab { GENERAL, DEPENDENCIES, REQUIREMENTS, REWARDS, TEAM, ADVANCED, PREVIEW }
    /**
     * Chooses which panel gets load, save, render and input calls. createNew resets it to GENERAL.
     */
    private Tab activeTab = Tab.GENERAL;
    
    // UI Components
    private class_342 searchBox;
    /**
     * Rebuilt by reloadQuestList at init and on each list draw. Screen row i shows
     * filtered.get(listScroll + i), and clicks map back through the same index.
     */
    private List<Quest> filtered = new ArrayList<>();
    /**
     * Index of the first visible row. Wheel input only keeps it at 0 or above; renderQuestList
     * clamps its upper end to filtered.size() minus the rows that fit.
     */
    private int listScroll = 0;

    // Search caching
    private String lastSearchQueryCache = null;
    /**
     * Parsed from lastSearchQueryCache and reparsed only when the trimmed, lowercased query
     * differs, because the list filter reruns on each draw. The search box responder nulls the
     * cached query on any text change.
     */
    private List<Term> cachedTerms = Collections.emptyList();
    /**
     * One search condition. Values come from the already lowercased query, and every comparison is
     * a substring test against lowercased quest fields.
     */
    private static class Term {
        final String key; // e.g., any,id,title,group,chapter,tag,is
        final String value;
        Term(String key, String value) { this.key = key; this.value = value; }
    }
    
    // Tab Panels
    private GeneralTabPanel generalTab;
    /**
     * initTabPanels rebuilds all panels on each init, and they share one content rectangle. Only
     * the active one is drawn or given input.
     */
    private DependenciesTabPanel dependenciesTab;
    private RequirementsTabPanel requirementsTab;
    private RewardsTabPanel rewardsTab;
    private TeamTabPanel teamTab;
    private AdvancedTabPanel advancedTab;
    private PreviewTabPanel previewTab;
    
    // Buttons
    private class_4185 tabGeneralBtn;
    /**
     * After init, only saveAllBtn and deleteBtn change: their labels show the unsaved count and
     * the delete confirmation step.
     */
    private class_4185 tabDepsBtn;
    private class_4185 tabReqsBtn;
    private class_4185 tabRwdsBtn;
    private class_4185 tabTeamBtn;
    private class_4185 tabAdvBtn;
    private class_4185 tabPreviewBtn;
    private class_4185 newBtn;
    private class_4185 saveBtn;
    private class_4185 deleteBtn;
    private class_4185 closeBtn;
    private class_4185 saveAllBtn;
    
    // Delete confirmation state
    private boolean deleteConfirmPending = false;
    /**
     * Time in ms of the first Delete click. Once more than 3000 ms have passed, the draw method
     * disarms the confirmation and restores the label.
     */
    private long deleteConfirmTime = 0;

    /**
     * The parent is kept only so that Close can return to it.
     */
    public QuestEditorScreen(class_437 parent) {
        super(class_2561.method_43470("Quest Editor"));
        this.parent = parent;
    }
    
    // Public accessors for panels
    public class_327 getFont() {
        // These accessors expose protected screen fields to the tab panels, which receive this
        // screen in their constructors.
        return this.field_22793;
    }
    
    public class_310 getMinecraft() {
        return this.field_22787;
    }
    
    public Quest getWorkingQuest() {
        // Panels read the live quest through this. After a new-quest ID change in
        // saveCurrentTabToQuest, it returns a different object than before.
        return workingQuest;
    }
    
    @Override
    public void method_25410(class_310 minecraft, int width, int height) {
        // Init builds new, empty tab panels, so what is typed in the open tab is written back first.
        saveCurrentTabToQuest();
        super.method_25410(minecraft, width, height);
    }
    
    @Override
    protected void method_25426() {
        super.method_25426();
        UiScaleUtil.warnIfEditorScaleNotOne(this, "quest_editor");
        
        System.out.println("[QuestEditor] ============ init() START ============");
        System.out.println("[QuestEditor] init() called. workingQuest: " + (workingQuest != null ? workingQuest.getId() + " / " + workingQuest.getTitle() : "null"));
        System.out.println("[QuestEditor] workingQuest object reference: " + (workingQuest != null ? System.identityHashCode(workingQuest) : "null"));
        System.out.println("[QuestEditor] originalId: " + originalId);
        
        // Left sidebar: Search + Quest List
        searchBox = new class_342(field_22793, PAD, PAD, SIDEBAR_W - PAD * 2, 18, class_2561.method_43470("Search"));
        searchBox.method_47404(class_2561.method_43470("Search quests (id,title,group,chapter,tags). Use tag: or #tag"));
        // Any text change rewinds the list to the top and drops the compiled terms. The list
        // itself is refiltered on the next draw.
        searchBox.method_1863(s -> { listScroll = 0; lastSearchQueryCache = null; });
        method_37063(searchBox);
        
        // Right side: Tab bar at top
        int tabX = SIDEBAR_W + PAD;
        int tabY = PAD;
        // Tabs sit in one row, 2 px apart: General at x 248 (90 wide), Dependencies 340 (110),
        // Requirements 452 (110), Rewards 564 (90), Team 656 (60), Advanced 718 (90), Preview 810
        // (80), ending at x 890. Each tabX step is the previous width plus 2.
        int tabW = 90;
        tabGeneralBtn = method_37063(class_4185.method_46430(class_2561.method_43470("General"), b -> switchTab(Tab.GENERAL))
            .method_46434(tabX, tabY, tabW, 22)
            .method_46431());
        tabX += tabW + 2;
        tabDepsBtn = method_37063(class_4185.method_46430(class_2561.method_43470("Dependencies"), b -> switchTab(Tab.DEPENDENCIES))
            .method_46434(tabX, tabY, tabW + 20, 22)
            .method_46431());
        tabX += tabW + 22;
        tabReqsBtn = method_37063(class_4185.method_46430(class_2561.method_43470("Requirements"), b -> switchTab(Tab.REQUIREMENTS))
            .method_46434(tabX, tabY, tabW + 20, 22)
            .method_46431());
        tabX += tabW + 22;
        tabRwdsBtn = method_37063(class_4185.method_46430(class_2561.method_43470("Rewards"), b -> switchTab(Tab.REWARDS))
            .method_46434(tabX, tabY, tabW, 22)
            .method_46431());
        tabX += tabW + 2;
        tabTeamBtn = method_37063(class_4185.method_46430(class_2561.method_43470("Team"), b -> switchTab(Tab.TEAM))
            .method_46434(tabX, tabY, 60, 22)
            .method_46431());
        tabX += 62;
        tabAdvBtn = method_37063(class_4185.method_46430(class_2561.method_43470("Advanced"), b -> switchTab(Tab.ADVANCED))
            .method_46434(tabX, tabY, tabW, 22)
            .method_46431());
        tabX += tabW + 2;
        tabPreviewBtn = method_37063(class_4185.method_46430(class_2561.method_43470("Preview"), b -> switchTab(Tab.PREVIEW))
            .method_46434(tabX, tabY, tabW - 10, 22)
            .method_46431());
        
        // Footer: action buttons (left: New/Save/Save All/Delete, right: Close)
        int footerY = this.field_22790 - FOOTER_H + PAD;
        // The footer row sits at height - 28. Buttons step by their width plus 4: New at 248, Save
        // at 312, Save All at 376 (70 wide), Delete at 450.
        int btnX = SIDEBAR_W + PAD;
        
        // Left group: New and Save
        newBtn = method_37063(class_4185.method_46430(class_2561.method_43470("New"), b -> createNew())
            .method_46434(btnX, footerY, 60, 20)
            .method_46431());
        btnX += 64;
        
        saveBtn = method_37063(class_4185.method_46430(class_2561.method_43470("Save"), b -> save())
            .method_46434(btnX, footerY, 60, 20)
            .method_46431());
        btnX += 64;
        
        saveAllBtn = method_37063(class_4185.method_46430(class_2561.method_43470("Save All"), b -> saveAll())
            .method_46434(btnX, footerY, 70, 20)
            .method_46431());
        btnX += 74;
        
        deleteBtn = method_37063(class_4185.method_46430(class_2561.method_43470("Delete"), b -> onDeleteClick())
            .method_46434(btnX, footerY, 60, 20)
            .method_46431());
        
        // Right: Close
        int closeX = this.field_22789 - PAD - 60;
        // Close switches to the parent without writing back the open tab and without sending
        // anything.
        closeBtn = method_37063(class_4185.method_46430(class_2561.method_43470("Close"), b -> field_22787.method_1507(parent))
            .method_46434(closeX, footerY, 60, 20)
            .method_46431());

        method_25395(null);

        // Update Save All button state
        updateSaveAllButton();

        // Initialize tab panels
        System.out.println("[QuestEditor] About to initialize tab panels. Current workingQuest rewards: " + (workingQuest != null ? workingQuest.getRewards().size() : "null"));
        // The panels must exist before the loadTabFromQuest calls below, which call the active
        // panel directly.
        initTabPanels();
        
        // Load or create quest data
        reloadQuestList();
        // reloadQuestList reads the search box, so it runs only after that box is built above. A
        // quest kept from an earlier init, for example across a resize, is reloaded into the fresh
        // panels. Otherwise the first quest in title order opens clean, and with no quests at all
        // a new one is started.
        if (workingQuest != null) {
            // Re-initializing with existing quest
            System.out.println("[QuestEditor] Re-init with existing workingQuest: " + workingQuest.getId() + " / " + workingQuest.getTitle() + ", Rewards: " + workingQuest.getRewards().size());
            loadTabFromQuest();
        } else if (!filtered.isEmpty()) {
            workingQuest = filtered.get(0);
            originalId = workingQuest.getId();
            isDirty = false; // Initial load, not dirty
            System.out.println("[QuestEditor] Initial quest load: " + workingQuest.getId() + " / " + workingQuest.getTitle() + ", Rewards: " + workingQuest.getRewards().size());
            loadTabFromQuest();
        } else {
            createNew();
        }
        System.out.println("[QuestEditor] ============ init() END ============");
    }
    
    /**
     * Gives every panel the same content rectangle: x 248, y 40, width = screen width - 256,
     * height = screen height - 84; on a 960 by 540 screen that is 704 by 456. The old panel
     * objects are dropped, so anything not yet written into workingQuest is lost, which is why the
     * resize override writes back before init.
     */
    private void initTabPanels() {
        int contentX = SIDEBAR_W + PAD;
        int contentY = TAB_H + PAD * 2;
        int contentW = this.field_22789 - contentX - PAD;
        int contentH = this.field_22790 - contentY - FOOTER_H - PAD;
        System.out.println("[QuestEditor] initTabPanels() - Creating NEW tab panel instances!");
        generalTab = new GeneralTabPanel(this, contentX, contentY, contentW, contentH);
        dependenciesTab = new DependenciesTabPanel(this, contentX, contentY, contentW, contentH);
        requirementsTab = new RequirementsTabPanel(this, contentX, contentY, contentW, contentH);
        rewardsTab = new RewardsTabPanel(this, contentX, contentY, contentW, contentH);
        teamTab = new TeamTabPanel(this, contentX, contentY, contentW, contentH);
        advancedTab = new AdvancedTabPanel(this, contentX, contentY, contentW, contentH);
        previewTab = new PreviewTabPanel(this, contentX, contentY, contentW, contentH);
    }
    
    /**
     * Clicking the active tab does nothing, so it neither writes back nor marks the quest dirty.
     * Otherwise the old tab writes into workingQuest before activeTab changes, because
     * saveCurrentTabToQuest dispatches on activeTab. In the reverse order, the new panel would
     * save its stale fields.
     */
    private void switchTab(Tab tab) {
        if (activeTab == tab) return;
        System.out.println("[QuestEditor] switchTab() from " + activeTab + " to " + tab);
        
        saveCurrentTabToQuest();
        activeTab = tab;
        loadTabFromQuest();
    }
    
    /**
     * Save current tab's data back to the quest object.
     */
    public void saveCurrentTabToQuest() {
        // Called from tab switches, resizes, quest switches, createNew and both saves. With no
        // working quest it returns at once and leaves the dirty flag unchanged.
        if (workingQuest == null) {
            System.out.println("[QuestEditor] saveCurrentTabToQuest() - workingQuest is NULL!");
            return;
        }
        
        // Mark as dirty when any tab changes
        isDirty = true;
        
        System.out.println("[QuestEditor] saveCurrentTabToQuest() - Tab: " + activeTab + ", Quest BEFORE: " + workingQuest.getId() + " / " + workingQuest.getTitle());
        System.out.println("[QuestEditor] Quest object reference BEFORE: " + System.identityHashCode(workingQuest));
        
        // Special handling for new quests: if quest ID has changed, create new Quest object
        if (activeTab == Tab.GENERAL && originalId == null) {
            // This branch runs only for a quest never sent (originalId null) and only on the
            // General tab. If the typed ID differs, a new Quest is built with it and every other
            // field is copied across; the panel then writes the rest into that new object.
            // Example: renaming new_quest_123 to cave_1 leaves workingQuest as a new object whose
            // getId() is cave_1, so the cache key rule then yields cave_1.
            String newId = generalTab.getIdFieldValue();
            if (!workingQuest.getId().equals(newId)) {
                System.out.println("[QuestEditor] NEW quest ID change detected: " + workingQuest.getId() + " -> " + newId);
                System.out.println("[QuestEditor] Creating new Quest object with updated ID to preserve changes");
                
                Quest updatedQuest = new Quest(newId, workingQuest.getTitle(), workingQuest.getDescription());
                // Copy over all data from old quest
                copyQuestData(workingQuest, updatedQuest);
                
                System.out.println("[QuestEditor] Old quest reference: " + System.identityHashCode(workingQuest));
                workingQuest = updatedQuest;
                System.out.println("[QuestEditor] New quest reference: " + System.identityHashCode(workingQuest));
            }
        }
        
        // The PREVIEW case writes nothing, but the quest has still been marked dirty above.
        switch (activeTab) {
            case GENERAL:
                generalTab.saveToQuest(workingQuest);
                break;
            case DEPENDENCIES:
                dependenciesTab.saveToQuest(workingQuest);
                break;
            case REQUIREMENTS:
                requirementsTab.saveToQuest(workingQuest);
                break;
            case REWARDS:
                rewardsTab.saveToQuest(workingQuest);
                break;
            case TEAM:
                teamTab.saveToQuest(workingQuest);
                break;
            case ADVANCED:
                advancedTab.saveToQuest(workingQuest);
                break;
            case PREVIEW:
                break; // Preview is read-only
        }
        System.out.println("[QuestEditor] saveCurrentTabToQuest() - Quest AFTER: " + workingQuest.getId() + " / " + workingQuest.getTitle());
    }
    
    /**
     * Copy all quest data from one quest object to another.
     * Used when changing quest ID to preserve all other data.
     */
    private void copyQuestData(Quest from, Quest to) {
        // Basic info
        to.setTitle(from.getTitle());
        to.setDescription(from.getDescription());
        to.setIcon(from.getIcon());
        to.setHidden(from.isHidden());
        
        // Organization
        to.setGroup(from.getGroup());
        to.setChapterId(from.getChapterId());
        
        // Position and display
        to.setX(from.getX());
        to.setY(from.getY());
        to.setHideDependencyLines(from.isHideDependencyLines());
        to.setHideDependentLines(from.isHideDependentLines());
        to.setIconScale(from.getIconScale());
        to.setLineStyle(from.getLineStyle());
        
        // Dependencies and structure
        to.getDependencies().clear();
        // Lists are refilled by clear then addAll, so the target ends with the same elements in
        // the same order. The elements are added as the same references, not duplicates, so list
        // entries are shared between the source and target quests.
        to.getDependencies().addAll(from.getDependencies());
        to.setDependencyRequirement(from.getDependencyRequirement());
        to.setMinRequiredDependencies(from.getMinRequiredDependencies());
        to.setMaxCompletableDeps(from.getMaxCompletableDeps());
        
        // Progression
        to.setProgressionMode(from.getProgressionMode());
        to.setRequireSequentialTasks(from.getRequireSequentialTasks());
        to.setInvisibleUntilCompleted(from.isInvisibleUntilCompleted());
        to.setInvisibleUntilTasks(from.getInvisibleUntilTasks());
        to.setHideTextUntilComplete(from.getHideTextUntilComplete());
        to.setHideDetailsUntilStartable(from.getHideDetailsUntilStartable());
        to.setHideUntilDepsVisible(from.getHideUntilDepsVisible());
        to.setHideUntilDepsComplete(from.getHideUntilDepsComplete());
        to.setDisableJEI(from.getDisableJEI());
        to.setHideLockIcon(from.isHideLockIcon());
        
        // Content
        to.setGuidePage(from.getGuidePage());
        to.setIgnoreRewardBlocking(from.isIgnoreRewardBlocking());
        to.setMinWidth(from.getMinWidth());
        to.setCanRepeat(from.getCanRepeat());
        
        // Requirements
        to.getRequirements().clear();
        to.getRequirements().addAll(from.getRequirements());
        to.setOptional(from.isOptional());
        to.getTags().clear();
        to.getTags().addAll(from.getTags());
        
        // Rewards
        to.getRewards().clear();
        to.getRewards().addAll(from.getRewards());
        
        // Visual customization
        to.setShape(from.getShape());
        to.setSize(from.getSize());
    }
    
    /**
     * Load current tab's data from the quest object
     */
    private void loadTabFromQuest() {
        // Refreshes only the active panel; the other panels keep whatever they last loaded until
        // they become active. That is why selectQuest, createNew, switchTab and init each end with
        // this call.
        if (workingQuest == null) {
            System.out.println("[QuestEditor] loadTabFromQuest() - workingQuest is NULL!");
            return;
        }
        
        System.out.println("[QuestEditor] loadTabFromQuest() called for tab: " + activeTab + ", Quest: " + workingQuest.getId() + " / " + workingQuest.getTitle() + ", Rewards: " + workingQuest.getRewards().size());
        
        switch (activeTab) {
            case GENERAL:
                generalTab.loadFromQuest(workingQuest);
                break;
            case DEPENDENCIES:
                dependenciesTab.loadFromQuest(workingQuest);
                break;
            case REQUIREMENTS:
                requirementsTab.loadFromQuest(workingQuest);
                break;
            case REWARDS:
                rewardsTab.loadFromQuest(workingQuest);
                break;
            case TEAM:
                teamTab.loadFromQuest(workingQuest);
                break;
            case ADVANCED:
                advancedTab.loadFromQuest(workingQuest);
                break;
            case PREVIEW:
                previewTab.loadFromQuest(workingQuest);
                break;
        }
    }
    
    private void reloadQuestList() {
        // Takes a fresh copy of all client quests, sorts it by title ignoring case, then filters
        // it with the compiled terms. A quest must match every term. An empty or all-whitespace
        // query shows the whole sorted list.
        String raw = searchBox.method_1882();
        String query = raw == null ? "" : raw.trim().toLowerCase();
        List<Quest> all = new ArrayList<>(ClientQuestManager.getInstance().getAllQuests());
        all.sort(Comparator.comparing(Quest::getTitle, String.CASE_INSENSITIVE_ORDER));
        if (query.isEmpty()) {
            filtered = all;
        } else {
            // Precompute mapping from chapter id -> title for search
            Map<String, String> chapterIdToTitle = new HashMap<>();
            // Chapter titles are keyed by lowercased chapter ID so that a quest's chapter can be
            // searched by title. Chapters with a null ID are skipped, and a null title becomes
            // empty, which the chapter checks treat as no title.
            for (ChapterData cd : ClientQuestManager.getInstance().getAllChapters()) {
                if (cd != null && cd.getId() != null) {
                    chapterIdToTitle.put(cd.getId().toLowerCase(), cd.getTitle() == null ? "" : cd.getTitle());
                }
            }
            // Compile search terms with caching
            if (!query.equals(lastSearchQueryCache)) {
                // Example: the query "dark cave" #boss g:main is:done yields the tokens dark cave,
                // #boss, g:main and is:done, which become the terms any dark cave, tag boss, group
                // main and is done.
                List<String> tokens = new ArrayList<>();
                Matcher m = TOKEN_PATTERN.matcher(query);
                while (m.find()) {
                    // Group 1 is non-null only for a quoted match. An empty pair of quotes yields
                    // a blank token, which is dropped.
                    String t = m.group(1) != null ? m.group(1) : m.group(2);
                    if (t != null && !t.isBlank()) tokens.add(t.trim());
                }
                List<Term> terms = new ArrayList<>();
                for (String t : tokens) {
                    // This check runs before the colon check, so #a:b is a tag term with the value
                    // a:b. A bare # is dropped.
                    if (t.startsWith("#")) {
                        String v = t.substring(1);
                        if (!v.isBlank()) terms.add(new Term("tag", v));
                        continue;
                    }
                    // A colon after at least one character splits the token at its first colon. A
                    // token starting with a colon stays an any term, colon included. An empty
                    // value, as in id:, matches every quest because every string contains the
                    // empty string.
                    int idx = t.indexOf(':');
                    if (idx > 0) {
                        String key = t.substring(0, idx);
                        String val = t.substring(idx + 1);
                        // Normalize keys
                        if (key.equals("g")) key = "group"; else if (key.equals("t")) key = "tag"; else if (key.equals("c") || key.equals("chap") || key.equals("chapterid")) key = "chapter"; else if (key.equals("name")) key = "title";
                        terms.add(new Term(key, val));
                        continue;
                    }
                    // Plain term -> any field search
                    terms.add(new Term("any", t));
                }
                cachedTerms = terms;
                lastSearchQueryCache = query;
            }
            // Apply compiled terms
            QuestProgress progress = ClientQuestManager.getInstance().getProgress();
            // Without progress data, every quest counts as not completed and as visible, so
            // is:done and is:hidden each hide every quest.
            filtered = all.stream().filter(q -> {
                String id = q.getId() == null ? "" : q.getId().toLowerCase();
                String title = q.getTitle() == null ? "" : q.getTitle().toLowerCase();
                String group = q.getGroup() == null ? "" : q.getGroup().toLowerCase();
                String cid = q.getChapterId();
                String chapterTitle = "";
                if (cid != null) {
                    String ct = chapterIdToTitle.get(cid.toLowerCase());
                    if (ct != null) chapterTitle = ct.toLowerCase();
                }
                // Tags are lowercased for each quest on each filter run. A null tag list matches
                // no tag term.
                List<String> tagsLower = q.getTags() == null ? Collections.emptyList() : q.getTags().stream().map(s -> s.toLowerCase()).collect(Collectors.toList());
                // Flags for "is" terms
                boolean isCompleted = progress != null && progress.isQuestCompleted(q.getId());
                boolean isVisible = progress == null || q.isVisible(progress);
                boolean isOptional = q.isOptional();

                // A quest survives only if no term rejects it; each case returns false on a miss.
                for (Term term : cachedTerms) {
                    String key = term.key;
                    String v = term.value;
                    switch (key) {
                        case "id": if (!id.contains(v)) return false; break;
                        case "title": if (!title.contains(v)) return false; break;
                        case "group": if (!group.contains(v)) return false; break;
                        case "chapter": {
                            // Matches either the chapter's non-empty title or its raw chapter ID,
                            // so both c:ch2 and c:caves can match the same quest.
                            boolean ok = (!chapterTitle.isEmpty() && chapterTitle.contains(v)) || (cid != null && cid.toLowerCase().contains(v));
                            if (!ok) return false; break;
                        }
                        case "tag": {
                            boolean ok = false;
                            for (String t : tagsLower) { if (t.contains(v)) { ok = true; break; } }
                            if (!ok) return false; break;
                        }
                        case "is": {
                            // Each recognised value filters on one flag. An unknown value such as
                            // is:foo leaves the quest in.
                            switch (v) {
                                case "completed": case "complete": case "done":
                                    if (!isCompleted) return false; break;
                                case "incomplete": case "uncompleted": case "pending": case "todo":
                                    if (isCompleted) return false; break;
                                case "visible": case "shown":
                                    if (!isVisible) return false; break;
                                case "hidden": case "invisible":
                                    if (isVisible) return false; break;
                                case "optional": case "opt":
                                    if (!isOptional) return false; break;
                                case "required": case "mandatory":
                                    if (isOptional) return false; break;
                                default: break; // Unknown value -> ignore
                            }
                            break;
                        }
                        case "any": {
                            // Unlike a chapter term, an any term checks the chapter title but not
                            // the raw chapter ID, and checks tags only if nothing else matched.
                            boolean ok = id.contains(v) || title.contains(v) || group.contains(v) || (!chapterTitle.isEmpty() && chapterTitle.contains(v));
                            if (!ok) {
                                for (String t : tagsLower) { if (t.contains(v)) { ok = true; break; } }
                            }
                            if (!ok) return false;
                            break;
                        }
                        default: {
                            // Treat unknown key as any
                            boolean ok = id.contains(v) || title.contains(v) || group.contains(v) || (!chapterTitle.isEmpty() && chapterTitle.contains(v));
                            if (!ok) {
                                for (String t : tagsLower) { if (t.contains(v)) { ok = true; break; } }
                            }
                            if (!ok) return false;
                            break;
                        }
                    }
                }
                return true;
            }).collect(Collectors.toList());
        }
    }
    
    /**
     * Parks the current quest in the cache if it is dirty, then opens the chosen quest. A parked
     * copy under the chosen quest's ID wins over the list's object, so earlier edits come back.
     * When nothing is parked, workingQuest becomes the list's own element, not a copy made here.
     */
    private void selectQuest(Quest quest) {
        System.out.println("[QuestEditor] selectQuest() called - Switching from " + (workingQuest != null ? workingQuest.getId() : "null") + " to " + quest.getId());
        System.out.println("[QuestEditor] selectQuest() - Current originalId: " + originalId + ", isDirty: " + isDirty);
        
        // Reset delete confirmation
        deleteConfirmPending = false;
        // Switching quests cancels a pending delete, so a second click cannot delete the newly
        // selected quest.
        if (deleteBtn != null) deleteBtn.method_25355(class_2561.method_43470("Delete"));
        
        // Save current quest to cache if it has unsaved changes
        if (workingQuest != null && isDirty) {
            // Writes the open tab back before parking, so the cached object holds its latest
            // fields.
            saveCurrentTabToQuest();
            String cacheKey = originalId != null && !originalId.isEmpty() ? originalId : workingQuest.getId();
            unsavedQuestCache.put(cacheKey, workingQuest);
            System.out.println("[QuestEditor] Cached quest (dirty): " + cacheKey + " (Title: " + workingQuest.getTitle() + ")");
        } else if (workingQuest != null) {
            System.out.println("[QuestEditor] Quest not dirty, skipping cache: " + workingQuest.getId());
        }
        
        // Check if this quest is in cache (has unsaved changes)
        String targetCacheKey = quest.getId();
        // The lookup uses the selected quest's ID, which matches the key that quest was parked
        // under, because a quest loaded from the list gets that ID as its originalId.
        if (unsavedQuestCache.containsKey(targetCacheKey)) {
            workingQuest = unsavedQuestCache.get(targetCacheKey);
            isDirty = true; // Restore dirty state for cached quest
            System.out.println("[QuestEditor] Restored quest from cache: " + workingQuest.getId() + " (Title: " + workingQuest.getTitle() + ") - marked as dirty");
        } else {
            workingQuest = quest;
            isDirty = false; // Not dirty when loading fresh from server
        }
        
        // Set from the list quest even when a cached copy was restored, so a copy whose ID field
        // was edited still saves as an update to the original ID.
        originalId = quest.getId();
        System.out.println("[QuestEditor] Selected quest: " + quest.getId() + ", Rewards: " + quest.getRewards().size());
        loadTabFromQuest();
        updateSaveAllButton();
    }
    
    /**
     * Parks a dirty current quest just as selectQuest does, then starts a blank quest with an ID
     * built from the current time in ms, no originalId, and the General tab. With originalId null,
     * Save sends a create packet, and Delete does nothing until the quest has been sent.
     */
    private void createNew() {
        System.out.println("[QuestEditor] createNew() called - Current working quest: " + (workingQuest != null ? workingQuest.getId() + " / " + workingQuest.getTitle() : "null"));
        System.out.println("[QuestEditor] createNew() - originalId: " + originalId + ", isDirty: " + isDirty);
        
        // Reset delete confirmation
        deleteConfirmPending = false;
        if (deleteBtn != null) deleteBtn.method_25355(class_2561.method_43470("Delete"));
        
        // Save current quest to cache if it has unsaved changes
        if (workingQuest != null && isDirty) {
            saveCurrentTabToQuest();
            String cacheKey = originalId != null && !originalId.isEmpty() ? originalId : workingQuest.getId();
            unsavedQuestCache.put(cacheKey, workingQuest);
            System.out.println("[QuestEditor] Cached quest before creating new: " + cacheKey + " (Title: " + workingQuest.getTitle() + ")");
        }
        
        Quest newQuest = new Quest("new_quest_" + System.currentTimeMillis(), "New Quest", "");
        System.out.println("[QuestEditor] createNew() - Created new quest: " + newQuest.getId());
        
        workingQuest = newQuest;
        originalId = null;
        isDirty = true; // New quest is always dirty
        // Reset before loading so that the new quest opens on the General panel, which holds the
        // ID field.
        activeTab = Tab.GENERAL;
        loadTabFromQuest();
        updateSaveAllButton();
    }
    
    /**
     * Update Save All button state and text based on cache size.
     */
    private void updateSaveAllButton() {
        if (saveAllBtn != null) {
            // Does nothing before init has built the button. The count is the parked quests plus
            // the working quest when it is dirty and its key is not already parked, so no quest is
            // counted twice. Example: two parked quests plus a dirty new one give Save All (3).
            // The draw method's unsaved badge uses the same rule.
            int unsavedCount = unsavedQuestCache.size();
            // Add current quest to count if dirty and not in cache
            if (isDirty && workingQuest != null) {
                String cacheKey = (originalId != null && !originalId.isEmpty()) ? originalId : workingQuest.getId();
                if (!unsavedQuestCache.containsKey(cacheKey)) {
                    unsavedCount++;
                }
            }
            
            saveAllBtn.field_22763 = unsavedCount > 0;
            if (unsavedCount > 0) {
                saveAllBtn.method_25355(class_2561.method_43470("Save All (" + unsavedCount + ")"));
            } else {
                saveAllBtn.method_25355(class_2561.method_43470("Save All"));
            }
        }
    }
    
    /**
     * Save all unsaved quests in the cache to the server.
     */
    private void saveAll() {
        // Unlike Save, Save All runs no QuestValidator check and sends each parked quest as it
        // stands.
        if (unsavedQuestCache.isEmpty() && !isDirty) {
            return;
        }
        
        // The logged count is taken before the working quest is added below.
        System.out.println("[QuestEditor] saveAll() - Saving " + unsavedQuestCache.size() + " quests");
        
        // Put the quest being edited into the cache first
        if (workingQuest != null) {
            // The working quest is parked even when clean, so Save All also resends an unchanged
            // open quest.
            saveCurrentTabToQuest();
            String cacheKey = (originalId != null && !originalId.isEmpty()) ? originalId : workingQuest.getId();
            unsavedQuestCache.put(cacheKey, workingQuest);
        }
        
        // Save all quests in cache
        int successCount = 0;
        int failCount = 0;
        
        // Iterates over a copy of the entries because successful sends remove keys from the map;
        // removing while iterating the map's own entry set would throw
        // ConcurrentModificationException.
        for (Map.Entry<String, Quest> entry : new ArrayList<>(unsavedQuestCache.entrySet())) {
            String questId = entry.getKey();
            Quest quest = entry.getValue();
            
            try {
                JsonObject json = quest.toJson();
                String payload = GSON.toJson(json);
                
                // Check if this is a new quest or existing one
                Quest existingQuest = ClientQuestManager.getInstance().getQuest(questId);
                // Create versus update depends on whether the client knows the cache key as a
                // quest ID. A loaded quest is keyed by its originalId, so it is updated under that
                // ID even if its ID field was edited. A never-sent quest is keyed by its own ID
                // and is created when the client does not know that ID.
                if (existingQuest == null) {
                    // New quest - create
                    NetworkManager.sendToServer(new QuestCreateRequestPacket(payload));
                } else {
                    // Existing quest - update
                    NetworkManager.sendToServer(new QuestUpdateRequestPacket(questId, payload));
                }
                
                // Remove from cache after successful send
                unsavedQuestCache.remove(questId);
                // As in save: the quest being edited is sent, so later saves update it.
                if (quest == workingQuest) { originalId = quest.getId(); isDirty = false; }
                // A quest counts as saved once JSON building and the send call return without
                // throwing. A failure leaves its entry parked for the next Save All.
                successCount++;
                System.out.println("[QuestEditor] Saved quest: " + questId);
            } catch (Exception e) {
                failCount++;
                System.out.println("[QuestEditor] Failed to save quest " + questId + ": " + e.getMessage());
            }
        }
        
        // Show result
        if (field_22787 != null && field_22787.field_1724 != null) {
            if (failCount == 0) {
                field_22787.field_1724.method_43496(class_2561.method_43470("§aSuccessfully saved " + successCount + " quest(s)"));
            } else {
                field_22787.field_1724.method_43496(class_2561.method_43470("§eSaved " + successCount + " quest(s), " + failCount + " failed"));
            }
        }
        
        // Refreshes the label, whose count now covers only the quests whose send threw.
        updateSaveAllButton();
    }
    
    private void save() {
        // Validates and sends only the working quest. The order matters: the open tab is written
        // back first so that validation and the JSON both see the latest fields, and the cache
        // entry is removed only after the send returns.
        if (workingQuest == null) return;
        
        saveCurrentTabToQuest();
        
        // Use originalId as cache key (this is the key used when caching)
        String cacheKey = (originalId != null && !originalId.isEmpty()) ? originalId : workingQuest.getId();
        System.out.println("[QuestEditor] Preparing to save quest: " + workingQuest.getId() + " (cache key: " + cacheKey + ")");
        
        // Build complete quest map including the quest being saved
        Map<String, Quest> allQuests = new HashMap<>();
        // Validation sees every client quest by ID, with the working quest placed over its own ID.
        // If that ID was edited, the map holds the client's copy under the old ID and the edited
        // quest under the new one.
        for (Quest q : ClientQuestManager.getInstance().getAllQuests()) {
            allQuests.put(q.getId(), q);
        }
        // Add/update the quest being saved
        allQuests.put(workingQuest.getId(), workingQuest);
        
        QuestValidator.ValidationResult validation = QuestValidator.validate(workingQuest, allQuests);
        // On failure the errors are joined into one chat line and nothing is sent. The quest stays
        // dirty and, if parked, stays parked.
        if (!validation.isValid()) {
            if (field_22787 != null && field_22787.field_1724 != null) {
                field_22787.field_1724.method_43496(class_2561.method_43470("§cValidation errors: " + String.join(", ", validation.getErrors())));
            }
            return; // Keep quest in cache, don't remove
        }
        
        try {
            JsonObject json = workingQuest.toJson();
            String payload = GSON.toJson(json);
            
            // An update is addressed by originalId, so an edited ID goes out as a change to the
            // existing quest, not as a new quest.
            if (originalId != null && !originalId.isEmpty()) {
                NetworkManager.sendToServer(new QuestUpdateRequestPacket(originalId, payload));
            } else {
                NetworkManager.sendToServer(new QuestCreateRequestPacket(payload));
            }
            if (field_22787 != null && field_22787.field_1724 != null) {
                field_22787.field_1724.method_43496(class_2561.method_43470("§aQuest saved successfully"));
            }
            
            // ONLY remove from cache AFTER successful save
            originalId = workingQuest.getId();
            unsavedQuestCache.remove(cacheKey);
            isDirty = false; // Reset dirty flag after successful save
            System.out.println("[QuestEditor] Quest saved successfully, removed from cache: " + cacheKey);
            updateSaveAllButton();
            
        } catch (Exception e) {
            // Save failed - keep quest in cache for retry
            if (field_22787 != null && field_22787.field_1724 != null) {
                field_22787.field_1724.method_43496(class_2561.method_43470("§cSave failed: " + e.getMessage()));
            }
            System.out.println("[QuestEditor] Save failed, quest remains in cache: " + e.getMessage());
        }
    }
    
    private void onDeleteClick() {
        // A quest never sent has no originalId, so Delete does nothing for it. The first click
        // only arms; a second click before the 3000 ms timeout in the draw method deletes.
        // Selecting or creating a quest disarms it.
        if (originalId == null || originalId.isEmpty()) return;
        
        if (!deleteConfirmPending) {
            deleteConfirmPending = true;
            deleteConfirmTime = System.currentTimeMillis();
            deleteBtn.method_25355(class_2561.method_43470("§cConfirm?"));
            if (field_22787 != null && field_22787.field_1724 != null) {
                field_22787.field_1724.method_43496(class_2561.method_43470("§eClick Delete again to confirm"));
            }
        } else {
            delete();
        }
    }
    
    private void delete() {
        // Deletes by originalId, not by the possibly edited ID in the fields, then opens a fresh
        // quest.
        NetworkManager.sendToServer(new QuestDeleteRequestPacket(originalId));
        if (field_22787 != null && field_22787.field_1724 != null) {
            field_22787.field_1724.method_43496(class_2561.method_43470("§aQuest deletion requested"));
        }
        deleteConfirmPending = false;
        deleteBtn.method_25355(class_2561.method_43470("Delete"));
        // The deleted quest's pending edits go with it, so neither createNew nor Save All sends
        // it again.
        unsavedQuestCache.remove(originalId);
        isDirty = false;
        createNew();
    }
    
    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // The draw order sets the layering: backgrounds and the quest list first, then the active
        // panel, then widgets, then the title and search tooltip on top.
        this.method_25420(graphics);
        
        // Reset delete confirmation after timeout (3 seconds)
        if (deleteConfirmPending && System.currentTimeMillis() - deleteConfirmTime > 3000) {
            // The timeout check lives here, so the label reverts on the first draw more than 3000
            // ms after the first click.
            deleteConfirmPending = false;
            deleteBtn.method_25355(class_2561.method_43470("Delete"));
        }
        
        // Draw panel backdrops
        // Left sidebar backdrop
        graphics.method_25294(0, 0, SIDEBAR_W, this.field_22790, 0xD0101010);
        
        // Unsaved indicator badge (top right of left panel)
        int unsavedCount = unsavedQuestCache.size();
        // Same counting rule as updateSaveAllButton, so the badge and the button show the same
        // number.
        if (isDirty && workingQuest != null) {
            // Check if current quest is in cache using originalId
            String cacheKey = (originalId != null && !originalId.isEmpty()) ? originalId : workingQuest.getId();
            if (!unsavedQuestCache.containsKey(cacheKey)) {
                unsavedCount++; // Current quest is unsaved but not in cache
            }
        }
        
        if (unsavedCount > 0) {
            String unsavedText = unsavedCount + " unsaved";
            int textW = field_22793.method_1727(unsavedText);
            // Right-aligned to the sidebar's inner edge. For text 60 px wide, x = 240 - 8 - 60 =
            // 172, at y 36.
            int textX = SIDEBAR_W - PAD - textW;
            int textY = HEADER_H + 4;
            
            // Draw background pill
            graphics.method_25294(textX - 4, textY - 2, textX + textW + 4, textY + 10, 0xAA000000); // Semi-transparent black
            graphics.method_25303(field_22793, unsavedText, textX, textY, 0xFFFFAA00);
        }
        
        // Quest list panel
        int listX = PAD;
        int listTop = HEADER_H;
        int listW = SIDEBAR_W - PAD * 2;
        int listBottom = this.field_22790 - PAD;
        graphics.method_25294(listX, listTop, listX + listW, listBottom, 0xE0202020);
        renderQuestList(graphics, mouseX, mouseY);
        
        // Update Save All button
        updateSaveAllButton();
        
        // Right panel backdrop
        int contentX = SIDEBAR_W + PAD;
        int contentY = TAB_H + PAD * 2;
        int contentW = this.field_22789 - contentX - PAD;
        int contentH = this.field_22790 - contentY - FOOTER_H - PAD;
        graphics.method_25294(contentX, contentY, contentX + contentW, contentY + contentH, 0xE0181818);
        
        // Render active tab panel
        renderActiveTab(graphics, mouseX, mouseY, partialTick);
        
        // Render widgets on top
        super.method_25394(graphics, mouseX, mouseY, partialTick);
        // Draw title above the tab bar to avoid overlapping with search box
        graphics.method_27535(field_22793, this.field_22785, SIDEBAR_W + PAD, -4, 0xFFFFFFFF);
        
        // Tooltip for search tips (rendered last so it overlays everything)
        int sbX = PAD, sbY = PAD, sbW = SIDEBAR_W - PAD * 2, sbH = 18;
        // Shown while the pointer is over the search box's 224 by 18 rectangle at (8, 8).
        if (mouseX >= sbX && mouseX <= sbX + sbW && mouseY >= sbY && mouseY <= sbY + sbH) {
            String[] lines = new String[] {
                "Search tips:",
                "id:, title:, group:, chapter:",
                "tag:<t> or #<t>",
                "is:completed|incomplete|visible|hidden|optional|required",
                "use \"phrases\"",
            };
            // Measure tooltip bounds
            int tw = 0;
            // The width is the widest line. The height is 6 + 5 lines * 10 + 4 = 60.
            for (String s : lines) tw = Math.max(tw, field_22793.method_1727(s));
            int th = 6 + lines.length * 10 + 4;
            // Placed 8 px right of the search box, at x 240. If it would pass the right edge it
            // moves left, but never left of PAD; likewise it moves up to fit the bottom edge, but
            // never above PAD.
            int tx = sbX + sbW + 8;
            int ty = sbY;
            // Keep tooltip within bounds
            if (tx + tw + 10 > this.field_22789) tx = Math.max(PAD, this.field_22789 - tw - (PAD + 4));
            if (ty + th > this.field_22790) ty = Math.max(PAD, this.field_22790 - th - PAD / 2);
            // Raise z so the tooltip draws over everything
            graphics.method_51448().method_22903();
            graphics.method_51448().method_46416(0.0F, 0.0F, 400.0F);
            // Draw tooltip background
            graphics.method_25294(tx - 2, ty - 2, tx + tw + 8, ty + th, 0xF0000000);
            graphics.method_25294(tx - 2, ty - 2, tx + tw + 8, ty - 1, 0xFF4A90E2); // top border
            int yy = ty + 2;
            for (String s : lines) { graphics.method_25303(field_22793, s, tx + 2, yy, 0xFFFFFFFF); yy += 10; }
            graphics.method_51448().method_22909();
        }
    }
    
    private void renderQuestList(class_332 graphics, int mouseX, int mouseY) {
        // Refilters on each call, so quests added, renamed or removed in ClientQuestManager show
        // up without an explicit refresh.
        reloadQuestList();
        int listX = PAD, listTop = HEADER_H;
        int listW = SIDEBAR_W - PAD * 2, listBottom = this.field_22790 - PAD;
        int lineH = 16;
        graphics.method_44379(listX, listTop, listX + listW, listBottom);
        // Rows are 16 px tall. On a 540-high screen the list spans y 32 to 532, which gives 500 /
        // 16 = 31 rows, so with 40 matches listScroll is clamped to at most 9.
        int maxLines = Math.max(1, (listBottom - listTop) / lineH);
        listScroll = Math.max(0, Math.min(listScroll, Math.max(0, filtered.size() - maxLines)));
        for (int i = 0; i < Math.min(maxLines, filtered.size() - listScroll); i++) {
            Quest q = filtered.get(listScroll + i);
            int y = listTop + 2 + i * lineH;
            // The selected row is matched by the working quest's current ID.
            boolean selected = workingQuest != null && workingQuest.getId().equals(q.getId());
            boolean hover = mouseX >= listX && mouseX <= listX + listW && mouseY >= y && mouseY < y + lineH;
            
            // Check if this quest has unsaved changes
            boolean hasUnsavedChanges = unsavedQuestCache.containsKey(q.getId()) || 
                                       (selected && isDirty);
            
            if (selected) {
                graphics.method_25294(listX, y - 1, listX + listW, y + lineH - 1, 0xFF3A5A7A);
            } else if (hover) {
                graphics.method_25294(listX, y - 1, listX + listW, y + lineH - 1, 0xFF2A2A2A);
            }
            
            // Parse formatted title text
            String title = q.getTitle();
            class_2561 formattedTitle = TextFormatter.parse(title);
            
            // Add "* " prefix and orange color if has unsaved changes
            class_2561 label;
            if (hasUnsavedChanges) {
                label = class_2561.method_43470("* ").method_27694(style -> style.method_36139(0xFFFFAA00))
                    .method_10852(formattedTitle);
            } else {
                label = formattedTitle;
            }
            
            // Truncate if too long (accounting for the prefix)
            int maxWidth = listW - 4;
            // Width is measured with the prefix included. Above 220 px, the plain text is cut to
            // 208 px and "..." is appended, which drops the parsed styling and keeps only the
            // orange unsaved color.
            if (field_22793.method_27525(label) > maxWidth) {
                // Simple truncation by plain text
                String plainText = label.getString();
                String truncated = field_22793.method_27523(plainText, listW - 16) + "...";
                label = class_2561.method_43470(truncated);
                // Keep the unsaved color
                if (hasUnsavedChanges) {
                    label = label.method_27661().method_27694(style -> style.method_36139(0xFFFFAA00));
                }
            }
            
            graphics.method_27535(field_22793, label, listX + 2, y, 0xFFFFFFFF);
        }
        graphics.method_44380();
    }
    
    private void renderActiveTab(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Only the active panel draws, after the backdrop and before the widgets.
        switch (activeTab) {
            case GENERAL:
                generalTab.render(graphics, mouseX, mouseY, partialTick);
                break;
            case DEPENDENCIES:
                dependenciesTab.render(graphics, mouseX, mouseY, partialTick);
                break;
            case REQUIREMENTS:
                requirementsTab.render(graphics, mouseX, mouseY, partialTick);
                break;
            case REWARDS:
                rewardsTab.render(graphics, mouseX, mouseY, partialTick);
                break;
            case TEAM:
                teamTab.render(graphics, mouseX, mouseY, partialTick);
                break;
            case ADVANCED:
                advancedTab.render(graphics, mouseX, mouseY, partialTick);
                break;
            case PREVIEW:
                previewTab.render(graphics, mouseX, mouseY, partialTick);
                break;
        }
    }
    
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // First let widgets handle the click (tab buttons are widgets, so they take priority)
        if (super.method_25402(mouseX, mouseY, button)) {
            return true;
        }
        
        // If not a widget, handle content area clicks
        boolean tabHandled = switch (activeTab) {
            case GENERAL -> generalTab.mouseClicked(mouseX, mouseY, button);
            case DEPENDENCIES -> dependenciesTab.mouseClicked(mouseX, mouseY, button);
            case REQUIREMENTS -> requirementsTab.mouseClicked(mouseX, mouseY, button);
            case REWARDS -> rewardsTab.mouseClicked(mouseX, mouseY, button);
            case TEAM -> teamTab.mouseClicked(mouseX, mouseY, button);
            case ADVANCED -> advancedTab.mouseClicked(mouseX, mouseY, button);
            case PREVIEW -> previewTab.mouseClicked(mouseX, mouseY, button);
        };
        
        if (tabHandled) {
            searchBox.method_25365(false); // Unfocus search when interacting with tabs
            return true;
        }
        
        // Left list mouse clicked
        int listX = PAD, listTop = HEADER_H;
        int listW = SIDEBAR_W - PAD * 2, listBottom = this.field_22790 - PAD;
        int lineH = 16;
        if (mouseX >= listX && mouseX <= listX + listW && mouseY >= listTop && mouseY < listBottom) {
            // relY subtracts the 2 px row offset used when drawing. Java's integer division
            // truncates toward zero, so the two pixels above the first row also map to index
            // listScroll. Example: a click at y 70 with listScroll 5 gives relY 36, row 2, index
            // 7.
            int relY = (int) mouseY - listTop - 2;
            int index = listScroll + (relY / lineH);
            if (index >= 0 && index < filtered.size()) {
                selectQuest(filtered.get(index));
                return true;
            }
        }
        
        return false;
    }
    
    @Override
    public boolean method_25401(double mouseX, double mouseY, double delta) {
        // Left list scrolling
        int listX = PAD, listTop = HEADER_H;
        int listW = SIDEBAR_W - PAD * 2, listBottom = this.field_22790 - PAD;
        if (mouseX >= listX && mouseX <= listX + listW && mouseY >= listTop && mouseY < listBottom) {
            // Each wheel notch moves three rows, toward the top for a positive delta. Only the
            // lower bound is enforced here.
            listScroll = (int)Math.max(0, listScroll - Math.signum(delta) * 3);
            return true;
        }
        
        // Outside the list, the active panel may claim the scroll before the base class sees it.
        boolean tabHandled = switch (activeTab) {
            case GENERAL -> generalTab.mouseScrolled(mouseX, mouseY, delta);
            case DEPENDENCIES -> dependenciesTab.mouseScrolled(mouseX, mouseY, delta);
            case REQUIREMENTS -> requirementsTab.mouseScrolled(mouseX, mouseY, delta);
            case REWARDS -> rewardsTab.mouseScrolled(mouseX, mouseY, delta);
            case TEAM -> teamTab.mouseScrolled(mouseX, mouseY, delta);
            case ADVANCED -> advancedTab.mouseScrolled(mouseX, mouseY, delta);
            case PREVIEW -> previewTab.mouseScrolled(mouseX, mouseY, delta);
        };
        
        if (tabHandled) {
            return true;
        }
        
        return super.method_25401(mouseX, mouseY, delta);
    }
    
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // ENTER key: consume it while any EditBox is focused
        if (keyCode == 257) { // ENTER key
            // Enter is swallowed whenever the search box or a field of the active panel is
            // focused. The Team and Preview tabs are not checked.
            boolean anyFieldFocused = false;
            if (searchBox != null && searchBox.method_25370()) {
                anyFieldFocused = true;
            }
            // Check all tab panel fields
            if (!anyFieldFocused) {
                switch (activeTab) {
                    case GENERAL -> anyFieldFocused = generalTab.getFields().stream().anyMatch(f -> f.method_25370());
                    case DEPENDENCIES -> anyFieldFocused = dependenciesTab.getFields().stream().anyMatch(f -> f.method_25370());
                    case REQUIREMENTS -> anyFieldFocused = requirementsTab.getFields().stream().anyMatch(f -> f.method_25370());
                    case REWARDS -> anyFieldFocused = rewardsTab.getFields().stream().anyMatch(f -> f.method_25370());
                    case TEAM -> {}
                    case ADVANCED -> anyFieldFocused = advancedTab.getFields().stream().anyMatch(f -> f.method_25370());
                }
            }
            
            if (anyFieldFocused) {
                return true; // Consumed the ENTER key
            }
        }
        
        // Try tab-specific key handlers
        boolean tabHandled = switch (activeTab) {
            // The key is offered to each field in order, and anyMatch stops at the first field
            // that returns true, so later fields never see that key. Team and Preview offer no
            // fields.
            case GENERAL -> generalTab.getFields().stream()
                .anyMatch(field -> field.method_25404(keyCode, scanCode, modifiers));
            case DEPENDENCIES -> dependenciesTab.getFields().stream()
                .anyMatch(field -> field.method_25404(keyCode, scanCode, modifiers));
            case REQUIREMENTS -> requirementsTab.getFields().stream()
                .anyMatch(field -> field.method_25404(keyCode, scanCode, modifiers));
            case REWARDS -> rewardsTab.getFields().stream()
                .anyMatch(field -> field.method_25404(keyCode, scanCode, modifiers));
            case TEAM, PREVIEW -> false;
            case ADVANCED -> advancedTab.getFields().stream()
                .anyMatch(field -> field.method_25404(keyCode, scanCode, modifiers));
        };
        
        if (tabHandled) {
            return true;
        }
        
        return super.method_25404(keyCode, scanCode, modifiers);
    }
    
    @Override
    public boolean method_25400(char chr, int modifiers) {
        // Try tab-specific character handlers
        boolean tabHandled = switch (activeTab) {
            // Characters reach the active panel's fields before the base class. As with keys, the
            // first field that returns true stops the offer.
            case GENERAL -> generalTab.getFields().stream()
                .anyMatch(field -> field.method_25400(chr, modifiers));
            case DEPENDENCIES -> dependenciesTab.getFields().stream()
                .anyMatch(field -> field.method_25400(chr, modifiers));
            case REQUIREMENTS -> requirementsTab.getFields().stream()
                .anyMatch(field -> field.method_25400(chr, modifiers));
            case REWARDS -> rewardsTab.getFields().stream()
                .anyMatch(field -> field.method_25400(chr, modifiers));
            case TEAM, PREVIEW -> false;
            case ADVANCED -> advancedTab.getFields().stream()
                .anyMatch(field -> field.method_25400(chr, modifiers));
        };
        
        if (tabHandled) {
            return true;
        }
        
        return super.method_25400(chr, modifiers);
    }
    
    @Override
    public boolean method_25421() {
        return false;
    }
}
