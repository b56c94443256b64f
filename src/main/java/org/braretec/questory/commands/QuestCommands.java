/*
 * Registers the /quest command tree with Brigadier and runs its three actions. reload re-reads the
 * config, rebuilds QuestManager and replays join handling for everyone online. reset clears one
 * quest in the caller's own progress, saves it and pushes it to the client, and trigger hands an
 * id to QuestEvents. Each handler returns 1 when it acted and 0 when it refused or matched
 * nothing, and Brigadier takes that as the command's result.
 */
package org.braretec.questory.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.braretec.questory.Questory;
import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.events.QuestEvents;
import org.braretec.questory.manager.QuestManager;
import org.braretec.questory.network.NetworkManager;
import org.braretec.questory.network.ProgressSyncPacket;
import org.braretec.questory.quest.Quest;
import org.braretec.questory.quest.QuestProgress;

public class QuestCommands {

    /**
     * /quest reload, /quest reset <questId> and /quest trigger <id>. Permissions and toggles are checked when the
     * command runs, so a reloaded config applies at once.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // Both arguments use StringArgumentType.string(), so an id holding characters other than
        // letters, digits and _ - . + must be quoted, e.g. /quest trigger "mymod:boss".
        dispatcher.register(class_2170.method_9247("quest")
            .then(class_2170.method_9247("reload")
                .executes(QuestCommands::reload))
            .then(class_2170.method_9247("reset")
                .then(class_2170.method_9244("questId", StringArgumentType.string())
                    .executes(ctx -> resetQuest(ctx, StringArgumentType.getString(ctx, "questId")))))
            .then(class_2170.method_9247("trigger")
                .then(class_2170.method_9244("id", StringArgumentType.string())
                    .executes(ctx -> trigger(ctx, StringArgumentType.getString(ctx, "id"))))));
    }

    private static int reload(CommandContext<class_2168> ctx) {
        class_2168 source = ctx.getSource();
        // Read before the reload and used only for the two checks, so permission settings changed
        // in the file take effect from the next run.
        QuestoryConfig cfg = QuestoryConfig.getInstance();

        if (!cfg.allowQuestReload) {
            reply(source, "§c[Questory] Quest reload is disabled");
            return 0;
        }
        // With requireOPForAdmin off any source may reload; with it on, the source must also pass
        // method_9259 at adminPermissionLevel.
        if (cfg.requireOPForAdmin && !source.method_9259(cfg.adminPermissionLevel)) {
            reply(source, "§c[Questory] You do not have permission to reload quests");
            return 0;
        }

        // The config is replaced first, so anything QuestManager.reload reads from QuestoryConfig
        // comes from the new file.
        Questory.getConfigManager().reloadConfig();
        QuestManager qm = QuestManager.getInstance();
        qm.reload();
        // Reruns QuestManager's join handling for every online player so their state matches the
        // reloaded quests; QuestEvents is bypassed, so its inventory snapshots stay as they were.
        for (class_3222 player : source.method_9211().method_3760().method_14571()) {
            qm.onPlayerJoin(player);
        }

        reply(source, "§a[Questory] Reloaded config and " + qm.getAllQuests().size() + " quests");
        return 1;
    }

    /**
     * Resets the calling player's own progress on one quest, so it can be done and claimed again.
     */
    private static int resetQuest(CommandContext<class_2168> ctx, String questId) throws CommandSyntaxException {
        // The player lookup can throw CommandSyntaxException, which goes to Brigadier; it happens
        // before the allowQuestReset check.
        class_3222 player = ctx.getSource().method_9207();

        if (!QuestoryConfig.getInstance().allowQuestReset) {
            player.method_43496(class_2561.method_43470("§c[Questory] Quest reset is disabled"));
            return 0;
        }

        QuestManager qm = QuestManager.getInstance();
        Quest quest = qm.getQuest(questId);
        // An unknown id is refused before any progress is read or changed.
        if (quest == null) {
            player.method_43496(class_2561.method_43470("§c[Questory] Unknown quest: " + questId));
            return 0;
        }

        QuestProgress progress = qm.getProgress(player.method_5667());
        progress.resetQuest(questId);
        // Saved before the sync packet is sent, so the client sees the same state that was
        // persisted.
        qm.savePlayerProgress(progress);
        NetworkManager.sendToClient(player, new ProgressSyncPacket(progress));

        player.method_43496(class_2561.method_43470("§a[Questory] Quest '" + quest.getTitle() + "' has been reset"));
        return 1;
    }

    /**
     * Meets the calling player's command requirements with this id; a command block or function runs it
     * through "execute as <player>".
     */
    private static int trigger(CommandContext<class_2168> ctx, String id) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        if (!QuestEvents.onCommandTriggered(player, id)) {
            player.method_43496(class_2561.method_43470("§c[Questory] No open quest uses the trigger: " + id));
            return 0;
        }
        return 1;
    }

    private static void reply(class_2168 source, String message) {
        source.method_9226(() -> class_2561.method_43470(message), false);
    }
}
