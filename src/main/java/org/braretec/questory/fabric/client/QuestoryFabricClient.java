package org.braretec.questory.fabric.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_310;
import net.minecraft.class_3264;

import org.braretec.questory.client.QuestoryKeybindings;
import org.braretec.questory.client.gui.QuestHudOverlay;

public final class QuestoryFabricClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Register keybindings
        QuestoryKeybindings.register();
        
        // Register HUD rendering
        HudRenderCallback.EVENT.register((graphics, tickDelta) -> {
            QuestHudOverlay.render(graphics, tickDelta);
        });
        
        // Register resource reload listener to load theme file
        ClientThemeReloadListener themeListener = new ClientThemeReloadListener();
        // Registering the listener makes every later resource reload run the theme lookup again.
        ResourceManagerHelper.get(class_3264.field_14188)
                .registerReloadListener(themeListener);
        
        // Load theme immediately for initial client setup
        try {
            // This manual call covers startup before any reload fires. If the client or its
            // resource manager is not usable yet, the throwable is swallowed and the registered
            // listener loads the theme later.
            themeListener.method_14491(class_310.method_1551().method_1478());
        } catch (Throwable ignored) {
            // If not ready yet, theme will load on first proper reload
        }
        
        System.out.println("[Questify Fabric Client] Initialized");
    }
}
