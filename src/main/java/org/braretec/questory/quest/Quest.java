/*
 * Holds a quest's display settings, dependency rules, requirements, rewards and team settings.
 * Visibility and completion both go through dependenciesMet. canComplete then asks each
 * requirement whether it is met, always under this quest's id, so counters are looked up per
 * quest. toJson and fromJson share one set of keys. Nullable Boolean flags are written only when
 * set and read back as null when missing, so an unset flag stays unset after a save and reload
 * instead of turning into false.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.braretec.questory.team.TeamQuestSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * A quest as stored in data/questory and edited by the quest editor. The id is fixed; an editor id
 * change builds a new Quest.
 */
public class Quest {
    /**
     * Requirement checks use this id as the key for their counters, and it doubles as the title
     * whenever no title is given.
     */
    private final String id;
    private String title;
    private String description;
    private String icon = "minecraft:writable_book";
    private boolean hidden;
    /**
     * Never blank: setGroup and fromJson turn a null or blank group into default.
     */
    private String group = "default";
    /**
     * May be null; toJson then leaves chapterId out, and fromJson reads it back as null.
     */
    private String chapterId;
    private int x;
    private int y;
    private boolean hideDependencyLines;
    private boolean hideDependentLines;
    private double iconScale = 1.0;
    private String lineStyle = "solid";
    /**
     * Ids of the quests this one depends on; the list is returned live, and fromJson appends to
     * it.
     */
    private final List<String> dependencies = new ArrayList<>();
    // "all_completed", "one_completed" or "all_started"
    private String dependencyRequirement = "all_completed";
    // 0 = every dependency (one for "one_completed")
    private int minRequiredDependencies;
    private int maxCompletableDeps;
    private String progressionMode = "default";
    // Nullable flags: null means "not set", so the default applies
    private Boolean requireSequentialTasks;
    private boolean invisibleUntilCompleted;
    private int invisibleUntilTasks;
    private Boolean hideTextUntilComplete;
    private Boolean hideDetailsUntilStartable;
    private Boolean hideUntilDepsVisible;
    private Boolean hideUntilDepsComplete;
    private Boolean disableJEI;
    private boolean hideLockIcon;
    private String guidePage = "";
    private boolean ignoreRewardBlocking;
    private int minWidth;
    private Boolean canRepeat;
    /**
     * Checked in list order by canComplete, which stops at the first unmet requirement.
     */
    private final List<Requirement> requirements = new ArrayList<>();
    private boolean optional;
    private final List<String> tags = new ArrayList<>();
    /**
     * Kept in JSON order; fromJson builds each entry through Reward.fromJson.
     */
    private final List<Reward> rewards = new ArrayList<>();
    private String shape = "";
    private double size = 1.0;
    /**
     * Null when the quest has no team settings, in which case toJson omits the key.
     */
    private TeamQuestSettings teamSettings;

