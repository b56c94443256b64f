/*
 * Logs which team provider TeamManager reports as active; the initialized flag makes every init
 * call after the first do nothing.
 */
package org.braretec.questory.integration;

import org.braretec.questory.team.TeamManager;

/**
 * Started once the FTB Teams provider is registered.
 */
public class FTBTeamsIntegration {
    private static boolean initialized = false;

    public static void init() {
        if (initialized) return;
        initialized = true;
        var active = TeamManager.getInstance().getActiveProvider();
        System.out.println("[Questory] FTB Teams integration initialized (active team provider: "
            + (active != null ? active.getProviderId() : "none") + ")");
    }
}
