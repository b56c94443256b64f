package org.braretec.questory.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Questory configuration manager.
 * 
 * Config file name: questory-common.json
 * 
 * Changes require server restart or /quest reload
 */
public class QuestoryConfig {

    /**
     * Use singleton instance
     */
    private static QuestoryConfig instance;

    /**
     * Version of the config file format, used for migrations
     */
    public String configVersion = ConfigVersion.CURRENT.toString();
    
    // === Notification Settings ===
    
    /**
     * Master toggle for all quest notifications (chat/title)
     * Set to false to disable all notifications
     */
    public boolean enableQuestNotifications = true;
    
    /**
     * Play sound when quest events occur
     */
    public boolean enableQuestSounds = true;
    
    /**
     * Show title (screen text) for quest events
     */
    public boolean enableQuestTitles = true;
    
    /**
     * Show chat messages for quest events
     */
    public boolean enableQuestChatMessages = true;
    
    /**
     * Notify when new quest becomes available
     */
    public boolean notifyOnQuestUnlock = true;
    
    /**
     * Notify when quest is ready to complete
     */
    public boolean notifyOnQuestReady = true;
    
    /**
     * Notify when quest completes
     */
    public boolean notifyOnQuestComplete = true;
    
    // === Performance Settings ===
    
    /**
     * Auto-save interval in ticks (20 ticks = 1 second)
     * 6000 = 5 minutes
     */
    public int autoSaveIntervalTicks = 6000;
    
    /**
     * Save progress immediately after any change
     */
    public boolean saveOnEveryProgress = false;
    
    // === Gameplay Settings ===
    
    /**
     * Enable quest completion time tracking
     */
    public boolean trackCompletionTime = true;
    
    /**
     * Allow players to reset their own quests
     */
    public boolean allowQuestReset = true;
    
    /**
     * Allow /quest reload command
     */
    public boolean allowQuestReload = true;
    
    // === Permission Settings ===
    
    /**
     * Require OP level for admin commands
     */
    public boolean requireOPForAdmin = true;
    
    /**
     * Minimum OP level required for admin commands
     */
    public int adminPermissionLevel = 2;
    
    // === Display Settings ===
    
    /**
     * Show quest IDs in quest list (for debugging)
     */
    public boolean showQuestIDInList = false;
    
    /**
     * Show quest progress percentage in quest list
     */
    public boolean showProgressPercentage = true;
    
    /**
     * Use colored text in quest messages
     */
    public boolean useColoredMessages = true;
    
    // === Advanced Settings ===
    
    /**
     * Maximum quest count per player
     */
    public int maxQuestsPerPlayer = 1000;
    
    /**
     * Maximum requirements per quest
     */
    public int maxRequirementsPerQuest = 50;
    
    /**
     * Maximum rewards per quest
     */
    public int maxRewardsPerQuest = 20;
    
    // === Environment (Observe) Quests ===
    
    /**
     * Master toggle for environment quest scanning
     */
    public boolean observationEnabled = true;
    
    /**
     * Scan interval in ticks for look-at/in-area checks (default 10 ticks = 0.5s)
     * Lower = more responsive but more CPU
     */
    public int observationScanIntervalTicks = 10;
    
    /**
     * Max distance for look-at checks in blocks (default 5.0)
     */
    public double observationMaxLookDistance = 5.0;
    
    /**
     * If true, only process quests that are visible.
     */
    public boolean environmentOnlyVisibleQuests = false;
    
    /**
     * Auto-complete quests when requirements are met.
     */
    public boolean autoCompleteWhenRequirementsMet = false;

    // === Debugging ===
    
    /**
     * Enable debug logging
     */
    public boolean debugMode = false;
    
    /**
     * Log quest progress changes
     */
    public boolean logQuestProgress = false;
    
    /**
     * Log quest completions
     */
    public boolean logQuestCompletion = true;
    
    // === Advanced Editor Settings ===
    
    /**
     * Enable the advanced editor.
     */
    public boolean enableAdvancedEditor = false;

    /**
     * Require OP for the advanced editor.
     */
    public boolean advancedEditorRequiresOp = true;

    /**
     * Custom theme name. Empty = default theme.
     */
    public String customThemeName = "";

