/*
 * Edits which other quests the current quest depends on, plus the dependency mode and line
 * settings that travel with that list. loadFromQuest fills a candidate list of every known quest
 * except the one being edited and copies the quest's dependency ids and settings into fields;
 * saveToQuest writes those fields back. In between, render draws a filtered candidate list on the
 * left and the chosen ids on the right, and mouseClicked turns clicks into changes to the shared
 * selectedDeps set. Both drawing and clicking use getFilteredAvailableQuests, which reads the
 * search box text, parses it into terms cached until the text changes, and keeps the quests that
 * match every term.
 */
package org.braretec.questory.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;

import org.braretec.questory.client.ClientQuestManager;
import org.braretec.questory.quest.ChapterData;
import org.braretec.questory.quest.Quest;
import org.braretec.questory.quest.QuestProgress;

/**
 * The widgets are laid out once from x, y, w and h at construction, so the panel geometry is fixed
 * for the life of the instance.
 */
public class DependenciesTabPanel extends TabPanel {
    
    /**
     * Candidate quests in manager order; filtered views index into this list, so a row on screen
     * and a click hit-test agree only while both use the same filter result.
     */
    private List<Quest> availableQuests = new ArrayList<>();
    /**
     * Dependency ids chosen for the quest; being a HashSet, the right-hand list shows them in no
     * particular order and a duplicate id is stored once.
     */
    private Set<String> selectedDeps = new HashSet<>();
    private int availableScroll = 0;
    private String searchQuery = "";
    private class_342 searchBox;
    // Parsed search terms are cached until the query changes
    private static final Pattern TOKEN_PATTERN = Pattern.compile("\"([^\"]*)\"|(\\S+)");
    /**
     * Null forces the next filter call to reparse, which the search box responder relies on after
     * every edit.
     */
    private String lastSearchQueryCache = null;
    /**
     * One parsed search condition; key is a field name such as "tag" or "any", value is the
     * lowercased text to look for.
     */
    private static class Term { final String key; final String value; Term(String k, String v){ key=k; value=v; } }
    private List<Term> cachedTerms = Collections.emptyList();
    
    private class_4185 addBtn;
    private class_4185 removeBtn; 
    private class_4185 clearBtn;
    private class_4185 modeAllBtn;
    private class_4185 modeOneBtn;
    private class_4185 modeStartedBtn;
    
    // Dependency requirement settings
    private String depMode = "all_completed"; // "all_completed", "one_completed", "all_started"
    /**
     * Copied from the quest on load and written back on save unchanged, since no control here
     * alters it.
     */
    private int minRequired = 0;
    // Advanced logic settings
    private int maxCompletable = 0;
    /**
     * Like minRequired, hideLines and lineStyle are only carried from loadFromQuest to
     * saveToQuest.
     */
    private boolean hideLines = false;
    private String lineStyle = "solid";
    
    /**
     * initWidgets runs in the constructor, so searchBox is non-null for every later call.
     */
    public DependenciesTabPanel(QuestEditorScreen editor, int x, int y, int w, int h) {
        super(editor, x, y, w, h);
        initWidgets();
    }
    
