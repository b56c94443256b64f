/*
 * Base for one-shot place requirements. Subclasses give a type and a label. The id is both the
 * JSON value under the key named by the type and, within one class, the only input to equality.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/**
 * A place the environment scan looks for: it stores 1 once the player is there. The JSON key is the
 * type. Progress is keyed by type and hashCode, so equals/hashCode are by value, per class.
 */
abstract class PlaceRequirement extends Requirement {
    private final String label;
    protected final String id;

    PlaceRequirement(String type, String label, String id) {
        super(type);
        this.label = label;
        this.id = id == null ? "" : id;
    }

    static String id(JsonObject json, String key) {
        return json.has(key) ? json.get(key).getAsString() : "";
    }

    @Override
    public boolean isMet(QuestProgress progress, String questId) {
        // Met on any positive counter, so the stored 1 completes it.
        return progress.getRequirementProgress(questId, this) > 0;
    }

    @Override
    public String getProgressDisplay(QuestProgress progress, String questId) {
        return (isMet(progress, questId) ? "✓" : "✗") + " " + label + ": " + id;
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        // For type dimension this writes {"type":"dimension","dimension":id}, so the subclass's
        // fromJson must read the key equal to its type.
        json.addProperty(type, id);
        return json;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && id.equals(((PlaceRequirement) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
