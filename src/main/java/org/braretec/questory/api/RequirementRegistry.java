/*
 * Static, thread-safe map from requirement type name to factory. register fills it, isRegistered
 * checks it, and create builds a Requirement from the JSON, or returns null for an unknown type.
 */
package org.braretec.questory.api;

import com.google.gson.JsonObject;

import org.braretec.questory.quest.Requirement;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Custom requirement types registered by other mods. Requirement.fromJson asks it only for type
 * names that are not built in.
 */
public class RequirementRegistry {
    private static final Map<String, RequirementFactory> factories = new ConcurrentHashMap<>();

    public static void register(String type, RequirementFactory factory) {
        // A second register with the same type replaces the earlier factory.
        factories.put(type, factory);
        System.out.println("[Questory] Registered requirement type: " + type);
    }

    public static boolean isRegistered(String type) {
        return factories.containsKey(type);
    }

    public static Requirement create(String type, JsonObject json) {
        RequirementFactory factory = factories.get(type);
        return factory == null ? null : factory.create(json);
    }
}
