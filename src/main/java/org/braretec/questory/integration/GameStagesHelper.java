/*
 * Keeps one process-wide helper that is set with setInstance and read with getInstance. Callers
 * use isAvailable before calling the abstract stage methods, because the instance may still be
 * null or may report that GameStages is not loaded.
 */
package org.braretec.questory.integration;

import java.util.Collection;

import net.minecraft.class_3222;

/**
 * Access to GameStages through the platform's implementation, installed with setInstance.
 */
public abstract class GameStagesHelper {
    private static GameStagesHelper instance;

    public static void setInstance(GameStagesHelper helper) {
        instance = helper;
    }

    public static GameStagesHelper getInstance() {
        return instance;
    }

    /**
     * Returns false both when no helper has been installed and when the installed one reports
     * GameStages missing, so callers need no null check of their own.
     */
    public static boolean isAvailable() {
        return instance != null && instance.isGameStagesLoaded();
    }

    public abstract boolean isGameStagesLoaded();

    public abstract boolean hasStage(class_3222 player, String stage);

    public abstract void addStage(class_3222 player, String stage);

    public abstract void removeStage(class_3222 player, String stage);

    public abstract Collection<String> getStages(class_3222 player);
}
