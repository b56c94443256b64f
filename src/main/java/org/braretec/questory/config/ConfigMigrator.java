/*
 * Rewrites an outdated config in place. The file is read, copied into questory-backups, parsed
 * with comments stripped, stamped with the target version and written back pretty-printed. Any
 * read, copy, parse or write failure is logged and returned as false, and a backup made before the
 * failure stays.
 */
package org.braretec.questory.config;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Brings an older config file to the current format, after copying it into
 * <configDir>/questory-backups/.
 */
public final class ConfigMigrator {

    private ConfigMigrator() {
    }

    public static boolean migrate(Path configDir, String fileName, ConfigVersion target) {
        Path configFile = configDir.resolve(fileName);
        try {
            String content = Files.readString(configFile);

            Path backupDir = configDir.resolve("questory-backups");
            Files.createDirectories(backupDir);
            // The millisecond timestamp gives each run its own backup name, so earlier backups are
            // kept.
            Path backup = backupDir.resolve(fileName + "." + System.currentTimeMillis() + ".bak");
            Files.copy(configFile, backup, StandardCopyOption.REPLACE_EXISTING);
            System.out.println("[Questory] Config backed up to: " + backup);

            // An empty or comment-only file parses to JsonNull, and getAsJsonObject throws.
            JsonObject json = JsonParser.parseString(QuestoryConfig.removeComments(content)).getAsJsonObject();
            // A file without configVersion counts as 1.0.0; the value is only logged.
            String from = json.has("configVersion") ? json.get("configVersion").getAsString() : "1.0.0";

            // Up to 1.1.0 the format only gained keys; QuestoryConfig.load fills them with their
            // defaults on the save after this, so the version is the only value rewritten here.
            json.addProperty("configVersion", target.toString());

            // Gson writes only the parsed JSON, so comments in the old file are not carried over.
            Files.writeString(configFile, new GsonBuilder().setPrettyPrinting().create().toJson(json));
            System.out.println("[Questory] Config migrated from " + from + " to " + target);
            return true;
        } catch (Exception e) {
            System.err.println("[Questory] Config migration failed: " + e.getMessage());
            return false;
        }
    }
}
