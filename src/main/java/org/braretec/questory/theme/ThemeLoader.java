/*
 * Turns theme text into a QuestTheme line by line, tracking the current section and storing each
 * key/value pair with put; loadTheme also installs the result as QuestTheme.instance.
 */
package org.braretec.questory.theme;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Reads theme text: "//" comments and blank lines are skipped, "[*]" starts the default section
 * and "[selector]" a selector section, and "key: value" lines are split at the first ':'. Lines
 * before any section header belong to [*].
 */
public class ThemeLoader {

    public static QuestTheme parseTheme(List<String> lines) {
        QuestTheme theme = new QuestTheme();
        String section = "*";
        for (String raw : lines) {
            if (raw == null) continue;
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("//")) continue;
            // Headers are tested before the colon split, so "[quest:q_wood]" is a section and not
            // a key; "[ ]" falls back to [*].
            if (line.startsWith("[") && line.endsWith("]")) {
                section = line.substring(1, line.length() - 1).trim();
                if (section.isEmpty()) section = "*";
                continue;
            }
            // Only the first ':' splits, so "check_icon: item:minecraft:apple" keeps
            // "item:minecraft:apple" as the value; a line with no key before the colon is dropped.
            int colon = line.indexOf(':');
            if (colon <= 0) continue;
            theme.put(section, line.substring(0, colon).trim(), line.substring(colon + 1).trim());
        }
        return theme;
    }

    /**
     * Parses the file and makes it the live theme.
     */
    public static QuestTheme loadTheme(Path file) throws IOException {
        // A read failure throws before the assignment, leaving the live theme as it was.
        QuestTheme theme = parseTheme(Files.readAllLines(file, StandardCharsets.UTF_8));
        QuestTheme.instance = theme;
        return theme;
    }

    /**
     * An empty theme: every property reads its built-in default.
     */
    public static QuestTheme createDefaultTheme() {
        return new QuestTheme();
    }
}
