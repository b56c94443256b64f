package org.braretec.questory;

import java.nio.file.Path;

import org.braretec.questory.config.ConfigManager;
import org.braretec.questory.manager.QuestManager;
import org.braretec.questory.network.NetworkManager;

/**
 * Main Questory mod class.
 */
public final class Questory {
    
    /**
     * Mod identifier. Other code may use it for registry and resource names, so changing it
     * changes those keys.
     */
    public static final String MOD_ID = "questory";
    
    /**
     * These three stay null until initQuestSystem runs, so the getters below return null before
     * then.
     */
    private static Path dataPath;
    private static Path configPath;
    private static ConfigManager configManager;
    
    /**
     * Initialize basic mod components.
     */
    public static void init() {
        System.out.println("Questify mod initializing...");
        
        // Initialize network (without data path)
        NetworkManager.init();
    }
    
    /**
     * Initialize quest system with data and config paths.
     * 
     * @param gamePath The game directory path
     */
    public static void initQuestSystem(Path gamePath) {
        // Set data path inside game directory
        dataPath = gamePath.resolve("data").resolve("questory");
        // Example: a game path of /game gives data at /game/data/questory and config at
        // /game/config.
        configPath = gamePath.resolve("config");
        
        // Initialize config
        configManager = new ConfigManager(configPath);
        // Config is loaded before the team and script blocks read QuestoryConfig below. Keep that
        // order when moving steps.
        configManager.loadConfig();
        
        // Initialize quest manager with the data path
        QuestManager.initialize(dataPath);

        // Initialize team manager if enabled in config
        try {
            // Each optional subsystem has its own try block. A failure in teams, daily quests or
            // scripts is logged and the others still start.
            var cfg = org.braretec.questory.config.QuestoryConfig.getInstance();
            if (cfg.teamSystemEnabled) {
                // TeamManager must be initialized before the provider registration below, because
                // TeamAPI.registerTeamProvider goes through TeamManager.getInstance().
                org.braretec.questory.team.TeamManager.initialize(dataPath, cfg.teamUseExternalProvider);

                // Auto-register FTB Teams provider if FTB Teams is present
                try {
                    // Probe for the FTB Teams API class. If it is absent, the catch of Throwable
                    // (which also covers NoClassDefFoundError) silently skips registering the
                    // provider.
                    Class.forName("dev.ftb.mods.ftbteams.api.FTBTeamsAPI");
                    // If loaded, register our provider automatically
                    org.braretec.questory.api.TeamAPI.registerTeamProvider(new org.braretec.questory.integration.FTBTeamsProvider());
                    // Runs only if the class lookup and provider registration both succeeded.
                    org.braretec.questory.integration.FTBTeamsIntegration.init();
                    System.out.println("[Questify] FTB Teams integration active");
                } catch (Throwable ignored) {
                    // not present or failed to register
                }

                // Initialize PendingRewardManager
                org.braretec.questory.team.PendingRewardManager.initialize(dataPath);

                System.out.println("[Questify] Team system initialized");
            }
        } catch (Throwable t) {
            System.err.println("[Questify] Failed to init TeamManager: " + t.getMessage());
        }

        // Initialize DailyQuestManager
        try {
            // Runs after QuestManager.initialize because it is handed QuestManager.getInstance().
            org.braretec.questory.manager.DailyQuestManager.getInstance().init(dataPath, QuestManager.getInstance());
        } catch (Throwable t) {
            System.err.println("[Questify] Failed to init DailyQuestManager: " + t.getMessage());
        }

        // Initialize ScriptIntegration if enabled in config
        try {
            var cfg = org.braretec.questory.config.QuestoryConfig.getInstance();
            if (cfg.scriptIntegrationEnabled) {
                boolean kubePresent = false;
                try {
                    // Any error from the mod-loaded check leaves kubePresent false. The flag only
                    // changes the log line; ScriptIntegration.init runs either way.
                    kubePresent = dev.architectury.platform.Platform.isModLoaded("kubejs");
                } catch (Throwable ignored) {}
                System.out.println("[Questify] ScriptIntegration enabled" + (kubePresent ? " (KubeJS detected)" : ""));
                org.braretec.questory.integration.ScriptIntegration.init();
            }
        } catch (Throwable t) {
            System.err.println("[Questify] Failed to init ScriptIntegration: " + t.getMessage());
        }

        // Printed even when some subsystems above failed, since their errors are caught and only
        // logged.
        System.out.println("Questify quest system initialized");
        System.out.println("  Data path: " + dataPath);
        System.out.println("  Config path: " + configPath);
    }
    
    /**
     * Null until initQuestSystem has run.
     */
    public static Path getDataPath() {
        return dataPath;
    }
    
    public static Path getConfigPath() {
        return configPath;
    }
    
    public static ConfigManager getConfigManager() {
        return configManager;
    }
}