    // === FTB Quests Import Settings ===

    /**
     * Preserve quest dependencies when importing from FTB Quests.
     */
    public boolean ftbImportPreserveDependencies = true;

    /**
     * Convert unknown/custom FTB task types instead of skipping them.
     */
    public boolean ftbImportConvertUnknownTasks = true;

    /**
     * Prefix applied to imported FTB quest IDs (e.g. "ftb_").
     */
    public String ftbImportQuestPrefix = "ftb_";

    // === Daily Quests (Remote Fetch) ===

    /**
     * Master toggle for daily quests.
     */
    public boolean dailyEnable = false;

    /**
     * Primary remote URL returning a JSON dailies file.
     */
    public String dailyRemoteUrl = "";

    /**
     * Optional backup URLs if primary fails.
     */
    public List<String> dailyBackupUrls = new ArrayList<>();

    /**
     * Fetch daily quests on world/server load.
     */
    public boolean dailyFetchOnWorldLoad = true;

    /**
     * Minutes between scheduled refresh.
     */
    public int dailyFetchIntervalMinutes = 0;

    /**
     * Cache time-to-live in minutes.
     */
    public int dailyCacheTtlMinutes = 1440; // 24h

    /**
     * Offline behavior, e.g. "use_cache".
     */
    public String dailyOfflineFallback = "use_cache";

    /**
     * Rollover hour (0-23).
     */
    public int dailyRolloverHour = 0;

    /**
     * TimeZone ID for daily rollover.
     */
    public String dailyTimeZone = "UTC";

    /**
     * Group name applied to imported quests.
     */
    public String dailyGroupName = "Daily";

    /**
     * Tag key used to mark a quest as daily.
     */
    public String dailyTagKey = "daily";

    /**
     * Prefix to ensure quest IDs are namespaced, e.g., "daily_".
     */
    public String dailyPrefixQuestIds = "daily_";

    /**
     * Max quests to activate per rollover.
     */
    public int dailyMaxActiveQuests = 0;

    /**
     * Completion mode, e.g. "ALL".
     */
    public String dailyCompletionMode = "ALL";

    /**
     * Minimum number of quests to complete.
     */
    public int dailyMinQuestsToComplete = 0;

    /**
     * Store completion history.
     */
    public boolean dailyStoreHistory = true;

    /**
     * HTTP timeout in milliseconds for fetch.
     */
    public int dailyHttpTimeoutMs = 8000;

    /**
     * Retry attempts for fetch.
     */
    public int dailyRetryCount = 2;

    /**
     * Optional override folder name for daily data.
     */
    public String dailyDataDirNameOverride = "";

    // === Script integration (webhook / command) ===

    /**
     * Enable forwarding quest events to scripting hooks.
     */
    public boolean scriptIntegrationEnabled = false;

    /**
     * Allow HTTP/HTTPS webhook URLs.
     */
    public boolean scriptAllowExternalHttp = false;

    /**
     * Optional webhook URL to send quest events to. Leave blank to disable.
     */
    public String scriptWebhookUrl = "";

    /**
     * HTTP timeout for webhooks in milliseconds.
     */
    public int scriptHttpTimeoutMs = 5000;

    /**
     * Optional command to run on quest unlock.
     */
    public String scriptCommandOnUnlock = "";

    /**
     * Optional command to run on quest started.
     */
    public String scriptCommandOnStarted = "";

    /**
     * Optional command to run on quest progress.
     */
    public String scriptCommandOnProgress = "";

    /**
     * Optional command to run on quest completion.
     */
    public String scriptCommandOnComplete = "";

    /**
     * Optional command to run when a reward is claimed.
     */
    public String scriptCommandOnRewardClaimed = "";

    /**
     * What to emit.
     */
    public boolean scriptEmitOnUnlock = true;
    /**
     * Progress events default to off; the other four kinds default to on.
     */
    public boolean scriptEmitOnStarted = true;
    public boolean scriptEmitOnProgress = false;
    public boolean scriptEmitOnCompleted = true;
    public boolean scriptEmitOnRewardClaimed = true;

    // === Team System Settings ===

    /**
     * Master toggle for the team system.
     */
    public boolean teamSystemEnabled = true;

