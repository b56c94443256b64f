/*
 * Exercises pure rule code without a host. Theme text goes through ThemeLoader into default and
 * selector maps, and single theme values through ThemeValidator levels. QuestValidator is checked
 * against a shared quest map, and every requirement and reward type is sent through a JSON round
 * trip, along with progress keyed by requirement. The fixtures use Gson's lenient form, with bare
 * keys and single quotes, which JsonParser.parseString accepts.
 */
package org.braretec.questory;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.braretec.questory.quest.*;
import org.braretec.questory.theme.QuestTheme;
import org.braretec.questory.theme.ThemeLoader;
import org.braretec.questory.theme.ThemeValidator;
import org.braretec.questory.theme.ThemeValidator.ValidationLevel;
import org.braretec.questory.validation.QuestValidator;
import org.junit.jupiter.api.Test;

import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

// The rules the client jobs rest on: theme text, theme and quest validation, quest and progress JSON.
class RulesTest {
    /**
     * One fixture per requirement type, with its fields filled in. The round-trip test compares
     * toJson against these exactly, so a type that added default fields or dropped one would fail
     * there.
     */
    static final String[] REQUIREMENTS = {
        "{type:item_obtain,item:'minecraft:oak_log',amount:4}", "{type:item_craft,item:'minecraft:stick',amount:3}",
        "{type:entity_kill,entity:'minecraft:zombie',amount:2}", "{type:advancement,advancement:'minecraft:story/root'}",
        "{type:command,id:'cmd1'}", "{type:checkmark,id:'check1'}", "{type:statistic,statistic:'minecraft:jump',amount:7}",
        "{type:fluid,fluid:'minecraft:water',amount:1000}", "{type:biome,biome:'minecraft:desert'}",
        "{type:dimension,dimension:'minecraft:the_nether'}", "{type:location,x:10,y:64,z:-5,radius:3,dimension:'minecraft:overworld'}",
        "{type:energy,amount:5000}", "{type:structure,structure:'minecraft:village_plains'}",
        "{type:observation,observeType:'block',target:'minecraft:diamond_ore',timer:40}", "{type:xp,amount:5,levels:true}",
        "{type:stage,stage:'iron_age'}", "{type:custom,task:'fish',maxProgress:6,description:'Catch fish'}",
        "{type:currency_req,currency:'coins',amount:9}", "{type:item_tag,tag:'minecraft:logs',amount:8,consume:true}",
        "{type:region,name:'base',dimension:'minecraft:overworld',x1:1,y1:2,z1:3,x2:9,y2:70,z2:12}",
        "{type:time,start:1000,end:6000}", "{type:weather,mode:'thunder'}"};
    /**
     * The choice and random entries carry nested reward options, so an exact toJson match also
     * shows that nested rewards are written back in full.
     */
    static final String[] REWARDS = {
        "{type:item,item:'minecraft:diamond',count:2,nbt:'{Damage:5}'}", "{type:xp,amount:30,levels:false}",
        "{type:xp_levels,levels:3}", "{type:command,command:'say hi',displayName:'Greeting'}",
        "{type:loot,table:'minecraft:chests/simple_dungeon'}",
        "{type:choice,table:'t1',options:[{type:xp_levels,levels:1},{type:loot,table:'minecraft:chests/igloo_chest'}]}",
        "{type:random,table:'t2',count:2,options:[{type:xp_levels,levels:4}]}", "{type:currency,currency:'coins',amount:15}",
        "{type:advancement,advancement:'minecraft:story/mine_stone',criterion:'get_stone'}", "{type:stage,stage:'bronze',remove:true}",
        "{type:title,title:'Well done',subtitle:'Chapter 1'}", "{type:toast,title:'Quest',description:'Finished'}"};

    static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    @Test
    void themeTextParsing() {
        // Comment lines (even one that looks like a setting), blank lines, "[]", a line without a
        // colon and a line with an empty key are all dropped. "[]" opens no section, so "icon"
        // still lands in the defaults. "[quest:q1]" moves later entries into that selector, with
        // spaces around key and value trimmed.
        QuestTheme t = ThemeLoader.parseTheme(List.of("// comment", "text_color: #FF112233", "  ", "[]", "icon: minecraft:item/apple",
                "no colon here", ":novalue", "[quest:q1]", "// text_color: #FF000000", "text_color : #FF445566 "));
        assertEquals(Map.of("text_color", "#FF112233", "icon", "minecraft:item/apple"), t.getDefaults());
        assertEquals(Map.of("quest:q1", Map.of("text_color", "#FF445566")), t.getSelectors());
    }