    private void initWidgets() {
        // Search width is the left list width minus 8; with w = 400 the list is 180 wide and the
        // box 172.
        int searchW = (w / 2) - 20 - 8;
        // Search box above the available list
        searchBox = new class_342(editor.getMinecraft().field_1772, x + 16, y + 32, searchW, 16, class_2561.method_43470("Search"));
        // The hint lists the fields the filter searches; it is shown only while the box is empty.
        searchBox.method_47404(class_2561.method_43470("Search quests (id,title,group,chapter,tags). Use tag: or #tag"));
        // Lowercases the stored copy and clears the term cache, though filtering reads the box
        // text directly and lowercases it again.
        searchBox.method_1863(text -> { searchQuery = text.toLowerCase(); lastSearchQueryCache = null; });
        fields.add(searchBox);

        // Action buttons sit 32 px above the panel bottom, below the lists, which end at y + h -
        // 50.
        int btnY = y + h - 32;
        addBtn = class_4185.method_46430(class_2561.method_43470("Add Selected →"), button -> addSelectedDeps())
            .method_46434(x + 12, btnY, 120, 20)
            .method_46431();
        removeBtn = class_4185.method_46430(class_2561.method_43470("← Remove"), button -> removeSelectedDeps())
            .method_46434(x + 140, btnY, 100, 20)
            .method_46431();
        clearBtn = class_4185.method_46430(class_2561.method_43470("Clear All"), button -> clearAllDeps())
            .method_46434(x + 248, btnY, 80, 20)
            .method_46431();

        // Dependency requirement mode buttons in the top-right area
        int modeX = x + w - 400;
        // The mode buttons span 298 px starting 400 px left of the panel's right edge; render puts
        // their label a further 120 px to the left.
        int modeY = y + 12;
        modeAllBtn = class_4185.method_46430(class_2561.method_43470("All Complete"), button -> setDepMode("all_completed"))
            .method_46434(modeX, modeY, 100, 18)
            .method_46431();
        modeOneBtn = class_4185.method_46430(class_2561.method_43470("One Complete"), button -> setDepMode("one_completed"))
            .method_46434(modeX + 104, modeY, 100, 18)
            .method_46431();
        modeStartedBtn = class_4185.method_46430(class_2561.method_43470("All Started"), button -> setDepMode("all_started"))
            .method_46434(modeX + 208, modeY, 90, 18)
            .method_46431();
        
        // Note: buttons are rendered manually in render()
    }
    
    /**
     * Only changes the in-memory mode; the quest sees it at saveToQuest.
     */
    private void setDepMode(String mode) {
        this.depMode = mode;
    }
    
    /**
     * Adds every quest that passes the current filter, not just highlighted rows; with an empty
     * search that is every candidate.
     */
    private void addSelectedDeps() {
        getFilteredAvailableQuests().forEach(q -> selectedDeps.add(q.getId()));
    }
    
    /**
     * Removes the ids of the quests the filter currently shows; selected ids hidden by the search
     * stay selected.
     */
    private void removeSelectedDeps() {
        getFilteredAvailableQuests().forEach(q -> selectedDeps.remove(q.getId()));
    }
    
    /**
     * Empties the selection in memory; the quest keeps its old list until saveToQuest.
     */
    private void clearAllDeps() {
        selectedDeps.clear();
    }
    
    /**
     * Rebuilds all panel state from the quest, discarding any unsaved edits in this tab.
     */
    @Override
    public void loadFromQuest(Quest quest) {
        // Load available quests (all except current)
        availableQuests = new ArrayList<>(ClientQuestManager.getInstance().getAllQuests());
        // Copying into a new ArrayList lets the quest remove itself from the candidates without
        // touching the collection the manager returned.
        availableQuests.removeIf(q -> q.getId().equals(quest.getId())); // Remove self
        
        // Load current dependencies
        selectedDeps.clear();
        // The set is cleared first so ids from a previously loaded quest do not carry over.
        selectedDeps.addAll(quest.getDependencies());
        
        // Load dependency mode
        this.depMode = quest.getDependencyRequirement();
        // The remaining settings are copied verbatim so a save with no edits writes the same
        // values back.
        this.minRequired = quest.getMinRequiredDependencies();
        this.maxCompletable = quest.getMaxCompletableDeps();
        this.hideLines = quest.isHideDependencyLines();
        this.lineStyle = quest.getLineStyle();
    }
    
    @Override
    public void saveToQuest(Quest quest) {
        // Clears and refills the quest's own dependency collection rather than assigning a new
        // one, so it ends up holding exactly the ids in selectedDeps.
        quest.getDependencies().clear();
        quest.getDependencies().addAll(selectedDeps);
        
        // Save dependency mode
        quest.setDependencyRequirement(this.depMode);
        quest.setMinRequiredDependencies(this.minRequired);
        // Advanced
        quest.setMaxCompletableDeps(this.maxCompletable);
        quest.setHideDependencyLines(this.hideLines);
        quest.setLineStyle(this.lineStyle);
    }
    