    /**
     * Use external team providers if available.
     */
    public boolean teamUseExternalProvider = true;

    /**
     * Preferred external team provider.
     */
    public String teamPreferredProvider = "ftbteams";

    /**
     * Fall back to built-in teams when no external provider is available.
     */
    public boolean teamFallbackToBuiltIn = true;

    /**
     * Default progress share mode for teams.
     */
    public String teamDefaultProgressMode = "SHARED";

    /**
     * Default reward share mode for teams.
     */
    public String teamDefaultRewardMode = "SHARED";

    /**
     * Maximum team size.
     */
    public int teamMaxSize = 10;

    /**
     * Allow players to create new teams.
     */
    public boolean teamAllowCreation = true;

    /**
     * Default for requiring all team members to be online.
     */
    public boolean teamRequireAllOnlineDefault = false;

    /**
     * Delay before team progress is synced.
     */
    public int teamSyncProgressDelay = 20;

    /**
     * Gson still builds instances through this no-argument constructor, so field initializers run
     * and every key absent from the file keeps the default declared here.
     */
    private QuestoryConfig() {
    }

    /**
     * Before load runs, this hands out in-memory defaults that no file backs.
     */
    public static QuestoryConfig getInstance() {
        if (instance == null) {
            instance = new QuestoryConfig();
        }
        return instance;
    }
    
    /**
     * Load config from file
     */
    public static void load(Path configPath) {
        // The same file name is passed to the migrator and resolved again in save; all three must
        // match or migration and saving act on a different file.
        Path configFile = configPath.resolve("questory-common.json");
        
        try {
            if (Files.exists(configFile)) {
                // Load existing config
                String content = Files.readString(configFile);
                
                // Strip comments before parsing (Gson doesn't support comments)
                String cleanContent = removeComments(content);
                
                // A plain Gson instance is enough for reading; pretty printing only matters when
                // writing.
                Gson gson = new Gson();
                
                // Parse to check version
                JsonObject jsonObj = gson.fromJson(cleanContent, JsonObject.class);
                // A file without a configVersion key is treated as version 1.0.0, so it goes
                // through migration from that version.
                String currentVersionStr = jsonObj.has("configVersion") ? jsonObj.get("configVersion").getAsString() : "1.0.0";
                ConfigVersion currentVersion = ConfigVersion.fromString(currentVersionStr);
                
                // Check if migration needed
                ConfigVersion targetVersion = ConfigVersion.CURRENT;
                // Only an older version triggers migration; an equal or newer version is parsed as
                // it stands.
                if (currentVersion.isOlderThan(targetVersion)) {
                    System.out.println("[Questory] Config migration needed: " + currentVersion + " -> " + targetVersion);
                    
                    // Run migration
                    boolean migrationSuccess = ConfigMigrator.migrate(configPath, "questory-common.json", targetVersion);
                    // A failed migration does not stop the load: the unmigrated text is parsed
                    // into the current fields. Keys Gson does not recognise are ignored, and
                    // missing ones keep their defaults.
                    if (!migrationSuccess) {
                        System.err.println("[Questory] Migration failed, attempting to load anyway...");
                    }
                    
                    // Re-read after migration
                    content = Files.readString(configFile);
                    cleanContent = removeComments(content);
                }
                
                // Parse into config object
                instance = gson.fromJson(cleanContent, QuestoryConfig.class);
                
                // Ensure version field is set
                if (instance.configVersion == null || instance.configVersion.isEmpty()) {
                    instance.configVersion = ConfigVersion.CURRENT.toString();
                }
                
                // The save that follows writes every current field back, so keys missing from the
                // file appear with their defaults. Any user comment lines are replaced by the
                // fixed header. After a failed migration the old configVersion is written back, so
                // the next load tries again.
                System.out.println("[Questory] Config loaded (version " + instance.configVersion + ") from: " + configFile);
                
                // Save to add any new fields
                save(configPath);
            } else {
                // Create default config
                instance = new QuestoryConfig();
                save(configPath);
                System.out.println("[Questory] Created default config at: " + configFile);
            }
        } catch (Exception e) {
            // Malformed JSON lands here, as does a file that is empty or only comments. That text
            // parses to null, and jsonObj.has then throws. Defaults apply in memory only; this
            // path writes nothing, though a migration may already have rewritten the file.
            System.err.println("[Questory] Failed to load config, using defaults: " + e.getMessage());
            e.printStackTrace();
            instance = new QuestoryConfig();
        }
    }
    
