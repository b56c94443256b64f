// Stand-in of the host: Minecraft 1.20.1 Minecraft / MinecraftClient (intermediary class_310), the client without a window:
// it holds the screen, the player, the options and a GUI-scaled 854x480 window, and renders frames into images.
package net.minecraft;

import dev.architectury.event.events.client.ClientTickEvent;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;

import java.io.File;

public class class_310 {
    private static class_310 instance;
    public final File field_1697;
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    public class_437 field_1755;
    public class_746 field_1724;
    private final class_1041 window = new class_1041(854, 480);
    private final class_3300 resourceManager = new class_3300(class_3264.field_14188);

    public class_310(File gameDirectory) {
        this.field_1697 = gameDirectory;
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_3300 method_1478() {
        return resourceManager;
    }

    public float method_1534() {
        // Always 0; Minecraft gives the fraction of the current tick that has passed.
        return 0f;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }

    // One client tick; Architectury's client tick event runs at its end.
    public void method_1574() {
        // Nothing else runs: no screen, world or input tick as in Minecraft.
        ClientTickEvent.CLIENT_POST.invoker().tick(this);
    }

    // Reload of the resource packs: every client reload listener that Fabric registered runs against the resources.
    public void method_1521() {
        for (IdentifiableResourceReloadListener l : ResourceManagerHelper.get(class_3264.field_14188).getListeners()) {
            // Only class_4013 listeners run, and at once; Minecraft reloads asynchronously and
            // runs every listener.
            if (l instanceof class_4013 s) s.method_14491(resourceManager);
        }
    }

    // A frame as the game renderer draws it: the HUD (where Fabric fires HudRenderCallback) unless hidden, then the screen.
    public class_332 renderFrame(int mouseX, int mouseY) {
        class_332 g = new class_332(this, window.method_4486(), window.method_4502());
        g.method_25294(0, 0, window.method_4486(), window.method_4502(), 0xFF3A5F8A);
        if (!field_1690.field_1842) HudRenderCallback.EVENT.invoker().onHudRender(g, method_1534());
        if (field_1755 != null) field_1755.method_25394(g, mouseX, mouseY, method_1534());
        return g;
    }
}
