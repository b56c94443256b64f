/*
 * Decodes a quest icon string once through IconProperty.IconData.parse, then lets drawSpec pick a
 * drawing path from the string's prefix. Rotate sequences and entity fallbacks call drawSpec
 * again, and every item path ends in drawItem. Item ids go through itemStack, and tag ids go
 * through tagItems, which keeps a cache that lasts for the life of the class. Textures take the
 * optional tint, and the shader colour is reset right after they are drawn. The state and lock
 * badges are drawn over the icon afterwards.
 */
package org.braretec.questory.client.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.braretec.questory.client.rendering.ThemeIconRenderer;
import org.braretec.questory.theme.property.IconProperty;
import org.braretec.questory.theme.property.ThemeProperties;

/**
 * Draws an icon string into a size×size box: "item:<id>" or a plain item id, "tag:<id>" (its
 * items in turn, one a second), "<ns>:<path>" or "texture:<ns>:<path>" textures, "builtin", and
 * "rotate:<ticks>|<frame>|<frame>..." sequences, "entity:<id>" as its spawn egg; a
 * "; color=#AARRGGBB" modifier tints textures.
 */
public class QuestIconRenderer {
    /**
     * Items of each tag, keyed by the id string as written. An entry is only ever added when the
     * list is non-empty.
     */
    private static final Map<String, List<class_1799>> TAG_ITEMS = new HashMap<>();

    /**
     * completed adds the theme's check icon in the lower right quarter; locked dims the icon with
     * the locked colour and adds the lock icon.
     */
    public static void render(class_332 g, String icon, int x, int y, int size, boolean completed, boolean locked) {
        // The order is icon, then locked overlay, then badges. If parse gives null, nothing is
        // drawn for the icon itself, but the overlay and badges still appear.
        IconProperty.IconData data = IconProperty.IconData.parse(icon);
        if (data != null) drawSpec(g, data.getPath(), data.getColor(), x, y, size);
        if (locked) {
            int c = ThemeProperties.QUEST_LOCKED_COLOR.get();
            // Keeps the RGB of the locked colour and forces its alpha to 0x80, so the icon shows
            // through at about half strength.
            g.method_25294(x, y, x + size, y + size, (c & 0x00FFFFFF) | 0x80000000);
            ThemeIconRenderer.draw(g, ThemeProperties.LOCK_ICON, x + size / 2, y + size / 2, size / 2, size / 2);
        }
        // The check uses the same quarter as the lock and is drawn after it, so a quest that is
        // both locked and completed shows the check on top.
        if (completed) {
            ThemeIconRenderer.draw(g, ThemeProperties.CHECK_ICON, x + size / 2, y + size / 2, size / 2, size / 2);
        }
    }

