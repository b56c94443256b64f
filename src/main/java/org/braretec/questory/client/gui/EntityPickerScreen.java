/*
 * Lists entity type ids from the registry in a searchable, scrollable column and previews the
 * chosen one through QuestIconRenderer. The constructor splits the current icon into an id and a
 * modifier suffix. result() joins the selected id to that suffix, so picking another entity keeps
 * the modifiers. The search box refilters on every change, clicks select rows, and OK hands
 * result() to onPick only once something is selected.
 */
package org.braretec.questory.client.gui;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;

/**
 * Picks an entity type from the registry as an "entity:<id>" icon, previewed at the suggested size. The
 * modifiers after ';' of the current entity icon are kept.
 */
public class EntityPickerScreen extends class_437 {
    private static final int ROW = 12;
    private final class_437 parent;
    private final Consumer<String> onPick;
    private final int previewPx;
    private final String modifiers;
    private String selected;
    private class_342 searchBox;
    private List<String> filtered = List.of();
    private int scroll = 0;

    public EntityPickerScreen(class_437 parent, String currentIcon, Consumer<String> onPick, int previewPx) {
        super(class_2561.method_43470("Pick Entity"));
        this.parent = parent;
        this.onPick = onPick;
        this.previewPx = previewPx;
        // For entity:minecraft:zombie;abc, raw is minecraft:zombie;abc, so selected is
        // minecraft:zombie and modifiers is ;abc, semicolon kept. A null or non-entity icon gives
        // no selection and no modifiers.
        String raw = currentIcon != null && currentIcon.startsWith("entity:") ? currentIcon.substring(7).trim() : "";
        int semi = raw.indexOf(';');
        this.selected = raw.isEmpty() ? null : (semi >= 0 ? raw.substring(0, semi).trim() : raw);
        this.modifiers = semi >= 0 ? raw.substring(semi) : "";
    }

    private String result() {
        return "entity:" + selected + modifiers;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        searchBox = new class_342(this.field_22793, 12, 24, this.field_22789 / 2 - 24, 18, class_2561.method_43470("Search"));
        searchBox.method_47404(class_2561.method_43470("Search entities..."));
        searchBox.method_1863(this::refilter);
        // Every init builds a fresh box and resets the list to all ids with scroll 0.
        refilter("");
        this.method_37063(searchBox);
        int btnY = this.field_22790 - 28;
        // OK does not leave this screen itself; any screen change is left to onPick. Without a
        // selection it does nothing.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("OK"), b -> { if (selected != null) onPick.accept(result()); })
                .method_46434(this.field_22789 - 176, btnY, 80, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), b -> this.field_22787.method_1507(parent))
                .method_46434(this.field_22789 - 92, btnY, 80, 20).method_46431());
    }

    private void refilter(String text) {
        String q = text.trim().toLowerCase();
        // The query is trimmed, lowercased and matched as a substring of each full id, namespace
        // included. The results are sorted alphabetically.
        filtered = class_7923.field_41177.method_10235().stream().map(Object::toString).filter(id -> id.contains(q)).sorted().toList();
        scroll = 0;
    }

    private int rows() {
        // Rows fit between the list top at 48 and a 36 px bottom margin, with at least one row.
        return Math.max(1, (this.field_22790 - 84) / ROW);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        this.method_25420(g);
        g.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 8, 0xFFFFFFFF);
        int listW = this.field_22789 / 2 - 24;
        g.method_25294(12, 48, 12 + listW, 48 + rows() * ROW, 0xD0202020);
        for (int i = 0; i < Math.min(rows(), filtered.size() - scroll); i++) {
            String id = filtered.get(scroll + i);
            int ry = 48 + i * ROW;
            if (id.equals(selected)) g.method_25294(12, ry, 12 + listW, ry + ROW, 0xFF3A5A7A);
            g.method_25303(this.field_22793, id, 16, ry + 2, 0xFFFFFFFF);
        }
        int px = this.field_22789 / 2 + 12;
        if (selected != null) {
            g.method_25303(this.field_22793, result(), px, 52, 0xFFFFFFAA);
            QuestIconRenderer.render(g, result(), px, 66, previewPx, false, false);
        } else {
            g.method_25303(this.field_22793, "§7Select an entity", px, 52, 0xFF888888);
        }
        super.method_25394(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The row under the mouse plus the scroll offset: with scroll 6 and mouseY 75, 6 +
        // floor(27/12) gives 8.
        int index = scroll + (int) Math.floor((mouseY - 48) / ROW);
        if (mouseX >= 12 && mouseX < this.field_22789 / 2 - 12 && mouseY >= 48 && mouseY < 48 + rows() * ROW && index < filtered.size()) {
            selected = filtered.get(index);
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double delta) {
        // Moves three rows per wheel notch, clamped so scroll never goes negative or past the last
        // full page.
        scroll = Math.max(0, Math.min(Math.max(0, filtered.size() - rows()), scroll - (int) Math.signum(delta) * 3));
        return true;
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
