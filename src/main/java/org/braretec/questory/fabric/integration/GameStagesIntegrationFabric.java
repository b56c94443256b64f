/*
 * Bridges quest logic to the GameStages mod by calling its GameStageHelper static methods through
 * reflection, with no compile-time reference to that mod. The constructor checks that the mod is
 * installed and resolves the four methods. Only after that does it register a server-tick poll.
 * hasStage, addStage, removeStage and getStages return false, return an empty list or do nothing
 * while the integration is off, and they log an error when a reflective call fails. Every 20
 * server ticks the poll compares each player's stages with a per-player cache and reports each
 * difference to QuestEvents.onStageChanged.
 */
package org.braretec.questory.fabric.integration;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1657;
import net.minecraft.class_3222;

import org.braretec.questory.events.QuestEvents;
import org.braretec.questory.integration.GameStagesHelper;

/**
 * Fabric implementation of GameStages integration using reflection.
 * Integrates with net.darkhax.gamestages mod's GameStageHelper API.
 */
public class GameStagesIntegrationFabric extends GameStagesHelper {
    
    /**
     * This flag only says that the gamestages mod is present; isGameStagesLoaded also needs the
     * helper class, so a helper class that cannot be found still leaves stage features off.
     */
    private final boolean loaded;
    private Class<?> gameStageHelperClass;
    /**
     * Static methods of the helper class, always invoked with a null receiver.
     */
    private Method hasStageMethod;
    private Method addStageMethod;
    private Method removeStageMethod;
    private Method getStagesMethod;
    
    // Track last known stages for change detection
    private final Map<UUID, Set<String>> lastKnownStages = new HashMap<>();
    /**
     * Counts server ticks for all players together; it is only touched from the END_SERVER_TICK
     * callback.
     */
    private int tickCounter = 0;
    
    public GameStagesIntegrationFabric() {
        this.loaded = FabricLoader.getInstance().isModLoaded("gamestages");
        
        if (loaded) {
            try {
                initializeReflection();
                // Registered only when reflection resolved every method, since an exception from
                // initializeReflection skips this line.
                registerStageChangeDetection();
                System.out.println("[Questory] GameStages integration enabled (Fabric)");
            } catch (Throwable e) {
                System.err.println("[Questory] Failed to initialize GameStages integration: " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            System.out.println("[Questory] GameStages not found - stage features disabled");
        }
    }
    
    /**
     * Registers tick-based stage change detection, polling every second.
     */
    private void registerStageChangeDetection() {
        // Register server tick event to check for stage changes
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (!isGameStagesLoaded()) {
                return;
            }
            
            // Check every 20 ticks (1 second)
            if (++tickCounter >= 20) {
                // The counter runs 1 to 20, then a poll happens and it restarts at 0, giving one
                // poll per 20 ticks.
                tickCounter = 0;
                
                for (class_3222 player : server.method_3760().method_14571()) {
                    checkStageChanges(player);
                }
            }
        });
    }
    
    /**
     * Checks if a player's stages have changed and fires events.
     */
    private void checkStageChanges(class_3222 player) {
        try {
            UUID playerId = player.method_5667();
            // Called directly, not through getStages, so a failed lookup throws into the catch below
            // and keeps the cached stages instead of diffing an empty fallback.
            @SuppressWarnings("unchecked")
            Collection<String> currentStages = (Collection<String>) getStagesMethod.invoke(null, player);
            // The stages are copied into a new set so the cached snapshot no longer refers to the
            // collection GameStages returned, and duplicate names collapse.
            Set<String> currentStageSet = new HashSet<>(currentStages);
            // A player with no cache entry, as on their first poll, gets an empty previous set, so
            // every current stage is reported as added: stages {a, b} yield two added events.
            Set<String> previousStages = lastKnownStages.getOrDefault(playerId, new HashSet<>());
            
            // Find added stages
            for (String stage : currentStageSet) {
                // With previous {a, b} and current {b, c}, c is reported as added here and a as
                // removed below, while b fires nothing.
                if (!previousStages.contains(stage)) {
                    onStageAdded(player, stage);
                }
            }
            
            // Find removed stages
            for (String stage : previousStages) {
                if (!currentStageSet.contains(stage)) {
                    onStageRemoved(player, stage);
                }
            }
            
            // Update cache
            lastKnownStages.put(playerId, currentStageSet);
        } catch (Throwable e) {
            // Silent fail - don't spam errors for each tick
        }
    }
    
