/*
 * Connects the mod to the Fabric lifecycle: onInitialize runs core setup, picks a GameStages
 * helper, starts the quest system under the game directory, then registers callbacks. Server start
 * points quest progress storage at the world folder, and server stop saves teams. Commands and the
 * death, respawn, join and disconnect events are forwarded to QuestCommands, TeamCommands and
 * QuestEvents. An end-of-tick handler drives DailyQuestManager every tick, rescans inventories
 * every fifth tick and runs staggered environment checks, with two one-element arrays serving as
 * counters the lambda can change.
 */
package org.braretec.questory.fabric;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1309;
import net.minecraft.class_3222;
import net.minecraft.class_5218;

import org.braretec.questory.Questory;
import org.braretec.questory.commands.QuestCommands;
import org.braretec.questory.commands.TeamCommands;
import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.events.QuestEvents;
import org.braretec.questory.fabric.integration.GameStagesIntegrationFabric;
import org.braretec.questory.integration.GameStagesHelper;
import org.braretec.questory.integration.NoOpGameStagesHelper;
import org.braretec.questory.manager.DailyQuestManager;
import org.braretec.questory.manager.QuestManager;
import org.braretec.questory.team.TeamManager;

public final class QuestoryFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        System.out.println("[Questify Debug] Questify Fabric.onInitialize starting...");
        
        Questory.init();

        // Initialize GameStages integration
        try {
            // Throwable is caught rather than Exception so that errors such as a failed class link
            // also fall back to NoOpGameStagesHelper, leaving GameStagesHelper with an instance
            // either way.
            GameStagesHelper.setInstance(
                new GameStagesIntegrationFabric()
            );
        } catch (Throwable e) {
            System.err.println("[Questify] Failed to initialize GameStages integration: " + e.getMessage());
            GameStagesHelper.setInstance(
                new NoOpGameStagesHelper()
            );
        }

        // Initialize quest system
        Questory.initQuestSystem(FabricLoader.getInstance().getGameDir());
        System.out.println("[Questify Debug] Quest system initialized");
        
        // Point progress storage at the world's save directory when the server starts
        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            System.out.println("[Questify Debug] Server starting, reinitializing progress storage for world: " + server.method_27050(class_5218.field_24188));
            // Storage set up during initialization is replaced with the data/questory folder under
            // the path server.method_27050(class_5218.field_24188) returns, so progress is kept
            // per world.
            QuestManager.getInstance().reinitializeProgressStorage(
                server.method_27050(class_5218.field_24188).resolve("data").resolve("questory")
            );
        });

        // Save team data when server stops
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            System.out.println("[Questify] Server stopping - saving team data...");
            // Team saving is skipped when teamSystemEnabled is false, and any failure is logged
            // and swallowed so the stop handler does not throw.
            try {
                QuestoryConfig cfg = QuestoryConfig.getInstance();
                if (cfg.teamSystemEnabled) {
                    TeamManager.getInstance().saveAll();
                    System.out.println("[Questify] Team data saved successfully");
                }
            } catch (Throwable t) {
                System.err.println("[Questify] Failed to save team data: " + t.getMessage());
                t.printStackTrace();
            }
        });
        
        // Register commands
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            QuestCommands.register(dispatcher);
            TeamCommands.register(dispatcher);
        });
        
        // Register event handlers
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
            // Only deaths whose damage source yields a class_3222 and whose entity is a class_1309
            // are reported; the cast below relies on that instanceof check.
            if (damageSource.method_5529() instanceof class_3222 && entity instanceof class_1309) {
                class_3222 player = (class_3222) damageSource.method_5529();
                QuestEvents.onEntityKilled(player, entity);
            }
        });
        
        // Re-check inventory after respawn
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            // newPlayer is used because the event hands over a separate object from oldPlayer.
            QuestEvents.onInventoryChanged(newPlayer);
        });
        
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            QuestEvents.onPlayerJoin(handler.method_32311());
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> QuestEvents.onPlayerDisconnect(handler.method_32311()));

        System.out.println("[Questify Debug] All event handlers registered");
        System.out.println("[Questify Debug] Questify Fabric initialization complete!");
        
        // Periodic inventory checking
        final int[] invScanTicker = {0};
        // Observation scan ticker for environment quests
        final int[] envScanTicker = {0};
        
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Drive daily quests lifecycle
            DailyQuestManager.getInstance().onServerTick(server);
            
            // Inventory scan every 5 ticks
            invScanTicker[0]++;
            // The reset at 5 rechecks every player's inventory once per 5 ticks, independent of
            // the config.
            if (invScanTicker[0] >= 5) {
                invScanTicker[0] = 0;
                for (class_3222 player : server.method_3760().method_14571()) {
                    QuestEvents.onInventoryChanged(player);
                }
            }

            // Environment scan every observationScanIntervalTicks (default 10)
            int interval = Math.max(1, QuestoryConfig.getInstance().observationScanIntervalTicks);
            envScanTicker[0]++;
            // The counter runs 1, 2, …, interval-1, 0, so each value in 0..interval-1 comes up
            // once per interval ticks. The interval is re-read every tick, so a reload takes
            // effect, and a smaller new value resets the counter at once. Math.max(1, ...) above
            // prevents a modulo by zero when the setting is 0 or negative.
            if (envScanTicker[0] >= interval) {
                envScanTicker[0] = 0;
            }
            // Players are staggered by UUID hash so they don't all scan on the same tick.
            for (class_3222 player : server.method_3760().method_14571()) {
                // Masking with 0x7FFFFFFF clears the sign bit so the remainder is never negative.
                // For example, with interval 10, a hash of -7 masks to 2147483641, giving offset
                // 1, so that player scans once every 10 ticks, when the counter reads 1.
                int offset = (player.method_5667().hashCode() & 0x7FFFFFFF) % interval;
                if (envScanTicker[0] == offset) {
                    QuestEvents.onEnvironmentTick(player);
                }
            }
        });
    }
}
