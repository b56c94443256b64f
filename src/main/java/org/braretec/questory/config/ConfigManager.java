/*
 * Keeps the config file path given at construction and passes it to QuestoryConfig's static load
 * and reload, so callers that load or reload need not know the path.
 */
package org.braretec.questory.config;

import java.nio.file.Path;

/**
 * Loads QuestoryConfig from the config folder (file questory-common.json).
 */
public class ConfigManager {
    private final Path configPath;

    public ConfigManager(Path configPath) {
        this.configPath = configPath;
    }

    public void loadConfig() {
        QuestoryConfig.load(configPath);
    }

    /**
     * Re-reads the file. QuestoryConfig.getInstance() hands out a new object afterwards.
     */
    public void reloadConfig() {
        QuestoryConfig.reload(configPath);
    }
}
