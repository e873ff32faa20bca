package com.zalderex.prediction;

import net.minecraft.class_1297;

/** Supplies an entity's prediction phase within the current tick. */
public interface PredictionTickClock {
    /**
     * The prefix keeps the name from clashing with other methods on the implementing class.
     */
    float timestop$predictionPhase(class_1297 entity);
}