    /**
     * A null title falls back to the id and a null description to empty, the same rules the
     * setters apply later.
     */
    public Quest(String id, String title, String description) {
        this.id = id;
        this.title = title == null ? id : title;
        this.description = description == null ? "" : description;
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title == null ? id : title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description == null ? "" : description; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon == null ? "" : icon; }
    public boolean isHidden() { return hidden; }
    public void setHidden(boolean hidden) { this.hidden = hidden; }
    public String getGroup() { return group; }
    public void setGroup(String group) { this.group = group == null || group.isBlank() ? "default" : group; }
    public String getChapterId() { return chapterId; }
    public void setChapterId(String chapterId) { this.chapterId = chapterId; }
    public int getX() { return x; }
    public void setX(int x) { this.x = x; }
    public int getY() { return y; }
    public void setY(int y) { this.y = y; }
    public boolean isHideDependencyLines() { return hideDependencyLines; }
    public void setHideDependencyLines(boolean v) { this.hideDependencyLines = v; }
    public boolean isHideDependentLines() { return hideDependentLines; }
    public void setHideDependentLines(boolean v) { this.hideDependentLines = v; }
    public double getIconScale() { return iconScale; }
    public void setIconScale(double iconScale) { this.iconScale = iconScale; }
    public String getLineStyle() { return lineStyle; }
    public void setLineStyle(String lineStyle) { this.lineStyle = lineStyle == null ? "solid" : lineStyle; }
    public List<String> getDependencies() { return dependencies; }
    public String getDependencyRequirement() { return dependencyRequirement; }
    public void setDependencyRequirement(String v) { this.dependencyRequirement = v == null ? "all_completed" : v; }
    public int getMinRequiredDependencies() { return minRequiredDependencies; }
    public void setMinRequiredDependencies(int v) { this.minRequiredDependencies = v; }
    public int getMaxCompletableDeps() { return maxCompletableDeps; }
    public void setMaxCompletableDeps(int v) { this.maxCompletableDeps = v; }
    public String getProgressionMode() { return progressionMode; }
    public void setProgressionMode(String v) { this.progressionMode = v == null ? "default" : v; }
    public Boolean getRequireSequentialTasks() { return requireSequentialTasks; }
    public void setRequireSequentialTasks(Boolean v) { this.requireSequentialTasks = v; }
    public boolean isInvisibleUntilCompleted() { return invisibleUntilCompleted; }
    public void setInvisibleUntilCompleted(boolean v) { this.invisibleUntilCompleted = v; }
    public int getInvisibleUntilTasks() { return invisibleUntilTasks; }
    public void setInvisibleUntilTasks(int v) { this.invisibleUntilTasks = v; }
    public Boolean getHideTextUntilComplete() { return hideTextUntilComplete; }
    public void setHideTextUntilComplete(Boolean v) { this.hideTextUntilComplete = v; }
    public Boolean getHideDetailsUntilStartable() { return hideDetailsUntilStartable; }
    public void setHideDetailsUntilStartable(Boolean v) { this.hideDetailsUntilStartable = v; }
    public Boolean getHideUntilDepsVisible() { return hideUntilDepsVisible; }
    public void setHideUntilDepsVisible(Boolean v) { this.hideUntilDepsVisible = v; }
    public Boolean getHideUntilDepsComplete() { return hideUntilDepsComplete; }
    public void setHideUntilDepsComplete(Boolean v) { this.hideUntilDepsComplete = v; }
    public Boolean getDisableJEI() { return disableJEI; }
    public void setDisableJEI(Boolean v) { this.disableJEI = v; }
    public boolean isHideLockIcon() { return hideLockIcon; }
    public void setHideLockIcon(boolean v) { this.hideLockIcon = v; }
    public String getGuidePage() { return guidePage; }
    public void setGuidePage(String v) { this.guidePage = v == null ? "" : v; }
    public boolean isIgnoreRewardBlocking() { return ignoreRewardBlocking; }
    public void setIgnoreRewardBlocking(boolean v) { this.ignoreRewardBlocking = v; }
    public int getMinWidth() { return minWidth; }
    public void setMinWidth(int v) { this.minWidth = v; }
    public Boolean getCanRepeat() { return canRepeat; }
    public void setCanRepeat(Boolean v) { this.canRepeat = v; }
    public List<Requirement> getRequirements() { return requirements; }
    public boolean isOptional() { return optional; }
    public void setOptional(boolean optional) { this.optional = optional; }
    public List<String> getTags() { return tags; }
    public void addTag(String tag) { tags.add(tag); }
    public List<Reward> getRewards() { return rewards; }
    public String getShape() { return shape; }
    public void setShape(String shape) { this.shape = shape == null ? "" : shape; }
    public double getSize() { return size; }
    public void setSize(double size) { this.size = size; }
    public TeamQuestSettings getTeamSettings() { return teamSettings; }
    public void setTeamSettings(TeamQuestSettings teamSettings) { this.teamSettings = teamSettings; }

    /**
     * Completed quests stay visible; hidden quests are not shown until completed; otherwise the
     * dependencies decide.
     */
    public boolean isVisible(QuestProgress progress) {
        // A null progress skips this check, so only the hidden flag and the dependencies decide; a
        // quest with dependencies and no progress is not visible.
        if (progress != null && progress.isQuestCompleted(id)) return true;
        if (hidden) return false;
        return dependenciesMet(progress);
    }

    public boolean canComplete(QuestProgress progress) {
        // Dependencies gate completion too, so met requirements do not finish a quest whose
        // dependencies are unsatisfied; a quest with no requirements completes as soon as its
        // dependencies are met.
        if (progress == null || !dependenciesMet(progress)) return false;
        for (Requirement r : requirements) {
            if (!r.isMet(progress, id)) return false;
        }
        return true;
    }

