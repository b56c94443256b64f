/*
 * Abstract base that every concrete reward extends, with grant to apply it to a player and toJson
 * to save it. The static fromJson reads the "type" key and hands the whole object to the matching
 * subclass parser.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

import net.minecraft.class_3222;

import org.braretec.questory.api.RewardRegistry;

/**
 * Base for all quest rewards. The type string is stored under "type" in the JSON and selects the
 * parser in fromJson, as for requirements.
 */
public abstract class Reward {
    protected String type;

    public Reward(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    // Give the reward to the player
    public abstract void grant(class_3222 player);

    public abstract JsonObject toJson();

    public static Reward fromJson(JsonObject json) {
        // A missing "type" key makes get return null, so this line throws a NullPointerException
        // before any parser runs.
        String type = json.get("type").getAsString();
        // Built-in names are matched first, so a RewardRegistry entry under one of these names is
        // never reached.
        Reward reward = switch (type) {
            case "item" -> ItemReward.fromJson(json);
            case "xp" -> XpReward.fromJson(json);
            case "xp_levels" -> XpLevelsReward.fromJson(json);
            case "command" -> CommandReward.fromJson(json);
            case "loot" -> LootReward.fromJson(json);
            case "choice" -> ChoiceReward.fromJson(json);
            case "random" -> RandomReward.fromJson(json);
            case "currency" -> CurrencyReward.fromJson(json);
            case "advancement" -> AdvancementReward.fromJson(json);
            case "stage" -> StageReward.fromJson(json);
            case "title" -> TitleReward.fromJson(json);
            case "toast" -> ToastReward.fromJson(json);
            default -> null;
        };
        // The registry is asked only when no built-in matched; a type that is also unregistered
        // ends in the exception below.
        if (reward == null && RewardRegistry.isRegistered(type)) {
            reward = RewardRegistry.create(type, json);
        }
        if (reward == null) {
            throw new IllegalArgumentException("Unknown reward type: " + type);
        }
        return reward;
    }
}
