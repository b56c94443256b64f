/*
 * Functional interface that turns one custom requirement's JSON object into a Requirement, for use
 * with RequirementRegistry.
 */
package org.braretec.questory.api;

import com.google.gson.JsonObject;

import org.braretec.questory.quest.Requirement;

/**
 * Builds a custom requirement from its JSON (the object holding "type").
 */
@FunctionalInterface
public interface RequirementFactory {
    Requirement create(JsonObject json);
}
