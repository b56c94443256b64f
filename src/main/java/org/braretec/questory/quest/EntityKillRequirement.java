/*
 * Count requirement with type entity_kill, JSON key entity and label Kill, shown e.g. as ✗ Kill
 * minecraft:zombie (2/10); a missing amount means 1.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/**
 * Kill an amount of an entity type.
 */
public class EntityKillRequirement extends CountRequirement {
    public EntityKillRequirement(String entity, int amount) {
        super("entity_kill", "entity", "Kill", entity, amount);
    }

    public String getEntity() { return id; }

    public static EntityKillRequirement fromJson(JsonObject json) {
        int amount = amount(json);
        return new EntityKillRequirement(id(json, "entity"), amount);
    }
}