    @Override
    public void render(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Available quests panel (left side)
        int leftW = (w / 2) - 20;
        int rightW = (w / 2) - 20;
        int leftX = x + 12;
        // Both lists are w/2 - 20 wide; the right one starts at the centre plus 8, so with w = 400
        // they sit at x+12..x+192 and x+208..x+388.
        int rightX = x + w / 2 + 8;
        
        // Adjust lists to make room for search box and controls
        int listY = y + 54;
        // listH of h - 104 ends the lists at y + h - 50, leaving room for the buttons at y + h -
        // 32.
        int listH = h - 104; // Leave space for buttons at bottom
        
        // Available panel area
        graphics.method_25294(leftX, listY, leftX + leftW, listY + listH, 0xD0202020);
        graphics.method_25303(getFont(), "§lAvailable Quests", leftX, y + 12, 0xFFFFFFAA);
        // Search box with placeholder handled by the edit box; position it just under the title
        // The box is re-placed every frame so its drawn position matches the click handling.
        searchBox.method_48229(x + 16, y + 32);
        searchBox.method_25394(graphics, mouseX, mouseY, partialTick);

        // Drawn after the background fill so the rows appear on top of it.
        renderAvailableList(graphics, leftX, listY, leftW, listH, mouseX, mouseY);
        
        // Selected panel area
        graphics.method_25294(rightX, listY, rightX + rightW, listY + listH, 0xD0202020);
        graphics.method_25303(getFont(), "§lSelected Dependencies", rightX, y + 12, 0xFFFFFFAA);
        renderSelectedList(graphics, rightX, listY, rightW, listH, mouseX, mouseY);
        
        // Dependency mode selection at top-right
        int modeX = x + w - 400;
        int modeY = y + 12;
        graphics.method_25303(getFont(), "Dependency Mode:", modeX - 120, modeY + 5, 0xFFFFFFFF);

        // Render the mode control buttons manually at the computed positions
        modeAllBtn.method_25394(graphics, mouseX, mouseY, partialTick);
        modeOneBtn.method_25394(graphics, mouseX, mouseY, partialTick);
        modeStartedBtn.method_25394(graphics, mouseX, mouseY, partialTick);
        
        // Render action buttons
        addBtn.method_25394(graphics, mouseX, mouseY, partialTick);
        removeBtn.method_25394(graphics, mouseX, mouseY, partialTick);
        clearBtn.method_25394(graphics, mouseX, mouseY, partialTick);
    }
    
    private void renderAvailableList(class_332 graphics, int listX, int listY, int listW, int listH, int mouseX, int mouseY) {
        // The scissor clips text to the list box; it is paired with method_44380 at the end of the
        // method.
        graphics.method_44379(listX, listY, listX + listW, listY + listH);
        int lineH = 16;
        int y = listY + 4;

        List<Quest> filteredQuests = getFilteredAvailableQuests();
        for (Quest q : filteredQuests) {
            // The loop stops once the next row would start below the list, and the scissor hides
            // the row that overlaps the edge.
            if (y > listY + listH) break;
            
            boolean inDeps = selectedDeps.contains(q.getId());
            // A tick marks candidates already chosen, so the left list doubles as a toggle view of
            // selectedDeps.
            String label = (inDeps ? "✓ " : "  ") + q.getTitle();
            int color = inDeps ? 0xFF88FF88 : 0xFFFFFFFF;
            
            graphics.method_25303(getFont(), label, listX + 4, y, color);
            y += lineH;
        }
        graphics.method_44380();
    }
    
    private void renderSelectedList(class_332 graphics, int listX, int listY, int listW, int listH, int mouseX, int mouseY) {
        // Same row layout as the left list, but it iterates the set directly, so no filter applies
        // here.
        graphics.method_44379(listX, listY, listX + listW, listY + listH);
        
        int lineH = 16;
        int y = listY + 4;
        
        // Rows follow HashSet iteration order, which may change as ids are added or removed.
        for (String depId : selectedDeps) {
            if (y > listY + listH) break;
            
            // Falls back to the raw id when no quest with that id is loaded, so missing
            // dependencies stay visible and removable.
            Quest dep = ClientQuestManager.getInstance().getQuest(depId);
            String label = dep != null ? dep.getTitle() : depId;
            
            graphics.method_25303(getFont(), "→ " + label, listX + 4, y, 0xFFFFFFFF);
            y += lineH;
        }
        
        graphics.method_44380();
    }
    
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Keep search positioned consistently
        // The box is placed at the same spot as in render() before super hit-tests it.
        searchBox.method_48229(x + 16, y + 32);
        