    /**
     * The prefixes are tested in order, and the first match returns. Anything left over is tried
     * as an item id and then as a texture.
     */
    private static void drawSpec(class_332 g, String spec, Integer tint, int x, int y, int size) {
        if (spec.isEmpty()) {
            // An empty spec with a tint fills the box with the tint colour, which makes a plain
            // coloured square.
            if (tint != null) g.method_25294(x, y, x + size, y + size, tint);
            return;
        }
        if (spec.startsWith("rotate:")) {
            String[] parts = spec.split("\\|");
            if (parts.length < 2) return;
            int interval;
            // Ticks are 50 ms each, so 20 per second. A frame interval that does not parse becomes
            // 20, and an interval of 0 or less becomes 1.
            try { interval = Math.max(1, Integer.parseInt(parts[0].substring(7).trim())); } catch (NumberFormatException e) { interval = 20; }
            long ticks = System.currentTimeMillis() / 50;
            // Example: "rotate:10|a|b|c" has 3 frames. Ticks 0–9 show a, 10–19 show b, 20–29 show
            // c, and 30 starts again at a. Each frame is itself a spec, so it can be any other
            // form.
            drawSpec(g, parts[1 + (int) ((ticks / interval) % (parts.length - 1))].trim(), tint, x, y, size);
            return;
        }
        if (spec.equals("builtin")) {
            int c = ThemeProperties.QUEST_BORDER_COLOR.get();
            g.method_25294(x, y, x + size, y + 1, c);
            g.method_25294(x, y + size - 1, x + size, y + size, c);
            g.method_25294(x, y, x + 1, y + size, c);
            g.method_25294(x + size - 1, y, x + size, y + size, c);
            return;
        }
        if (spec.startsWith("item:")) {
            drawItem(g, itemStack(spec.substring(5)), x, y, size);
            return;
        }
        if (spec.startsWith("entity:")) {
            // Entities are shown by their spawn egg, or the builtin frame when they have none.
            String id = spec.substring(7).trim();
            // "zombie" becomes "minecraft:zombie_spawn_egg", while "mod:x" becomes
            // "mod:x_spawn_egg".
            class_1799 egg = itemStack((id.contains(":") ? id : "minecraft:" + id) + "_spawn_egg");
            if (egg != null) drawItem(g, egg, x, y, size);
            else drawSpec(g, "builtin", null, x, y, size);
            return;
        }
        if (spec.startsWith("tag:")) {
            List<class_1799> items = tagItems(spec.substring(4));
            // Shows one tag item per second, cycling by wall-clock seconds modulo the tag size. An
            // empty or unbound tag draws nothing.
            if (!items.isEmpty()) drawItem(g, items.get((int) ((System.currentTimeMillis() / 1000) % items.size())), x, y, size);
            return;
        }
        // "minecraft:stone" is tried as an item first. A spec with "texture:", a slash or ".png"
        // goes straight to textureLocation. A plain id that names no item still falls through to
        // the texture path.
        if (!spec.startsWith("texture:") && !spec.contains("/") && !spec.endsWith(".png")) {
            class_1799 stack = itemStack(spec);
            if (stack != null) {
                drawItem(g, stack, x, y, size);
                return;
            }
        }
        class_2960 rl = IconProperty.IconData.textureLocation(spec);
        if (rl == null) return;
        if (tint != null) {
            // Splits the ARGB tint into channels. For example, 0x80FF0000 gives red 1, green 0,
            // blue 0 and alpha about 0.5. The colour is reset to white afterwards so that later
            // draws are not tinted.
            RenderSystem.setShaderColor(((tint >> 16) & 0xFF) / 255f, ((tint >> 8) & 0xFF) / 255f, (tint & 0xFF) / 255f, ((tint >> 24) & 0xFF) / 255f);
            g.method_25290(rl, x, y, 0.0F, 0.0F, size, size, size, size);
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        } else {
            g.method_25290(rl, x, y, 0.0F, 0.0F, size, size, size, size);
        }
    }

    /**
     * Null for ids that do not parse or name no item.
     */
    private static class_1799 itemStack(String id) {
        try {
            class_1799 stack = new class_1799(class_7923.field_41178.method_10223(new class_2960(id.trim())));
            return stack.method_7960() ? null : stack;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Tags are bound only once a world is joined, so an empty result is not cached.
     */
    private static List<class_1799> tagItems(String id) {
        List<class_1799> cached = TAG_ITEMS.get(id);
        if (cached != null) return cached;
        List<class_1799> items = new ArrayList<>();
        try {
            class_6862<class_1792> tag = class_6862.method_40092(class_7924.field_41197, new class_2960(id.trim()));
            for (class_1792 item : class_7923.field_41178) {
                class_1799 stack = new class_1799(item);
                // Scans every registered item and keeps the non-empty stacks carrying the tag, so
                // the first lookup for an id costs one pass over the item registry.
                if (!stack.method_7960() && stack.method_31573(tag)) items.add(stack);
            }
        } catch (RuntimeException e) {
            // A failure returns the partial list without caching it, so the next frame tries
            // again.
            return items;
        }
        if (!items.isEmpty()) TAG_ITEMS.put(id, items);
        return items;
    }

    private static void drawItem(class_332 g, class_1799 stack, int x, int y, int size) {
        if (stack == null) return;
        // Item rendering is natively 16 px, so that size draws directly. Other sizes draw at the
        // origin under a translation to (x, y) and a scale of size/16 (2 for a 32 box), and the
        // surrounding push/pop keeps that transform from reaching later draws.
        if (size == 16) {
            g.method_51427(stack, x, y);
            return;
        }
        g.method_51448().method_22903();
        g.method_51448().method_46416(x, y, 0);
        g.method_51448().method_22905(size / 16f, size / 16f, 1f);
        g.method_51427(stack, 0, 0);
        g.method_51448().method_22909();
    }
}
