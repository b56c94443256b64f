/*
 * Shared base for requirements that count up to an int amount of one id. Subclasses pass their
 * type, JSON key and display label, read the id and amount through the static helpers, and inherit
 * the completion check, the progress line and the JSON form.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/**
 * Reach a count of one id (item, entity, statistic). QuestProgress keys these by their id, so
 * equals/hashCode stay by identity.
 */
abstract class CountRequirement extends Requirement {
    private final String key;
    private final String label;
    protected final String id;
    protected final int amount;

    CountRequirement(String type, String key, String label, String id, int amount) {
        super(type);
        this.key = key;
        this.label = label;
        this.id = id;
        this.amount = amount;
    }

    static String id(JsonObject json, String key) {
        // A missing key gives an empty id rather than null.
        return json.has(key) ? json.get(key).getAsString() : "";
    }

    static int amount(JsonObject json) {
        // A missing amount means 1.
        return json.has("amount") ? json.get("amount").getAsInt() : 1;
    }

    @Override
    public boolean isMet(QuestProgress progress, String questId) {
        return progress.getRequirementProgress(questId, this) >= amount;
    }

    @Override
    public String getProgressDisplay(QuestProgress progress, String questId) {
        // The shown count is capped at the target: amount 5 with 7 counted shows (5/5) and a tick.
        int current = Math.min(progress.getRequirementProgress(questId, this), amount);
        return (current >= amount ? "✓" : "✗") + " " + label + " " + id + " (" + current + "/" + amount + ")";
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        // The subclass's key names the id field, e.g. {"type":"item_craft","item":id,"amount":n}.
        json.addProperty(key, id);
        json.addProperty("amount", amount);
        return json;
    }
}
