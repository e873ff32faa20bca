/*
 * Exposes per-object gravity and drag values as doubles for prediction code.
 */
package com.zalderex.prediction;

public interface NativePredictionPhysics {
    double timestop$predictionGravity();

    double timestop$predictionDrag();
}
