/*
 * Static, thread-safe map from reward type name to factory. register fills it, isRegistered checks
 * it, and create builds a Reward from the JSON, or returns null for an unknown type.
 */
package org.braretec.questory.api;

import com.google.gson.JsonObject;

import org.braretec.questory.quest.Reward;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Custom reward types registered by other mods. Reward.fromJson asks it only for type names that
 * are not built in.
 */
public class RewardRegistry {
    private static final Map<String, RewardFactory> factories = new ConcurrentHashMap<>();

    public static void register(String type, RewardFactory factory) {
        // A second register with the same type silently replaces the earlier factory.
        factories.put(type, factory);
        System.out.println("[Questory] Registered reward type: " + type);
    }

    public static boolean isRegistered(String type) {
        return factories.containsKey(type);
    }

    public static Reward create(String type, JsonObject json) {
        RewardFactory factory = factories.get(type);
        return factory == null ? null : factory.create(json);
    }
}