    @Test
    void themeValidationLevels() {
        // Eight hex digits and six hex digits both pass. A zero alpha byte only warns, while
        // non-hex, empty and five-digit values are invalid.
        assertEquals(ValidationLevel.OK, ThemeValidator.validate("text_color", "#FF112233", 0).getLevel());
        assertEquals(ValidationLevel.OK, ThemeValidator.validate("text_color", "#112233", 0).getLevel());
        assertEquals(ValidationLevel.WARNING, ThemeValidator.validate("text_color", "#00112233", 0).getLevel());
        for (String bad : List.of("#ZZZ", "", "#12345")) assertFalse(ThemeValidator.validate("text_color", bad, 0).isValid(), bad);
        // For numeric keys, a non-number or NaN is an error, but an out-of-range number such as
        // 100000 only warns.
        assertEquals(ValidationLevel.ERROR, ThemeValidator.validate("quest_widget_size", "big", 24).getLevel());
        assertEquals(ValidationLevel.WARNING, ThemeValidator.validate("quest_widget_size", "100000", 24).getLevel());
        assertEquals(ValidationLevel.ERROR, ThemeValidator.validate("dependency_line_thickness", "NaN", 1.5).getLevel());
        // An unknown shape name is a warning. An item icon id with uppercase letters and a space
        // is an error.
        assertEquals(ValidationLevel.WARNING, ThemeValidator.validate("quest_shape", "no_such_shape", "circle").getLevel());
        assertEquals(ValidationLevel.OK, ThemeValidator.validate("lock_icon", "item:minecraft:iron_bars", "builtin").getLevel());
        assertEquals(ValidationLevel.ERROR, ThemeValidator.validate("lock_icon", "item:Bad Id", "builtin").getLevel());
    }

    @Test
    void questValidatorErrors() {
        // Three quests with no dependencies, keyed by id. A quest found in the map under its own
        // id validates cleanly.
        Quest a = new Quest("a", "A", ""), b = new Quest("b", "B", ""), c = new Quest("c", "C", "");
        Map<String, Quest> all = new HashMap<>(Map.of("a", a, "b", b, "c", c));
        assertTrue(QuestValidator.validate(a, all).isValid());
        // A space-only id is rejected.
        assertFalse(QuestValidator.validate(new Quest(" ", "x", ""), all).isValid());
        assertFalse(QuestValidator.validate(new Quest("A", "dup", ""), all).isValid(), "same id ignoring case");
        // The error text names the missing dependency. Replacing index 0 with "b" then builds the
        // chain a→b→c, which is valid.
        a.getDependencies().add("missing");
        assertTrue(QuestValidator.validate(a, all).getErrors().get(0).contains("missing"));
        a.getDependencies().set(0, "b");
        b.getDependencies().add("c");
        assertTrue(QuestValidator.validate(a, all).isValid());
        // Closing the chain to a→b→c→a gives a cycle reachable from "a", reported as "Circular".
        c.getDependencies().add("a");
        assertTrue(String.join(",", QuestValidator.validate(a, all).getErrors()).contains("Circular"));
        // The cycle is cleared so that only the size errors remain. 51 checkmarks and 21 rewards
        // give exactly two errors, one per oversized list rather than one per item.
        c.getDependencies().clear();
        for (int i = 0; i <= 50; i++) a.getRequirements().add(new CheckmarkRequirement("c" + i));
        for (int i = 0; i <= 20; i++) a.getRewards().add(new XpLevelsReward(i));
        List<String> errors = QuestValidator.validate(a, all).getErrors();
        assertEquals(2, errors.size(), errors.toString());
    }

    @Test
    void everyRequirementAndRewardSurvivesJsonAndProgressKeys() {
        JsonObject in = json("{id:'all',title:'All',description:'d'}");
        JsonArray reqs = new JsonArray(), rews = new JsonArray();
        for (String r : REQUIREMENTS) reqs.add(json(r));
        for (String r : REWARDS) rews.add(json(r));
        in.add("requirements", reqs);
        in.add("rewards", rews);
        Quest q = Quest.fromJson(in);
        assertEquals(REQUIREMENTS.length, q.getRequirements().size());
        for (int i = 0; i < REQUIREMENTS.length; i++) assertEquals(json(REQUIREMENTS[i]), q.getRequirements().get(i).toJson());
        for (int i = 0; i < REWARDS.length; i++) assertEquals(json(REWARDS[i]), q.getRewards().get(i).toJson());
        // A second fromJson/toJson pass must reproduce the first output, so serialization is
        // stable.
        assertEquals(q.toJson(), Quest.fromJson(q.toJson()).toJson());

        QuestProgress p = new QuestProgress(UUID.randomUUID());
        // Requirement i gets the value i+1, i.e. 1 to 22. A lookup that hit another requirement's
        // entry would show a wrong number.
        for (int i = 0; i < REQUIREMENTS.length; i++) p.setRequirementProgress("all", q.getRequirements().get(i), i + 1);
        QuestProgress back = QuestProgress.fromJson(p.toJson());
        for (int i = 0; i < REQUIREMENTS.length; i++) {
            // The lookup uses a freshly parsed Requirement, not the stored instance. The progress
            // key must therefore come from the requirement's content, and it must survive the
            // QuestProgress JSON round trip.
            assertEquals(i + 1, back.getRequirementProgress("all", Requirement.fromJson(json(REQUIREMENTS[i]))), REQUIREMENTS[i]);
        }
    }
}
