/*
 * Registers three key mappings and a handler that runs after every client tick and polls them. Two
 * of the editors are gated by editorAllowed, which checks the server's synced editor settings and
 * then the local ClientConfig, and tells the player why when it refuses. The theme editor opens
 * with no check.
 */
package org.braretec.questory.client;

import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.registry.client.keymappings.KeyMappingRegistry;

import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;

import org.braretec.questory.client.gui.ChapterArtEditorScreen;
import org.braretec.questory.client.gui.NewThemeEditorScreen;
import org.braretec.questory.client.gui.QuestEditorScreen;

/**
 * The keys that open the editors: K quest editor, J chapter art editor, U theme editor.
 */
public class QuestoryKeybindings {
    private static final String CATEGORY = "key.categories.questory";

    /**
     * The middle argument is the default key code; the last is the category shared by all three
     * bindings.
     */
    public static final class_304 QUEST_EDITOR = new class_304("key.questory.quest_editor", 75, CATEGORY);
    public static final class_304 CHAPTER_EDITOR = new class_304("key.questory.chapter_editor", 74, CATEGORY);
    public static final class_304 THEME_EDITOR = new class_304("key.questory.theme_editor", 85, CATEGORY);

    public static void register() {
        KeyMappingRegistry.register(QUEST_EDITOR);
        KeyMappingRegistry.register(CHAPTER_EDITOR);
        KeyMappingRegistry.register(THEME_EDITOR);
        // The handler runs in CLIENT_POST, once per client tick after the tick's own work.
        ClientTickEvent.CLIENT_POST.register(QuestoryKeybindings::onClientTick);
    }

    private static void onClientTick(class_310 mc) {
        // Loops until method_1436 returns false; each true result gets its own permission check
        // and its own new screen.
        while (QUEST_EDITOR.method_1436()) {
            if (editorAllowed(mc, "quest editor")) mc.method_1507(new QuestEditorScreen(null));
        }
        while (CHAPTER_EDITOR.method_1436()) {
            if (editorAllowed(mc, "chapter art editor")) mc.method_1507(new ChapterArtEditorScreen(null));
        }
        while (THEME_EDITOR.method_1436()) {
            // No editorAllowed check here, so this editor opens even when the server disables
            // editing.
            mc.method_1507(new NewThemeEditorScreen(null));
        }
    }

    private static boolean editorAllowed(class_310 mc, String editor) {
        String reason = null;
        ClientQuestManager cqm = ClientQuestManager.getInstance();
        // Checks run in this order: server switch, operator permission, client setting. Only the
        // first failing one is reported.
        if (!cqm.isAdvancedEditorEnabled()) reason = "The " + editor + " is disabled on this server.";
        else if (!cqm.isEditorPermitted()) reason = "You need operator permission to use the " + editor + ".";
        else if (!ClientConfig.isClientEnableAdvancedEditor()) reason = "The " + editor + " is turned off in your client settings (clientEnableAdvancedEditor).";
        if (reason == null) return true;
        // When field_1724 is null the message is skipped, but false is still returned.
        if (mc.field_1724 != null) mc.field_1724.method_43496(class_2561.method_43470("§c" + reason));
        return false;
    }
}
