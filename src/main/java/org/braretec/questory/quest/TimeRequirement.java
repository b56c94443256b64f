/*
 * Holds a daytime window in ticks, with both ends folded into 0 to 23999. Whether it is met is
 * read from the stored counter in QuestProgress; this class itself never checks the clock.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

/**
 * Requires the server time to be between two Minecraft daytime ticks (0-24000).
 */
public class TimeRequirement extends Requirement {
    private long start;
    private long end;

    public TimeRequirement(long start, long end) {
        super("time");
        // Double modulo folds negatives as well: -1000 gives -1000 then 23000, 24000 gives 0, and
        // 30000 gives 6000. Start may end up greater than end, as with 23000 to 1000.
        this.start = ((start % 24000) + 24000) % 24000;
        this.end = ((end % 24000) + 24000) % 24000;
    }

    public long getStart() { return start; }
    public long getEnd() { return end; }

    @Override
    public boolean isMet(QuestProgress progress, String questId) {
        return progress.getRequirementProgress(questId, this) > 0;
    }

    @Override
    public String getProgressDisplay(QuestProgress progress, String questId) {
        boolean ok = progress.getRequirementProgress(questId, this) > 0;
        return (ok ? "✓" : "✗") + " Time between " + start + " and " + end;
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "time");
        json.addProperty("start", start);
        json.addProperty("end", end);
        return json;
    }

    public static TimeRequirement fromJson(JsonObject json) {
        long start = json.has("start") ? json.get("start").getAsLong() : 0L;
        // Missing bounds default to a window from 0 to 12000.
        long end = json.has("end") ? json.get("end").getAsLong() : 12000L;
        return new TimeRequirement(start, end);
    }

    @Override
    public boolean equals(Object o) {
        // Compares the folded values, so an instance built with 24000 equals one built with 0 and
        // they share a progress key.
        return o instanceof TimeRequirement other && start == other.start && end == other.end;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(start, end);
    }
}
