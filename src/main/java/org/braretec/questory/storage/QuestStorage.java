/*
 * Reads and writes quests, chapters and the group tree as pretty-printed JSON files in fixed
 * subfolders. Quests are tracked against a map of their last known JSON: loadAllQuests fills it,
 * saveQuest updates it after a successful write, deleteQuest clears the entry, and saveAllQuests
 * skips quests whose JSON still matches. A failure to load a single file is logged and skipped, so
 * one broken file never stops the rest.
 */
package org.braretec.questory.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.braretec.questory.quest.ChapterData;
import org.braretec.questory.quest.GroupNode;
import org.braretec.questory.quest.ItemRequirement;
import org.braretec.questory.quest.Quest;

/**
 * Layout under the data path: quests/<questId>.json (one quest a file), chapters/<title>.json
 * (one chapter a file) and group_tree.json. Characters other than letters, digits, '_', '-' and
 * '.' are written as '_' in file names.
 */
public class QuestStorage {
    private final Path questsPath;
    private final Path chaptersPath;
    private final Path groupTreeFile;
    private final Gson gson;
    /**
     * The JSON of each quest as last read or written. saveAllQuests writes only quests that differ
     * from it, so a file edited on disk survives the save that QuestManager.reload runs first.
     */
    private final Map<String, JsonObject> stored = new HashMap<>();

    public QuestStorage(Path dataPath) {
        this.questsPath = dataPath.resolve("quests");
        this.chaptersPath = dataPath.resolve("chapters");
        this.groupTreeFile = dataPath.resolve("group_tree.json");
        this.gson = new GsonBuilder().setPrettyPrinting().create();

        try {
            Files.createDirectories(questsPath);
            Files.createDirectories(chaptersPath);
        } catch (IOException e) {
            System.err.println("[Questory] Failed to create quest directories: " + e.getMessage());
        }
    }

    public Map<String, Quest> loadAllQuests() {
        Map<String, Quest> quests = new HashMap<>();
        // Cleared first, so quests whose files have vanished since the last load no longer count
        // as stored.
        stored.clear();
        // Files come sorted by path, so when two files hold the same id, the later name wins.
        for (Path file : listJson(questsPath)) {
            try {
                Quest quest = Quest.fromJson(readJson(file));
                quests.put(quest.getId(), quest);
                // The quest's own toJson is kept instead of the raw file, so saveAllQuests
                // compares like with like. A file that merely formats differently is therefore not
                // rewritten.
                stored.put(quest.getId(), quest.toJson());
            } catch (Exception e) {
                System.err.println("[Questory] Failed to load quest from " + file + ": " + e.getMessage());
            }
        }
        return quests;
    }

    /**
     * Keyed by title; chapters without a title are skipped.
     */
    public Map<String, ChapterData> loadAllChapters() {
        Map<String, ChapterData> chapters = new HashMap<>();
        for (Path file : listJson(chaptersPath)) {
            try {
                ChapterData chapter = ChapterData.fromJson(readJson(file));
                // The title is the map key, so blank or missing titles are left out, and a
                // duplicate title keeps the later file.
                if (chapter.getTitle() != null && !chapter.getTitle().isBlank()) {
                    chapters.put(chapter.getTitle(), chapter);
                }
            } catch (Exception e) {
                System.err.println("[Questory] Failed to load chapter from " + file + ": " + e.getMessage());
            }
        }
        return chapters;
    }

    /**
     * Null when there is no group_tree.json. A broken file throws.
     */
    public GroupNode loadGroupTree() throws IOException {
        if (!Files.exists(groupTreeFile)) {
            return null;
        }
        return GroupNode.fromJson(readJson(groupTreeFile));
    }

    public void saveQuest(Quest quest) {
        JsonObject json = quest.toJson();
        // stored changes only on a successful write, so a quest that failed to save still differs
        // and is written again by the next saveAllQuests.
        if (write(questsPath.resolve(fileName(quest.getId())), json)) {
            stored.put(quest.getId(), json);
        }
    }

    public void saveAllQuests(Collection<Quest> quests) {
        for (Quest quest : quests) {
            // A quest with no stored entry is compared against null and is always written, such as
            // one created since the last load.
            if (!quest.toJson().equals(stored.get(quest.getId()))) {
                saveQuest(quest);
            }
        }
    }

    public void saveChapter(ChapterData chapter) {
        // The file name comes from the title, so titles that differ only in replaced characters,
        // such as "Ores & Gems" and "Ores?&?Gems", share one file.
        write(chaptersPath.resolve(fileName(chapter.getTitle())), chapter.toJson());
    }

    public void deleteQuest(String questId) {
        // Removing the entry means a quest recreated later under the same id is written by the
        // next saveAllQuests.
        stored.remove(questId);
        try {
            Files.deleteIfExists(questsPath.resolve(fileName(questId)));
        } catch (IOException e) {
            System.err.println("[Questory] Failed to delete quest " + questId + ": " + e.getMessage());
        }
    }

    public void createExampleQuest() {
        Quest quest = new Quest("example_quest", "Getting Started",
            "Welcome to Questory! Collect a few oak logs to complete your first quest.");
        quest.getRequirements().add(new ItemRequirement("minecraft:oak_log", 4));
        // Written unconditionally; callers decide when an example is needed.
        saveQuest(quest);
        System.out.println("[Questory] Created example quest: " + quest.getId());
    }

    private static String fileName(String id) {
        // For example, "mine:iron ore" becomes "mine_iron_ore.json"; the id itself is not changed.
        return id.replaceAll("[^A-Za-z0-9_.-]", "_") + ".json";
    }

    private List<Path> listJson(Path dir) {
        // A missing folder yields an empty list, as does a listing error.
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(dir)) {
            return files.filter(p -> p.toString().endsWith(".json")).sorted().collect(Collectors.toList());
        } catch (IOException e) {
            System.err.println("[Questory] Failed to list " + dir + ": " + e.getMessage());
            return List.of();
        }
    }

    private JsonObject readJson(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file)) {
            return gson.fromJson(reader, JsonObject.class);
        }
    }

    private boolean write(Path file, JsonObject json) {
        try (Writer writer = Files.newBufferedWriter(file)) {
            gson.toJson(json, writer);
            return true;
        } catch (IOException e) {
            System.err.println("[Questory] Failed to save " + file + ": " + e.getMessage());
            return false;
        }
    }
}