    /**
     * Remove comments from JSON-like text for parsing
     */
    static String removeComments(String content) {
        StringBuilder result = new StringBuilder();
        // Lines split on \n only. With \r\n endings the \r stays on each line; trim still finds a
        // leading //, and a kept \r is JSON whitespace.
        String[] lines = content.split("\n");
        
        for (String line : lines) {
            // Skip lines that start with // (after trimming whitespace)
            String trimmed = line.trim();
            // Only whole lines whose first non-blank characters are // are dropped. A line that
            // begins with a key and has // inside its value is kept intact.
            if (!trimmed.startsWith("//")) {
                result.append(line).append("\n");
            }
        }
        
        // Every kept line gets a trailing \n; an empty input comes back as a single "\n".
        return result.toString();
    }
    
    /**
     * Save config to file
     */
    public static void save(Path configPath) {
        // Called before load, this writes defaults over any existing file.
        if (instance == null) {
            instance = new QuestoryConfig();
        }
        
        Path configFile = configPath.resolve("questory-common.json");
        
        try {
            // Does nothing when the directory already exists.
            Files.createDirectories(configPath);
            
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            // Gson skips static fields by default, so the instance field is not written. Null
            // fields are left out, and on the next load they take their initializer values.
            String json = gson.toJson(instance);
            
            // Add comments before saving
            String commentedJson = "// Questory Configuration File\n" +
                                  "// Version: " + (instance.configVersion != null ? instance.configVersion : ConfigVersion.CURRENT.toString()) + "\n" +
                                  "// Edit this file to customize quest system behavior\n" +
                                  "// Changes require /quest reload or server restart to take effect\n" +
                                  "// NOTE: Config backups are automatically created before migrations in questory-backups/\n\n" +
                                  json;
            
            // Each header line starts with // so removeComments strips it on load; a header line
            // without that prefix would reach the parser. The write replaces the whole file.
            Files.writeString(configFile, commentedJson);
            System.out.println("[Questory] Config saved to: " + configFile);
        } catch (IOException e) {
            // Only I/O errors are caught; the in-memory settings stay as they were.
            System.err.println("[Questory] Failed to save config: " + e.getMessage());
        }
    }
    
    /**
     * Reload config from file
     */
    public static void reload(Path configPath) {
        // load assigns a new object, so a reference obtained from getInstance before a reload
        // keeps the old values. Fetch it again to see changes.
        load(configPath);
    }
    
    /**
     * Check if notifications should be shown
     */
    public boolean shouldNotify(String type) {
        // The master toggle overrides every per-type flag.
        if (!enableQuestNotifications) {
            return false;
        }
        
        // Matching ignores case. Any type other than these three is allowed whenever the master
        // toggle is on; a null type throws.
        switch (type.toLowerCase()) {
            case "unlock":
                return notifyOnQuestUnlock;
            case "ready":
                return notifyOnQuestReady;
            case "complete":
                return notifyOnQuestComplete;
            default:
                return true;
        }
    }
    
    /**
     * Check if sounds should be played
     */
    public boolean shouldPlaySound() {
        // Each output channel needs both the master toggle and its own flag.
        return enableQuestNotifications && enableQuestSounds;
    }
    
    /**
     * Check if titles should be shown
     */
    public boolean shouldShowTitle() {
        return enableQuestNotifications && enableQuestTitles;
    }
    
    /**
     * Check if chat messages should be shown
     */
    public boolean shouldShowChatMessage() {
        return enableQuestNotifications && enableQuestChatMessages;
    }
    
    /**
     * Check if debug mode is enabled
     */
    public boolean isDebugMode() {
        return debugMode;
    }
    
    /**
     * Toggle debug mode
     */
    public void setDebugMode(boolean debug) {
        // Changes memory only; the file keeps the old value until save runs.
        this.debugMode = debug;
    }
}
