/*
 * Base type for quest requirements: each subclass judges itself against a QuestProgress and a
 * quest id, renders a one-line progress text and writes itself to JSON. The static fromJson
 * rebuilds a subclass from a saved object by its "type" field, first from the built-in list and
 * then from RequirementRegistry. The type passed to the constructor is what getType returns, and
 * QuestProgress uses it in fallback keys for subclasses it does not list.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

import org.braretec.questory.api.RequirementRegistry;

public abstract class Requirement {
    protected String type;

    public Requirement(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    // Check if requirement is met for this player's progress
    public abstract boolean isMet(QuestProgress progress, String questId);

    // Get display text for this requirement
    public abstract String getProgressDisplay(QuestProgress progress, String questId);

    // Serialize to JSON
    public abstract JsonObject toJson();

    // Deserialize from JSON
    public static Requirement fromJson(JsonObject json) {
        // A missing "type" member makes Gson's get return null, so loading fails here before any
        // dispatch.
        String type = json.get("type").getAsString();
        // Built-in names are matched first, so a registry entry under one of these names is never
        // consulted.
        Requirement requirement = switch (type) {
            case "item_obtain" -> ItemRequirement.fromJson(json);
            case "item_craft" -> CraftingRequirement.fromJson(json);
            case "entity_kill" -> EntityKillRequirement.fromJson(json);
            case "advancement" -> AdvancementRequirement.fromJson(json);
            case "command" -> CommandRequirement.fromJson(json);
            case "checkmark" -> CheckmarkRequirement.fromJson(json);
            case "statistic" -> StatisticRequirement.fromJson(json);
            case "fluid" -> FluidRequirement.fromJson(json);
            case "biome" -> BiomeRequirement.fromJson(json);
            case "dimension" -> DimensionRequirement.fromJson(json);
            case "location" -> LocationRequirement.fromJson(json);
            case "energy" -> EnergyRequirement.fromJson(json);
            case "structure" -> StructureRequirement.fromJson(json);
            case "observation" -> ObservationRequirement.fromJson(json);
            case "xp" -> XpRequirement.fromJson(json);
            case "stage" -> StageRequirement.fromJson(json);
            case "custom" -> CustomRequirement.fromJson(json);
            case "currency_req" -> CurrencyRequirement.fromJson(json);
            case "item_tag" -> ItemTagRequirement.fromJson(json);
            case "region" -> RegionRequirement.fromJson(json);
            case "time" -> TimeRequirement.fromJson(json);
            case "weather" -> WeatherRequirement.fromJson(json);
            default -> null;
        };
        // The registry is asked only when no built-in case matched, and only if it reports the
        // type as registered.
        if (requirement == null && RequirementRegistry.isRegistered(type)) {
            requirement = RequirementRegistry.create(type, json);
        }
        if (requirement == null) {
            // A type neither built in nor registered stops loading with this exception rather than
            // returning null.
            throw new IllegalArgumentException("Unknown requirement type: " + type);
        }
        return requirement;
    }
}
