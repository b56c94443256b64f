/*
 * Sends the three quest notices through one helper. The type key given to shouldNotify (ready,
 * unlock or complete) gates the whole notice, and the chat line, title and sound are then each
 * sent only when their own switch is on. Ready and unlocked share one sound; a claim uses another.
 */
package org.braretec.questory.events;

import net.minecraft.class_2561;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3222;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;

import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.quest.Quest;

/**
 * Player-facing quest messages: chat line, title and sound, each per QuestoryConfig.
 */
public final class QuestNotifications {
    private QuestNotifications() {}

    public static void notifyQuestReady(class_3222 player, Quest quest) {
        send(player, quest, "ready", "§aQuest ready to complete", class_3417.field_14627);
    }

    public static void notifyQuestUnlocked(class_3222 player, Quest quest) {
        send(player, quest, "unlock", "§bNew quest unlocked", class_3417.field_14627);
    }

    public static void notifyQuestClaimed(class_3222 player, Quest quest) {
        send(player, quest, "complete", "§6Quest completed", class_3417.field_14709);
    }

    private static void send(class_3222 player, Quest quest, String type, String headline, class_3414 sound) {
        QuestoryConfig cfg = QuestoryConfig.getInstance();
        if (!cfg.shouldNotify(type)) return;
        String title = quest.getTitle();
        if (cfg.shouldShowChatMessage()) {
            player.method_43496(class_2561.method_43470("§6[Questory] " + headline + ": §f" + title));
        }
        if (cfg.shouldShowTitle()) {
            // The packet with 10, 50 and 20 goes first, ahead of the two text packets: the quest
            // title in one, the headline in the other.
            player.field_13987.method_14364(new class_5905(10, 50, 20));
            player.field_13987.method_14364(new class_5903(class_2561.method_43470("§f" + title)));
            player.field_13987.method_14364(new class_5904(class_2561.method_43470(headline)));
        }
        if (cfg.shouldPlaySound()) {
            player.method_17356(sound, class_3419.field_15248, 1.0f, 1.0f);
        }
    }
}
