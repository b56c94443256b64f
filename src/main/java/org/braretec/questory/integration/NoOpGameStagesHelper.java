/*
 * Answers every stage query as if no stages exist and ignores every change, so calling code needs
 * no special case. With this helper installed, isAvailable returns false.
 */
package org.braretec.questory.integration;

import java.util.Collection;
import java.util.Collections;

import net.minecraft.class_3222;

/**
 * Used when GameStages cannot be reached: no stages, nothing changes.
 */
public class NoOpGameStagesHelper extends GameStagesHelper {
    @Override
    public boolean isGameStagesLoaded() { return false; }

    @Override
    public boolean hasStage(class_3222 player, String stage) { return false; }

    @Override
    public void addStage(class_3222 player, String stage) {}

    @Override
    public void removeStage(class_3222 player, String stage) {}

    @Override
    public Collection<String> getStages(class_3222 player) { return Collections.emptyList(); }
}
