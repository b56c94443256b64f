/*
 * Saves each team as its own pretty-printed JSON file, named by the team's UUID, in a teams
 * subdirectory of the data path. Teams pass through QuestTeam.toJson and QuestTeam.fromJson on the
 * way out and in. Loading scans every .json file in the directory. I/O errors are printed to
 * stderr and not rethrown, so callers see an empty map, a null team or a missing file instead of
 * an exception.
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
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import org.braretec.questory.team.QuestTeam;

public class TeamStorage {
    private final Path teamsPath;
    private final Gson gson;
    
    public TeamStorage(Path dataPath) {
        this.teamsPath = dataPath.resolve("teams");
        this.gson = new GsonBuilder().setPrettyPrinting().create();
        
        try {
            // The directory is created up front so saveTeam can write without checking. If
            // creation fails it is only logged, and each later save then fails and logs in turn.
            Files.createDirectories(teamsPath);
        } catch (IOException e) {
            System.err.println("[Questory] Failed to create teams directory: " + e.getMessage());
        }
    }
    
    public Map<UUID, QuestTeam> loadAllTeams() {
        Map<UUID, QuestTeam> teams = new HashMap<>();
        
        try {
            if (!Files.exists(teamsPath)) {
                return teams;
            }
            
            try (Stream<Path> files = Files.list(teamsPath)) {
                // Only names ending in .json are read. Other files in the directory are ignored.
                files.filter(p -> p.toString().endsWith(".json"))
                .forEach(file -> {
                    try {
                        QuestTeam team = loadTeam(file);
                        if (team != null) {
                            // Keyed by the id read from the JSON, not by the file name. Two files
                            // holding the same id leave whichever one is listed last.
                            teams.put(team.getTeamId(), team);
                        }
                    } catch (Exception e) {
                        System.err.println("[Questory] Failed to load team from " + file + ": " + e.getMessage());
                    }
                });
            }
        } catch (IOException e) {
            System.err.println("[Questory] Failed to list teams directory: " + e.getMessage());
        }
        
        return teams;
    }
    
    private QuestTeam loadTeam(Path file) {
        try (Reader reader = Files.newBufferedReader(file)) {
            return QuestTeam.fromJson(gson.fromJson(reader, JsonObject.class));
        } catch (IOException e) {
            System.err.println("[Questory] Failed to load team: " + e.getMessage());
            return null;
        }
    }
    
    public void saveTeam(QuestTeam team) {
        // The path is built from the team id, the same way deleteTeam builds it. Saving the same
        // team again overwrites its one file.
        Path file = teamsPath.resolve(team.getTeamId() + ".json");
        
        try (Writer writer = Files.newBufferedWriter(file)) {
            gson.toJson(team.toJson(), writer);
        } catch (IOException e) {
            System.err.println("[Questory] Failed to save team " + team.getTeamName() + ": " + e.getMessage());
        }
    }
    
    public void saveAllTeams(Collection<QuestTeam> teams) {
        for (QuestTeam team : teams) {
            saveTeam(team);
        }
    }
    
    public void deleteTeam(UUID teamId) {
        // A missing file is not an error here, so deleting an unknown id does nothing.
        Path file = teamsPath.resolve(teamId + ".json");
        try {
            Files.deleteIfExists(file);
        } catch (IOException e) {
            System.err.println("[Questory] Failed to delete team: " + e.getMessage());
        }
    }
}
