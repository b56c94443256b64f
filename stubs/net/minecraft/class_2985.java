// Stand-in of the host: Minecraft 1.20.1 PlayerAdvancementTracker / PlayerAdvancements (intermediary class_2985).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2985 {
    private final class_3222 owner;
    private final Map<class_161, class_167> progress = new HashMap<>();

    public class_2985(class_3222 owner) {
        this.owner = owner;
    }

    public class_167 method_12882(class_161 advancement) {
        return progress.computeIfAbsent(advancement, class_167::new);
    }

    // Completing the last criterion announces the advancement to everyone, as the game does.
    public boolean method_12878(class_161 advancement, String criterion) {
        class_167 p = method_12882(advancement);
        boolean wasDone = p.method_740();
        if (!p.obtain(criterion)) return false;
        // Always announces, in plain text; Minecraft first checks the display's announce flag and
        // the gamerule.
        if (!wasDone && p.method_740()) {
            owner.method_5682().method_3760().method_43514(class_2561.method_43470(owner.method_5477().getString() + " has made the advancement ")
                .method_10852(advancement.method_684().method_27661().method_27692(class_124.field_1060)), false);
        }
        return true;
    }
}
