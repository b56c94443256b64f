/*
 * Chooses the quest theme on each client resource reload and stores it in the shared static
 * QuestTheme.instance, which QuestoryFabricClient also fills once at startup by calling the reload
 * method directly. A non-blank customThemeName from QuestoryConfig wins when its file exists under
 * config/questory/themes. Otherwise every theme file the resource manager returns is joined and
 * parsed as one theme. A default theme is created only when neither path produced a theme and none
 * was set before.
 */
package org.braretec.questory.fabric.client;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

import org.jetbrains.annotations.NotNull;
import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.theme.QuestTheme;
import org.braretec.questory.theme.ThemeLoader;

public class ClientThemeReloadListener implements SimpleSynchronousResourceReloadListener {
    
    /**
     * Key handed to the resource manager on every reload; it uses the ftbquests namespace rather
     * than questory's own.
     */
    private static final class_2960 THEME_RL = new class_2960("ftbquests", "ftb_quests_theme.txt");
    
    @NotNull
    @Override
    public class_2960 getFabricId() {
        // Identifier under which Fabric tracks this listener; it must stay unique among registered
        // reload listeners.
        return new class_2960("questory", "client_theme_reload");
    }
    
    @Override
    public void method_14491(class_3300 manager) {
        // Check if custom theme name is configured
        QuestoryConfig config = QuestoryConfig.getInstance();
        if (config.customThemeName != null && !config.customThemeName.trim().isEmpty()) {
            // Try to load custom theme from config folder
            try {
                Path themesDir = Paths.get("config", "questory", "themes");
                // Paths.get with relative parts resolves against the process working directory, so
                // a configured name of " dark " becomes config/questory/themes/dark.txt.
                Path customThemePath = themesDir.resolve(config.customThemeName.trim() + ".txt");
                
                if (Files.exists(customThemePath)) {
                    QuestTheme.instance = ThemeLoader.loadTheme(customThemePath);
                    QuestTheme.instance.clearCache();
                    System.out.println("[Questory] Loaded custom theme: " + config.customThemeName);
                    return;
                } else {
                    System.out.println("[Questory] Custom theme not found: " + customThemePath + ", falling back to resource pack theme");
                }
            } catch (Throwable t) {
                // A read or parse failure here does not return, so control falls through to the
                // resource-pack theme below.
                System.err.println("[Questory] Failed to load custom theme: " + t.getMessage());
            }
        }
        
        // Fall back to loading from resource pack (default behavior)
        try {
            // Load all theme files matching ftbquests:ftb_quests_theme.txt from every resource pack that provides one
            List<String> combined = new ArrayList<>();
            for (class_3298 res : manager.method_14489(THEME_RL)) {
                try (BufferedReader br = new BufferedReader(new InputStreamReader(res.method_14482(), StandardCharsets.UTF_8))) {
                    combined.addAll(br.lines().collect(Collectors.toList()));
                    // Ensure a clear delimiter between files
                    combined.add("");
                }
            }
            // Two files of three lines each give eight entries, counting the blank line after each
            // file; when no file is returned the list stays empty and nothing is parsed.
            if (!combined.isEmpty()) {
                QuestTheme.instance = ThemeLoader.parseTheme(combined);
                QuestTheme.instance.clearCache();
                System.out.println("[Questory] Loaded theme from ResourceManager: " + THEME_RL);
                return;
            }
        } catch (Throwable t) {
            System.err.println("[Questory] Failed to load theme from ResourceManager: " + t.getMessage());
        }
        // Fallback if needed
        if (QuestTheme.instance == null) {
            // A theme from an earlier reload is kept when this reload found nothing, so the
            // default is used only when no theme has ever loaded.
            QuestTheme.instance = ThemeLoader.createDefaultTheme();
        }
    }
}