    /**
     * Exceptions from the quest handler are caught per stage. One failure therefore neither stops
     * the remaining events nor reaches the outer catch, which would skip the cache update and
     * repeat the events on the next poll.
     */
    private void onStageAdded(class_3222 player, String stage) {
        try {
            QuestEvents.onStageChanged(player, stage, true);
        } catch (Throwable e) {
            System.err.println("[Questory] Error handling stage added: " + e.getMessage());
        }
    }
    
    private void onStageRemoved(class_3222 player, String stage) {
        try {
            QuestEvents.onStageChanged(player, stage, false);
        } catch (Throwable e) {
            System.err.println("[Questory] Error handling stage removed: " + e.getMessage());
        }
    }
    
    /**
     * Initializes reflection to access GameStageHelper methods.
     */
    private void initializeReflection() throws Exception {
        // If Class.forName or any getMethod call fails, the exception goes to the constructor,
        // which logs it and skips tick registration.
        gameStageHelperClass = Class.forName("net.darkhax.gamestages.GameStageHelper");
        
        // getMethod finds public methods only and needs exact parameter types, so the lookups use
        // class_1657 even though callers pass class_3222.
        hasStageMethod = gameStageHelperClass.getMethod("hasStage", class_1657.class, String.class);
        addStageMethod = gameStageHelperClass.getMethod("addStage", class_1657.class, String.class);
        removeStageMethod = gameStageHelperClass.getMethod("removeStage", class_1657.class, String.class);
        getStagesMethod = gameStageHelperClass.getMethod("getStages", class_1657.class);
    }
    
    @Override
    public boolean isGameStagesLoaded() {
        return loaded && gameStageHelperClass != null;
    }
    
    @Override
    public boolean hasStage(class_3222 player, String stage) {
        if (!isGameStagesLoaded()) {
            return false;
        }
        
        try {
            // The reflective result is unboxed from Boolean; any failure is logged and treated as
            // the player not having the stage.
            return (Boolean) hasStageMethod.invoke(null, player, stage);
        } catch (Throwable e) {
            System.err.println("[Questory] Error checking stage '" + stage + "': " + e.getMessage());
            return false;
        }
    }
    
    @Override
    public void addStage(class_3222 player, String stage) {
        if (!isGameStagesLoaded()) {
            return;
        }
        
        try {
            addStageMethod.invoke(null, player, stage);
        } catch (Throwable e) {
            System.err.println("[Questory] Error adding stage '" + stage + "': " + e.getMessage());
        }
    }
    
    @Override
    public void removeStage(class_3222 player, String stage) {
        if (!isGameStagesLoaded()) {
            return;
        }
        
        try {
            removeStageMethod.invoke(null, player, stage);
        } catch (Throwable e) {
            System.err.println("[Questory] Error removing stage '" + stage + "': " + e.getMessage());
        }
    }
    
    @Override
    public Collection<String> getStages(class_3222 player) {
        if (!isGameStagesLoaded()) {
            return Collections.emptyList();
        }
        
        try {
            @SuppressWarnings("unchecked")
            Collection<String> stages = (Collection<String>) getStagesMethod.invoke(null, player);
            // Returns whatever collection the reflective call produced, as it is; the fallbacks
            // are immutable empty lists, so callers must not add to the result.
            return stages;
        } catch (Throwable e) {
            System.err.println("[Questory] Error getting stages: " + e.getMessage());
            return Collections.emptyList();
        }
    }
}