    private boolean dependenciesMet(QuestProgress progress) {
        // No dependencies counts as satisfied even without progress.
        if (dependencies.isEmpty()) return true;
        if (progress == null) return false;
        // Only all_started reads stored counters; if the progress JSON has no progress object,
        // stored is null and only completed dependencies count.
        boolean started = "all_started".equals(dependencyRequirement);
        // Started = completed or any requirement counter stored for the quest
        JsonObject stored = started ? progress.toJson().getAsJsonObject("progress") : null;
        int done = 0;
        for (String dep : dependencies) {
            // A dependency counts once, whether it is completed, started or both.
            if (progress.isQuestCompleted(dep) || (stored != null && stored.has(dep))) done++;
        }
        // With dependencies a, b and c, all_completed needs 3 and one_completed needs 1; a
        // minRequiredDependencies of 2 makes any mode need 2, and a value of 5 is capped at 3.
        // Unknown mode strings behave like all_completed.
        int needed = "one_completed".equals(dependencyRequirement) ? 1 : dependencies.size();
        if (minRequiredDependencies > 0) needed = Math.min(minRequiredDependencies, dependencies.size());
        return done >= needed;
    }

    /**
     * Writes every field. chapterId, the nullable Boolean flags and the team settings appear only
     * when set.
     */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("title", title);
        json.addProperty("description", description);
        json.addProperty("icon", icon);
        json.addProperty("hidden", hidden);
        json.addProperty("group", group);
        if (chapterId != null) json.addProperty("chapterId", chapterId);
        json.addProperty("x", x);
        json.addProperty("y", y);
        json.addProperty("hideDependencyLines", hideDependencyLines);
        json.addProperty("hideDependentLines", hideDependentLines);
        json.addProperty("iconScale", iconScale);
        json.addProperty("lineStyle", lineStyle);
        json.add("dependencies", strings(dependencies));
        json.addProperty("dependencyRequirement", dependencyRequirement);
        json.addProperty("minRequiredDependencies", minRequiredDependencies);
        json.addProperty("maxCompletableDeps", maxCompletableDeps);
        json.addProperty("progressionMode", progressionMode);
        // Leaving null flags out is what lets fromJson restore them as null rather than false.
        if (requireSequentialTasks != null) json.addProperty("requireSequentialTasks", requireSequentialTasks);
        json.addProperty("invisibleUntilCompleted", invisibleUntilCompleted);
        json.addProperty("invisibleUntilTasks", invisibleUntilTasks);
        if (hideTextUntilComplete != null) json.addProperty("hideTextUntilComplete", hideTextUntilComplete);
        if (hideDetailsUntilStartable != null) json.addProperty("hideDetailsUntilStartable", hideDetailsUntilStartable);
        if (hideUntilDepsVisible != null) json.addProperty("hideUntilDepsVisible", hideUntilDepsVisible);
        if (hideUntilDepsComplete != null) json.addProperty("hideUntilDepsComplete", hideUntilDepsComplete);
        if (disableJEI != null) json.addProperty("disableJEI", disableJEI);
        json.addProperty("hideLockIcon", hideLockIcon);
        json.addProperty("guidePage", guidePage);
        json.addProperty("ignoreRewardBlocking", ignoreRewardBlocking);
        json.addProperty("minWidth", minWidth);
        if (canRepeat != null) json.addProperty("canRepeat", canRepeat);
        // Requirements and rewards are written as arrays of their own JSON objects in list order,
        // so a reload keeps the order canComplete checks.
        JsonArray reqs = new JsonArray();
        for (Requirement r : requirements) reqs.add(r.toJson());
        json.add("requirements", reqs);
        json.addProperty("optional", optional);
        json.add("tags", strings(tags));
        JsonArray rws = new JsonArray();
        for (Reward r : rewards) rws.add(r.toJson());
        json.add("rewards", rws);
        json.addProperty("shape", shape);
        json.addProperty("size", size);
        if (teamSettings != null) json.add("teamSettings", teamSettings.toJson());
        return json;
    }

    /**
     * Reads JSON written by toJson or by hand. The id key must be present; every other key is
     * optional and falls back to the same default as a new Quest.
     */
    public static Quest fromJson(JsonObject json) {
        // A missing or null title becomes the id through the constructor.
        Quest q = new Quest(json.get("id").getAsString(), str(json, "title", null), str(json, "description", ""));
        // Passing the current icon as the fallback keeps the default book icon when the key is
        // missing or JSON null.
        q.setIcon(str(json, "icon", q.icon));
        q.hidden = bool(json, "hidden");
        // Goes through setGroup, so a blank group in JSON also becomes default.
        q.setGroup(str(json, "group", "default"));
        q.chapterId = str(json, "chapterId", null);
        // Missing coordinates read as 0.
        q.x = json.has("x") ? json.get("x").getAsInt() : 0;
        q.y = json.has("y") ? json.get("y").getAsInt() : 0;
        q.hideDependencyLines = bool(json, "hideDependencyLines");
        q.hideDependentLines = bool(json, "hideDependentLines");
        if (json.has("iconScale")) q.iconScale = json.get("iconScale").getAsDouble();
        q.setLineStyle(str(json, "lineStyle", "solid"));
        // Appends to the list, which starts empty for a new quest, so the result matches the JSON
        // array.
        readStrings(json, "dependencies", q.dependencies);
        q.setDependencyRequirement(str(json, "dependencyRequirement", "all_completed"));
        // Missing counts read as 0, which for minRequiredDependencies leaves the mode alone to
        // decide.
        q.minRequiredDependencies = json.has("minRequiredDependencies") ? json.get("minRequiredDependencies").getAsInt() : 0;
        q.maxCompletableDeps = json.has("maxCompletableDeps") ? json.get("maxCompletableDeps").getAsInt() : 0;
        q.setProgressionMode(str(json, "progressionMode", "default"));
        // optBool keeps a missing or null flag as null, whereas bool reads a missing key as false.
        q.requireSequentialTasks = optBool(json, "requireSequentialTasks");
        q.invisibleUntilCompleted = bool(json, "invisibleUntilCompleted");
        q.invisibleUntilTasks = json.has("invisibleUntilTasks") ? json.get("invisibleUntilTasks").getAsInt() : 0;
        q.hideTextUntilComplete = optBool(json, "hideTextUntilComplete");
        q.hideDetailsUntilStartable = optBool(json, "hideDetailsUntilStartable");
        q.hideUntilDepsVisible = optBool(json, "hideUntilDepsVisible");
        q.hideUntilDepsComplete = optBool(json, "hideUntilDepsComplete");
        q.disableJEI = optBool(json, "disableJEI");
        q.hideLockIcon = bool(json, "hideLockIcon");
        q.setGuidePage(str(json, "guidePage", ""));
        q.ignoreRewardBlocking = bool(json, "ignoreRewardBlocking");
        q.minWidth = json.has("minWidth") ? json.get("minWidth").getAsInt() : 0;
        q.canRepeat = optBool(json, "canRepeat");
        if (json.has("requirements")) {
            // Each entry goes through Requirement.fromJson, and JSON order is kept as the order
            // canComplete checks.
            for (JsonElement e : json.getAsJsonArray("requirements")) q.requirements.add(Requirement.fromJson(e.getAsJsonObject()));
        }
        q.optional = bool(json, "optional");
        readStrings(json, "tags", q.tags);
        if (json.has("rewards")) {
            for (JsonElement e : json.getAsJsonArray("rewards")) q.rewards.add(Reward.fromJson(e.getAsJsonObject()));
        }
        q.setShape(str(json, "shape", ""));
        // size and iconScale keep their 1.0 default when absent.
        if (json.has("size")) q.size = json.get("size").getAsDouble();
        // A missing teamSettings key leaves the field null, so toJson omits it again.
        if (json.has("teamSettings")) q.teamSettings = TeamQuestSettings.fromJson(json.getAsJsonObject("teamSettings"));
        return q;
    }

    /**
     * Copies a string list into a JSON array; used for dependencies and tags.
     */
    static JsonArray strings(List<String> list) {
        JsonArray a = new JsonArray();
        for (String s : list) a.add(s);
        return a;
    }

    /**
     * Appends rather than replaces, so the target list must start empty for the result to match
     * the JSON.
     */
    static void readStrings(JsonObject json, String key, List<String> into) {
        if (!json.has(key)) return;
        for (JsonElement e : json.getAsJsonArray(key)) into.add(e.getAsString());
    }

    /**
     * Treats JSON null like a missing key, so "title": null gives the id as the title.
     */
    static String str(JsonObject json, String key, String def) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : def;
    }

    /**
     * A missing key reads as false.
     */
    private static boolean bool(JsonObject json, String key) {
        return json.has(key) && json.get(key).getAsBoolean();
    }

    /**
     * Returns one of three states: true, false, or null when the key is missing or JSON null.
     */
    private static Boolean optBool(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsBoolean() : null;
    }
}
