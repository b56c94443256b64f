/*
 * Functional interface that turns one custom reward's JSON object into a Reward, for use with
 * RewardRegistry.
 */
package org.braretec.questory.api;

import com.google.gson.JsonObject;

import org.braretec.questory.quest.Reward;

/**
 * Builds a custom reward from its JSON (the object holding "type").
 */
@FunctionalInterface
public interface RewardFactory {
    Reward create(JsonObject json);
}