        // Allow searchbox to handle clicks first
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        
        // Handle action button clicks
        if (addBtn.method_25402(mouseX, mouseY, button)) return true;
        // These buttons are not in fields, so each is hit-tested here by hand; the first one that
        // accepts the click ends handling.
        if (removeBtn.method_25402(mouseX, mouseY, button)) return true;
        if (clearBtn.method_25402(mouseX, mouseY, button)) return true;
        if (modeAllBtn.method_25402(mouseX, mouseY, button)) return true;
        if (modeOneBtn.method_25402(mouseX, mouseY, button)) return true;
        if (modeStartedBtn.method_25402(mouseX, mouseY, button)) return true;
        
        // Simple left-click selection in available list
        int leftX = x + 12;
        int leftW = (w / 2) - 20;
        // The geometry is recomputed from the same formulas as render so a click maps to the row
        // drawn there.
        int listY = y + 54; // Matches render positioning
        int listH = h - 104; // Matches render sizing

        // The bottom edge is exclusive, unlike the strict > check that ends drawing.
        if (mouseX >= leftX && mouseX <= leftX + leftW && mouseY >= listY && mouseY < listY + listH) {
            List<Quest> filteredQuests = getFilteredAvailableQuests();
            // Integer division maps each 16 px row; mouseY = listY + 25 gives 21 / 16 = 1, the
            // second row. Clicks in the 4 px top padding give 0 because the cast truncates toward
            // zero.
            int index = (int) (mouseY - listY - 4) / 16;
            // Clicks below the last filtered row fall through to return false.
            if (index >= 0 && index < filteredQuests.size()) {
                Quest q = filteredQuests.get(index);
                // A click toggles the quest: a chosen one is removed, any other is added.
                if (selectedDeps.contains(q.getId())) {
                    selectedDeps.remove(q.getId());
                } else {
                    selectedDeps.add(q.getId());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * With an empty query it returns availableQuests itself, not a copy; otherwise it returns a
     * new list of the matching quests in candidate order.
     */
    private List<Quest> getFilteredAvailableQuests() {
        // The box text is the live source; searchQuery is read only if the box does not exist.
        String raw = (searchBox != null ? searchBox.method_1882() : searchQuery);
        String q = raw == null ? "" : raw.trim().toLowerCase();
        // Trimming means a query of only spaces counts as empty and shows every candidate.
        if (q.isEmpty()) return availableQuests;

        // Build chapter id -> title map for searching
        Map<String, String> chapterIdToTitle = new HashMap<>();
        // The map is rebuilt on every call, including each render frame, so chapter renames show
        // up at once; ids are lowercased for lookup and titles kept as given.
        for (ChapterData cd : ClientQuestManager.getInstance().getAllChapters()) {
            if (cd != null && cd.getId() != null) {
                chapterIdToTitle.put(cd.getId().toLowerCase(), cd.getTitle() == null ? "" : cd.getTitle());
            }
        }

        // Parse query tokens once per change
        if (!q.equals(lastSearchQueryCache)) {
            // Tokens are quoted phrases or runs of non-space text; '"iron ore" g:mining' yields
            // "iron ore" and "g:mining".
            List<String> tokens = new ArrayList<>();
            Matcher m = TOKEN_PATTERN.matcher(q);
            while (m.find()) {
                // Group 1 holds a quoted phrase without its quotes and group 2 a bare word; blank
                // phrases such as "" are dropped.
                String tk = m.group(1) != null ? m.group(1) : m.group(2);
                if (tk != null && !tk.isBlank()) tokens.add(tk.trim());
            }

            List<Term> terms = new ArrayList<>();
            for (String tk : tokens) {
                // "#ore" becomes a tag term for "ore"; a lone "#" adds nothing.
                if (tk.startsWith("#")) { String v = tk.substring(1); if (!v.isBlank()) terms.add(new Term("tag", v)); continue; }
                // Only the first colon splits, so "id:a:b" searches ids for "a:b".
                int ci = tk.indexOf(':');
                // A leading colon (ci == 0) is not treated as a key, so ":x" searches all fields
                // for ":x".
                if (ci > 0) {
                    String k = tk.substring(0, ci);
                    String v = tk.substring(ci + 1);
                    // Short and alternate key names are folded onto the canonical ones the filter
                    // switch handles.
                    if (k.equals("g")) k = "group";
                    else if (k.equals("t")) k = "tag";
                    else if (k.equals("c") || k.equals("chap") || k.equals("chapterid")) k = "chapter";
                    else if (k.equals("name")) k = "title";
                    terms.add(new Term(k, v));
                } else {
                    // Plain words search id, title, group, chapter title and tags.
                    terms.add(new Term("any", tk));
                }
            }
            // Both fields are set together so the cache stays paired with the query it came from.
            cachedTerms = terms;
            lastSearchQueryCache = q;
        }

        QuestProgress progress = ClientQuestManager.getInstance().getProgress();
        return availableQuests.stream()
            .filter(quest -> {
                // Nulls become empty strings and everything is lowercased, matching the lowercased
                // query so every match ignores case.
                String id = quest.getId() == null ? "" : quest.getId().toLowerCase();
                String title = quest.getTitle() == null ? "" : quest.getTitle().toLowerCase();
                String group = quest.getGroup() == null ? "" : quest.getGroup().toLowerCase();
                String cid = quest.getChapterId();
                String cTitle = "";
                if (cid != null) {
                    // Chapter ids are compared lowercased, as the map keys were built.
                    String t = chapterIdToTitle.get(cid.toLowerCase());
                    if (t != null) cTitle = t.toLowerCase();
                }
                // Tags are lowercased per quest per call; a tag term passes if any single tag
                // contains the value.
                List<String> tagsLower = quest.getTags() == null ? Collections.emptyList() : quest.getTags().stream().map(String::toLowerCase).collect(Collectors.toList());
                // Without progress data every quest counts as not completed and as visible.
                boolean isCompleted = progress != null && progress.isQuestCompleted(quest.getId());
                // isVisible is only consulted when progress exists.
                boolean isVisible = progress == null || quest.isVisible(progress);
                boolean isOptional = quest.isOptional();

                // Terms are ANDed: the first failing term rejects the quest, and a term with an
                // empty value, such as "title:", always passes.
                for (Term t : cachedTerms) {
                    String key = t.key; String v = t.value;
                    switch (key) {
                        case "id" -> { if (!id.contains(v)) return false; }
                        case "title" -> { if (!title.contains(v)) return false; }
                        case "group" -> { if (!group.contains(v)) return false; }
                        // Matches either the chapter title or the raw chapter id, so "c:main"
                        // finds quests whose chapter id or title contains "main".
                        case "chapter" -> { boolean ok = (!cTitle.isEmpty() && cTitle.contains(v)) || (cid != null && cid.toLowerCase().contains(v)); if (!ok) return false; }
                        // Each tag is checked on its own, so a value cannot match across two tags.
                        case "tag" -> { boolean ok = false; for (String tk : tagsLower) { if (tk.contains(v)) { ok = true; break; } } if (!ok) return false; }
                        // An unrecognised "is:" value falls through every case and filters
                        // nothing.
                        case "is" -> { switch (v){
                            case "completed", "complete", "done" -> { if (!isCompleted) return false; }
                            case "incomplete", "uncompleted", "pending", "todo" -> { if (isCompleted) return false; }
                            case "visible", "shown" -> { if (!isVisible) return false; }
                            case "hidden", "invisible" -> { if (isVisible) return false; }
                            case "optional", "opt" -> { if (!isOptional) return false; }
                            case "required", "mandatory" -> { if (isOptional) return false; }
                        } }
                        // The order id, title, group, chapter title, then tags only decides which
                        // check succeeds first; any single hit keeps the quest.
                        case "any" -> { boolean ok = id.contains(v) || title.contains(v) || group.contains(v) || (!cTitle.isEmpty() && cTitle.contains(v)); if (!ok) { for (String tk : tagsLower) { if (tk.contains(v)) { ok = true; break; } } } if (!ok) return false; }
                        // Unknown keys such as "foo:bar" drop the key and search "bar" exactly as
                        // a plain word would.
                        default -> { boolean ok = id.contains(v) || title.contains(v) || group.contains(v) || (!cTitle.isEmpty() && cTitle.contains(v)); if (!ok) { for (String tk : tagsLower) { if (tk.contains(v)) { ok = true; break; } } } if (!ok) return false; }
                    }
                }
                // Reached only when every cached term accepted the quest.
                return true;
            })
            .collect(Collectors.toList());
    }
}
