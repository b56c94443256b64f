/*
 * Shared base for requirements on a long amount of one id. Subclasses supply the type, JSON key,
 * label and unit, and read the id and amount through the static helpers with their own default
 * amount. They inherit the check, the progress line and the JSON form. Equality needs the exact
 * same class, so a fluid requirement and a currency requirement with the same id and amount stay
 * apart.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

import java.util.Objects;

/**
 * Reach a long amount of one id. Progress is keyed by type and hashCode, so equals/hashCode are by
 * value, per class.
 */
abstract class LongAmountRequirement extends Requirement {
    private final String key;
    private final String label;
    private final String unit;
    protected final String id;
    protected final long amount;

    LongAmountRequirement(String type, String key, String label, String unit, String id, long amount) {
        super(type);
        this.key = key;
        this.label = label;
        this.unit = unit;
        // A null id is stored as empty, so equals and hashCode never see null.
        this.id = id == null ? "" : id;
        this.amount = amount;
    }

    static String id(JsonObject json, String key) {
        return json.has(key) ? json.get(key).getAsString() : "";
    }

    static long amount(JsonObject json, long fallback) {
        return json.has("amount") ? json.get("amount").getAsLong() : fallback;
    }

    @Override
    public boolean isMet(QuestProgress progress, String questId) {
        // Stored progress is capped at Integer.MAX_VALUE, so the target is too
        return progress.getRequirementProgress(questId, this) >= Math.min(amount, Integer.MAX_VALUE);
    }

    @Override
    public String getProgressDisplay(QuestProgress progress, String questId) {
        int current = progress.getRequirementProgress(questId, this);
        // The label and id are joined without a space, so subclasses put any spacing into the
        // label: Fluid gives Fluid minecraft:water, and an empty label gives the id alone.
        return (isMet(progress, questId) ? "✓" : "✗") + " " + label + id + " (" + current + "/" + amount + unit + ")";
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        json.addProperty(key, id);
        json.addProperty("amount", amount);
        return json;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && id.equals(((LongAmountRequirement) o).id)
            && amount == ((LongAmountRequirement) o).amount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, amount);
    }
}
