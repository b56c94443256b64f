/*
 * Drives one hosted client session through HostExample text commands (join, key, click, type,
 * press, scroll, tick, png, set guiscale) and checks the outcome three ways: by reading private
 * fields of the open screen through reflection, by files written under the temporary game folder,
 * and by pixels of captured frames. The tests share state and rely on their @Order: quests,
 * chapters and themes saved by one test are present in the next, and ClientConfig settings stay
 * changed. Helpers find widgets by label or by position among class_342 children, so a change to
 * editor layout can break the lookups.
 */
package org.braretec.questory;

import host.HostExample;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_437;
import org.braretec.questory.client.ClientConfig;
import org.braretec.questory.client.ClientQuestManager;
import org.braretec.questory.client.gui.*;
import org.braretec.questory.config.ConfigVersion;
import org.braretec.questory.quest.ChapterData;
import org.braretec.questory.shape.ShapeDef;
import org.braretec.questory.shape.ShapeRegistry;
import org.braretec.questory.theme.QuestTheme;
import org.braretec.questory.theme.ThemeLoader;
import org.braretec.questory.theme.property.ThemeProperties;
import org.braretec.questory.theme.property.ThemeProperty;
import org.junit.jupiter.api.*;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.nio.file.*;
import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

// Client jobs, played in order by one op player. The theme folder is config/questory/themes of the working
// directory, as the mod reads it (the game's working directory is its game folder).
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientJobsTest {
    /**
     * Relative, so it resolves against the JVM working directory rather than dir; start and stop
     * create and remove files there.
     */
    static final Path THEMES = Paths.get("config", "questory", "themes");
    /**
     * Evaluated when the class initialises, before start creates THEMES, so it records whether a
     * config folder existed beforehand.
     */
    static boolean cwdConfigExisted = Files.exists(Paths.get("config"));
    static Path dir;
    static HostExample host;

    @BeforeAll
    static void start() throws Exception {
        dir = Files.createTempDirectory("questory-client");
        Files.createDirectories(dir.resolve("config"));
        // customThemeName names the junit_start file written below, and advancedEditorRequiresOp
        // is why Alex joins as op.
        Files.writeString(dir.resolve("config/questory-common.json"), "{\"configVersion\":\"" + ConfigVersion.CURRENT
                + "\",\"enableAdvancedEditor\":true,\"advancedEditorRequiresOp\":true,\"customThemeName\":\"junit_start\"}");
        // Tracking example_quest at full hudOpacity is what lets the first test find a HUD.
        Files.writeString(dir.resolve("config/questory_client.json"), "{\"trackedQuests\":[\"example_quest\"],\"hudOpacity\":100}");
        Files.createDirectories(THEMES);
        Files.writeString(THEMES.resolve("junit_start.txt"), "hud_background_color: #FF00FF00\nprogress_bar_background_color: #FFFF0000\n");
        host = HostExample.start(dir);
        host.run("join Alex op");
    }

    @AfterAll
    static void stop() throws Exception {
        host.run("stop");
        for (String f : List.of("junit_start.txt", "junit_theme.txt")) Files.deleteIfExists(THEMES.resolve(f));
        // Only a config folder this class created is removed. The reverse sort puts children
        // before their parent, so each directory is empty when it is deleted, and
        // try-with-resources closes the walk stream.
        if (!cwdConfigExisted) try (var s = Files.walk(Paths.get("config"))) {
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    /**
     * Overwrites the same f.png each time, so a frame must be read before the next capture.
     */
    static BufferedImage png() throws Exception {
        host.run("png " + dir.resolve("f.png"));
        return ImageIO.read(dir.resolve("f.png").toFile());
    }

    /**
     * Collects the distinct colour values in the half-open rectangle [x0,x1) by [y0,y1).
     */
    static Set<Integer> colors(BufferedImage img, int x0, int y0, int x1, int y1) {
        Set<Integer> s = new HashSet<>();
        for (int y = y0; y < y1; y++) for (int x = x0; x < x1; x++) s.add(img.getRGB(x, y));
        return s;
    }

    /**
     * Counts pixels that differ from the rectangle's bottom-left pixel, which serves as the
     * background. Example: a 10x6 strip of one colour gives 0, and any drawn text makes the count
     * positive.
     */
    static int ink(BufferedImage img, int x0, int y0, int x1, int y1) {
        int n = 0;
        for (int y = y0; y < y1; y++) for (int x = x0; x < x1; x++) if (img.getRGB(x, y) != img.getRGB(x0, y1 - 1)) n++;
        return n;
    }

    /**
     * Searches the class and then its superclasses for a declared field of that name; primitive
     * values come back boxed. A name found nowhere ends in a NullPointerException once
     * getSuperclass returns null above Object.
     */
    static Object get(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try { Field f = c.getDeclaredField(name); f.setAccessible(true); return f.get(o); } catch (NoSuchFieldException ignored) {}
        }
    }

    /**
     * Returns the first child of host.client.field_1755 that is a class_339 but not a class_342
     * and whose label text equals label exactly; throws NoSuchElementException when there is none.
     */
    static class_339 widget(String label) {
        return (class_339) host.client.field_1755.method_25396().stream()
                .filter(w -> w instanceof class_339 b && !(w instanceof class_342) && b.method_25369().getString().equals(label)).findFirst().orElseThrow();
    }

    /**
     * Index i counts only class_342 children, in list order.
     */
    static class_342 box(int i) {
        return (class_342) host.client.field_1755.method_25396().stream().filter(w -> w instanceof class_342).toList().get(i);
    }

    /**
     * Two pixels in from the corner, so the point lies inside the widget's bounds.
     */
    static void click(class_339 w) throws Exception {
        host.run("click " + (w.method_46426() + 2) + " " + (w.method_46427() + 2));
    }

    /**
     * Forty backspaces and forty deletes clear up to forty characters on each side of wherever the
     * click put the cursor; longer existing text would leave a remnant.
     */
    static void retype(class_339 w, String text) throws Exception {
        click(w);
        for (int i = 0; i < 40; i++) { host.run("press backspace"); host.run("press delete"); }
        host.run("type " + text);
    }

    /**
     * Throws when no message has arrived yet, since index -1 is then read.
     */
    static String lastMessage() {
        List<?> m = host.client.field_1724.messages;
        return ((net.minecraft.class_2561) m.get(m.size() - 1)).getString();
    }

    @Test @Order(1)
    void hudDrawsTrackedQuestInTheCustomTheme() throws Exception {
        BufferedImage img = png();
        Set<Integer> all = colors(img, 0, 0, img.getWidth(), img.getHeight());
        // These colours come from junit_start.txt, which shows that the custom theme named in the
        // common config was loaded.
        assertTrue(all.contains(0xFF00FF00), "HUD background from config/questory/themes/junit_start.txt");
        assertTrue(all.contains(0xFFFF0000), "progress bar background from the theme");
        assertTrue(all.contains(0xFFFFFFFF), "quest title text");
        // After example_quest is untracked, the whole frame must be exactly one colour, showing
        // that the HUD is no longer drawn.
        ClientConfig.setQuestTracked("example_quest", false);
        img = png();
        assertEquals(Set.of(0xFF3A5F8A), colors(img, 0, 0, img.getWidth(), img.getHeight()), "nothing tracked, no HUD");
    }

    @Test @Order(2)
    void editorKeysNeedTheClientOptIn() throws Exception {
        // With the client opt-in off, the key opens no screen and the chat message names the
        // setting. Once it is on, each editor key opens its screen, and esc closes it before the
        // next key.
        ClientConfig.setClientEnableAdvancedEditor(false);
        host.run("key chapter_editor");
        assertNull(host.client.field_1755);
        assertTrue(lastMessage().contains("clientEnableAdvancedEditor"), lastMessage());
        ClientConfig.setClientEnableAdvancedEditor(true);
        host.run("key quest_editor");
        assertInstanceOf(QuestEditorScreen.class, host.client.field_1755);
        host.run("press esc");
        host.run("key chapter_editor");
        assertInstanceOf(ChapterArtEditorScreen.class, host.client.field_1755);
        host.run("press esc");
        host.run("key theme_editor");
        assertInstanceOf(NewThemeEditorScreen.class, host.client.field_1755);
        host.run("press esc");
    }

    @Test @Order(3)
    void questEditorCreatesSearchesAndShowsTabs() throws Exception {
        host.run("key quest_editor");
        click(widget("New"));
        // The first two entries of generalTab's fields list are used as the id and title inputs.
        List<?> fields = (List<?>) get(get(host.client.field_1755, "generalTab"), "fields");
        retype((class_339) fields.get(0), "zebra_hunt");
        retype((class_339) fields.get(1), "Zebra Hunt");
        click(widget("Save"));
        // A tick lets the save reach disk before the file and ClientQuestManager are checked.
        host.run("tick");
        assertTrue(Files.exists(dir.resolve("data/questory/quests/zebra_hunt.json")));
        assertEquals("Zebra Hunt", ClientQuestManager.getInstance().getQuest("zebra_hunt").getTitle());

        class_342 search = box(0);
        // Measures a 60-pixel band just below the search box and across its width; filtering to
        // one quest must leave fewer non-background pixels.
        int x0 = search.method_46426(), y0 = search.method_46427() + search.method_25364() + 4, x1 = x0 + search.method_25368();
        int before = ink(png(), x0, y0, x1, y0 + 60);
        retype(search, "zebra");
        int after = ink(png(), x0, y0, x1, y0 + 60);
        assertTrue(after < before, "the list shows only Zebra Hunt: " + before + " -> " + after);

        Set<Integer> seen = new HashSet<>();
        // Each tab's content area, from 8 pixels under its button to the bottom-right of the
        // frame, is hashed; seven different hashes mean no two tabs drew the same thing.
        for (String tab : List.of("General", "Dependencies", "Requirements", "Rewards", "Team", "Advanced", "Preview")) {
            class_339 b = widget(tab);
            click(b);
            int top = b.method_46427() + b.method_25364() + 8;
            BufferedImage img = png();
            seen.add(Arrays.hashCode(img.getRGB(b.method_46426(), top, img.getWidth() - b.method_46426(), img.getHeight() - top, null, 0, img.getWidth())));
            // The Preview tab must draw more than three distinct colours.
            if (tab.equals("Preview")) assertTrue(colors(img, widget("General").method_46426(), top, img.getWidth(), img.getHeight()).size() > 3);
        }
        assertEquals(7, seen.size(), "each tab shows its own content");
        host.run("press esc");
    }

    @Test @Order(4)
    void chapterEditorSavesTitleAndDescription() throws Exception {
        host.run("key chapter_editor");
        Object general = get(host.client.field_1755, "generalTab");
        retype((class_339) get(general, "titleField"), "Nether Arc");
        retype((class_339) get(general, "descField"), "Hot and red");
        click(widget("Save"));
        host.run("tick");
        String saved = "";
        try (var s = Files.list(dir.resolve("data/questory/chapters"))) {
            for (Path p : s.toList()) saved += Files.readString(p);
        }
        assertTrue(saved.contains("Nether Arc") && saved.contains("Hot and red"), saved);
        assertTrue(ClientQuestManager.getInstance().getAllChapters().stream().map(ChapterData::getTitle).anyMatch("Nether Arc"::equals));
        host.run("press esc");
    }

    @Test @Order(5)
    void themeEditorPresetSaveReloadAndInvalidColour() throws Exception {
        host.run("key theme_editor");
        // The Preset button loads the dark preset, whose HUD colour must replace the one
        // junit_start set.
        click(widget("Preset"));
        assertTrue(lastMessage().contains("Loaded preset: dark"), lastMessage());
        assertEquals(0xA0000000, ThemeProperties.HUD_BACKGROUND_COLOR.get(), "dark preset replaces the green HUD");
        // Capturing a frame lets the editor act on the preset, and later on each typed value,
        // before the theme is read.
        png();
        String key = (String) get(host.client.field_1755, "selectedKey");
        ThemeProperty<?> prop = ThemeProperties.byName(key);
        // selectedKey is whatever property the editor has selected, and its hex editor is found
        // through the editors map.
        class_339 hex = (class_339) get(((Map<?, ?>) get(host.client.field_1755, "editors")).get(key), "editor");
        retype(hex, "#FF123456");
        png();
        assertEquals(0xFF123456, QuestTheme.instance.get(prop));
        // "#ZZZ" fails parseColor, so the theme keeps the last valid value.
        retype(hex, "#ZZZ");
        png();
        assertEquals(0xFF123456, QuestTheme.instance.get(prop), "an invalid colour is not applied");
        retype(hex, "#FF123456");
        // Adds a selector section: box(0) takes the selector, then the test clicks a fixed point
        // near the top right, types a value into box(1) and right-clicks mid-screen before
        // closing. The saved file must then contain the [quest:q_wood] header.
        click(widget("Selectors"));
        click(widget("Add"));
        retype(box(0), "quest:q_wood");
        png(); // a frame between typing and the right-click keeps what was typed
        int w = host.client.field_1755.field_22789;
        host.run("click " + (w - 150) + " 38");
        retype(box(1), "#FF00FF00");
        host.run("click " + w / 2 + " 200 right");
        click(widget("Close"));
        retype(box(0), "junit_theme");
        // box(0) of the main editor holds the theme name, so the file is written as
        // junit_theme.txt under THEMES.
        click(widget("Save Theme"));
        assertTrue(Files.readString(THEMES.resolve("junit_theme.txt")).contains(key + ": #FF123456"));
        assertTrue(Files.readString(THEMES.resolve("junit_theme.txt")).contains("[quest:q_wood]\n"));
        host.run("press esc");
        // The live theme is emptied first, so the value can only come back through the reload that
        // method_1521 triggers.
        QuestTheme.instance = ThemeLoader.createDefaultTheme();
        host.client.method_1521();
        assertEquals(0xFF123456, QuestTheme.instance.get(prop), "loaded at the next reload");
    }

    @Test @Order(6)
    void shapesAndClientSettingsSurviveReload() throws Exception {
        ShapeDef d = new ShapeDef();
        d.id = "junit_tri";
        d.points = List.of(new double[]{0, 1}, new double[]{0.5, 0}, new double[]{1, 1});
        // Saving and reloading must keep a shape's points in order; the middle point is the one
        // compared.
        ShapeRegistry.save(d);
        ShapeRegistry.reload();
        ShapeDef back = ShapeRegistry.all().stream().filter(s -> s.id.equals("junit_tri")).findFirst().orElseThrow();
        assertArrayEquals(new double[]{0.5, 0}, back.points.get(1));

        ClientConfig.setHudPosition("BOTTOM_RIGHT");
        ClientConfig.setHudScale(1.5f);
        ClientConfig.setQuestTracked("zebra_hunt", true);
        Path file = dir.resolve("config/questory_client.json");
        // The file is captured after the three setters and written back after they are undone.
        // Clearing the private loaded flag makes ClientConfig read the file again, so the getters
        // must return the captured values.
        String saved = Files.readString(file);
        ClientConfig.setHudPosition("TOP_LEFT");
        ClientConfig.setHudScale(1f);
        ClientConfig.setQuestTracked("zebra_hunt", false);
        Files.writeString(file, saved);
        Field loaded = ClientConfig.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.set(null, false);
        assertEquals("BOTTOM_RIGHT", ClientConfig.getHudPosition());
        assertEquals(1.5f, ClientConfig.getHudScale());
        assertEquals(Set.of("zebra_hunt"), ClientConfig.getTrackedQuests());
    }

    @Test @Order(10)
    void questEditorSaveAllThenSaveAndDeleteThenSaveAll() throws Exception {
        // The starting quest count lets the end of the test check that nothing was left behind.
        int quests = ClientQuestManager.getInstance().getAllQuests().size();
        host.run("key quest_editor");
        class_339 saveAll = (class_339) get(host.client.field_1755, "saveAllBtn");
        click(widget("New"));
        class_339 id = (class_339) ((List<?>) get(get(host.client.field_1755, "generalTab"), "fields")).get(0);
        retype(id, "yak_ride");
        click(saveAll);
        host.run("tick");
        // After Save All the button label must be plain "Save All" again.
        assertEquals("Save All", saveAll.method_25369().getString(), "nothing left unsaved");
        retype(id, "yak_trek");
        click(widget("Save"));
        host.run("tick");
        // Renaming the id and pressing Save must leave exactly one new quest.
        assertEquals(quests + 1, ClientQuestManager.getInstance().getAllQuests().size(), "Save updates the quest Save All created");

        click(widget("Dependencies"));
        click(widget("General"));
        click(widget("Delete"));
        click(widget("\u00a7cConfirm?"));
        host.run("tick");
        click(saveAll);
        host.run("tick");
        // Save All after a delete must not write the deleted yak_ride back.
        assertNull(ClientQuestManager.getInstance().getQuest("yak_ride"), "Save All does not bring a deleted quest back");
        click(widget("Delete"));
        click(widget("\u00a7cConfirm?"));
        host.run("tick");
        // The second delete brings the count back to where it started.
        assertEquals(quests, ClientQuestManager.getInstance().getAllQuests().size());
        host.run("press esc");
    }

    @Test @Order(11)
    void requirementPickerScrollbarClickScrolls() throws Exception {
        host.run("key quest_editor");
        click(widget("Requirements"));
        click((class_339) get(get(host.client.field_1755, "requirementsTab"), "addBtn"));
        class_437 picker = host.client.field_1755;
        // The point is an offset from the picker screen's centre that lands near the bottom of its
        // scrollbar track; the screen must stay open and scroll must reach 6.
        host.run("click " + (picker.field_22789 / 2 + 139) + " " + (picker.field_22790 / 2 + 166));
        assertSame(picker, host.client.field_1755, "no type picked");
        // get returns a boxed Integer, which equals the boxed 6.
        assertEquals(6, get(picker, "scroll"), "the track's bottom scrolls to the end");
        host.run("press esc");
    }

    @Test @Order(12)
    void editorsKeepWhatIsTypedWhenResized() throws Exception {
        host.run("key chapter_editor");
        retype((class_339) get(get(host.client.field_1755, "generalTab"), "titleField"), "Typed Title");
        // Changing the GUI scale rebuilds the screen, so the field is fetched again and must still
        // hold the typed text.
        host.run("set guiscale 2");
        assertEquals("Typed Title", ((class_342) get(get(host.client.field_1755, "generalTab"), "titleField")).method_1882());
        host.run("press esc");
        host.run("set guiscale 1");
        host.run("key quest_editor");
        click(widget("New"));
        retype((class_339) ((List<?>) get(get(host.client.field_1755, "generalTab"), "fields")).get(1), "Typed Quest");
        host.run("set guiscale 2");
        assertEquals("Typed Quest", ((class_342) ((List<?>) get(get(host.client.field_1755, "generalTab"), "fields")).get(1)).method_1882());
        host.run("press esc");
        host.run("set guiscale 1");
    }

    @Test @Order(20)
    void themeEditorScrollsKeepsNameAndSearchRedoesAndEditsSelectors() throws Exception {
        host.run("set guiscale 2");
        host.run("key theme_editor");
        var s = host.client.field_1755;
        // The list is taken to start 22 pixels under box(1). Twenty wheel steps down scroll it to
        // the end, and a click 62 pixels above the screen bottom must then select symbol_in.
        int listY = box(1).method_46427() + 22;
        for (int i = 0; i < 20; i++) host.run("scroll 20 " + (listY + 30) + " -1");
        host.run("click 20 " + (s.field_22790 - 62));
        assertEquals("symbol_in", get(s, "selectedKey"), "the wheel brings the last row of Colors to the list's bottom");
        retype(box(1), "symbol");
        retype(box(0), "junit_b");
        // Opens the colour picker through the stored colour box position; Cancel must return to
        // the editor with the name and search text intact.
        host.run("click " + ((int) get(s, "colorBoxX") + 2) + " " + ((int) get(s, "colorBoxY") + 2));
        click(widget("Cancel"));
        assertEquals(List.of("junit_b", "symbol"), List.of(box(0).method_1882(), box(1).method_1882()), "kept when the picker returns");
        retype((class_339) get(((Map<?, ?>) get(s, "editors")).get("symbol_in"), "editor"), "#FF224466");
        // The pause makes the first edit a separate undo step from the backspaces and the "77"
        // that follow.
        Thread.sleep(200);
        host.run("press backspace");
        host.run("press backspace"); // #FF2244 is committed, and #FF224477 follows within 120 ms
        host.run("type 77");
        click(widget("Undo"));
        click(widget("Redo"));
        assertEquals(0xFF224477, QuestTheme.instance.get(ThemeProperties.SYMBOL_IN), "redo brings back the last edit");

        host.run("set guiscale 1");
        click(widget("Selectors"));
        click(widget("Add"));
        click(box(0)); // the cursor goes to the start
        // With the cursor at the start, ten deletes remove up to ten characters already there, so
        // the typed selector stands alone.
        for (int i = 0; i < 10; i++) host.run("press delete");
        host.run("type chapter:nether_expedition_part_two");
        retype(box(2), "check_icon");
        host.run("click " + (host.client.field_1755.field_22789 - 150) + " 38");
        retype(box(1), "minecraft:textures/item/diamond_sword.png");
        host.run("click " + host.client.field_1755.field_22789 / 2 + " 200 right");
        // The first SelectorEntry must hold the typed selector and exactly one key/value pair.
        var e = (NewThemeEditorScreen.SelectorEntry) ((List<?>) get(host.client.field_1755, "entries")).get(0);
        assertEquals("chapter:nether_expedition_part_two", e.selector);
        assertEquals(Map.of("check_icon", "minecraft:textures/item/diamond_sword.png"), e.values);
        click(widget("Close"));
        host.run("press esc");
        host.client.method_1521();
    }

    @Test @Order(30)
    void generalAndTeamTabLabelsSitBesideTheirWidgets() throws Exception {
        host.run("key quest_editor");
        Object general = get(host.client.field_1755, "generalTab"), team = get(host.client.field_1755, "teamTab");
        BufferedImage img = png();
        for (String f : List.of("idField", "titleField", "iconField", "groupField", "xField", "shapeField", "hiddenBtn")) {
            class_339 w = (class_339) get(general, f);
            // Each label must put ink in a 6-pixel-high strip between 120 and 10 pixels to the
            // left of its widget.
            assertTrue(ink(img, w.method_46426() - 120, w.method_46427() + 1, w.method_46426() - 10, w.method_46427() + 7) > 0, f);
        }
        click(widget("Team"));
        // The team widgets are checked only after teamEnabledBtn sets teamEnabled, and with a
        // wider 180-pixel strip.
        click((class_339) get(team, "teamEnabledBtn"));
        assertEquals(true, get(team, "teamEnabled"));
        img = png();
        for (String f : List.of("progressModeBtn", "rewardModeBtn", "minSizeField", "maxSizeField", "requireOnlineBtn", "allowSoloBtn")) {
            class_339 w = (class_339) get(team, f);
            assertTrue(ink(img, w.method_46426() - 180, w.method_46427() + 1, w.method_46426() - 10, w.method_46427() + 7) > 0, f);
        }
        host.run("press esc");
    }

    @Test @Order(31)
    void rewardEditorKeepsNbtWhenTheNewNbtIsBad() throws Exception {
        host.run("key quest_editor");
        click(widget("Rewards"));
        Object tab = get(host.client.field_1755, "rewardsTab");
        click((class_339) get(tab, "addBtn"));
        host.run("click " + host.client.field_1755.field_22789 / 2 + " " + (host.client.field_1755.field_22790 / 2 - 138)); // "Item Reward"
        int i = ((List<?>) get(tab, "rewards")).size() - 1;
        // Rows are 36 pixels apart, starting 46 pixels below the tab's y, so this clicks the newly
        // added last reward.
        String row = "click " + ((int) get(tab, "x") + 20) + " " + ((int) get(tab, "y") + 46 + i * 36);
        host.run(row);
        click((class_339) get(tab, "editBtn"));
        // box(2) of the reward editor is used as the NBT input; the valid "{a:1}" is saved first.
        retype(box(2), "{a:1}");
        click(widget("Save"));
        host.run(row);
        click((class_339) get(tab, "editBtn"));
        retype(box(2), "{a:1");
        click(widget("Save"));
        // The unbalanced "{a:1" keeps the reward editor open instead of saving.
        assertInstanceOf(RewardEditorScreen.class, host.client.field_1755, "bad NBT is not saved");
        click(widget("Cancel"));
        tab = get(host.client.field_1755, "rewardsTab"); // the editor's init built new tabs
        // The reward must still hold the NBT saved earlier.
        assertNotNull(((org.braretec.questory.quest.ItemReward) ((List<?>) get(tab, "rewards")).get(i)).getNbt());
        host.run("press esc");
    }

    @Test @Order(32)
    void iconPickerScrollsTheFilteredListAndFitsTheSequenceRow() throws Exception {
        Path res = dir.resolve("res/assets/junit/textures");
        Files.createDirectories(res);
        // Forty files give the junit: filter a long list to scroll.
        for (int i = 0; i < 40; i++) Files.write(res.resolve("t" + i + ".png"), new byte[0]);
        ClassLoader old = Thread.currentThread().getContextClassLoader();
        // A context class loader over the res folder lets lookups through it find the junit
        // textures; the finally block restores the old loader even when an assertion fails.
        Thread.currentThread().setContextClassLoader(new java.net.URLClassLoader(new java.net.URL[]{dir.resolve("res").toUri().toURL()}, old));
        try {
            host.run("key quest_editor");
            click((class_339) get(get(host.client.field_1755, "generalTab"), "iconBrowseBtn"));
            Object picker = host.client.field_1755;
            retype(box(0), "junit:");
            // One wheel step down over the browser must move listScroll to 3.
            host.run("scroll " + ((int) get(picker, "browserX") + 20) + " " + ((int) get(picker, "browserY") + 20) + " -1");
            assertEquals(3, get(picker, "listScroll"), "the filtered list scrolls");
            int right = (int) get(picker, "rightX") + (int) get(picker, "rightW");
            // The sequence row buttons must end within the right panel's x plus its width.
            for (String b : List.of("-Last", "Clear")) assertTrue(widget(b).method_46426() + widget(b).method_25368() <= right, b);
            click(widget("Cancel"));
            host.run("press esc");
        } finally {
            Thread.currentThread().setContextClassLoader(old);
        }
    }
}
