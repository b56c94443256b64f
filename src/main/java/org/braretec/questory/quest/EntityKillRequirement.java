package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/**
 * Kill an amount of an entity type.
 */
public class EntityKillRequirement extends Requirement {
    private final String entity;
    private final int amount;

    public EntityKillRequirement(String entity, int amount) {
        super("entity_kill");
        this.entity = entity;
        this.amount = amount;
    }

    public String getEntity() { return entity; }

    @Override
    public boolean isMet(QuestProgress progress, String questId) {
        return progress.getRequirementProgress(questId, this) >= amount;
    }

    @Override
    public String getProgressDisplay(QuestProgress progress, String questId) {
        int current = Math.min(progress.getRequirementProgress(questId, this), amount);
        return (current >= amount ? "✓" : "✗") + " Kill " + entity + " (" + current + "/" + amount + ")";
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "entity_kill");
        json.addProperty("entity", entity);
        json.addProperty("amount", amount);
        return json;
    }

    public static EntityKillRequirement fromJson(JsonObject json) {
        int amount = json.has("amount") ? json.get("amount").getAsInt() : 1;
        return new EntityKillRequirement(json.has("entity") ? json.get("entity").getAsString() : "", amount);
    }
}
