// Stand-in of the host: Minecraft 1.20.1 Advancement (intermediary class_161): id, title and criterion names.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_161 {
    private final class_2960 id;
    private final String title;
    private final Map<String, class_175> criteria = new LinkedHashMap<>();

    public class_161(class_2960 id, String title, String... criteria) {
        this.id = id;
        this.title = title;
        for (String c : criteria) this.criteria.put(c, new class_175());
    }

    public class_2960 method_688() { return id; }
    public Map<String, class_175> method_682() { return criteria; }
    /**
     * Plain bracketed text here; Minecraft also styles it and adds a hover tooltip.
     */
    public class_2561 method_684() { return class_2561.method_43470("[" + title + "]"); }
}
