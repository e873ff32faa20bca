/*
 * Slows a living entity's travel step by its prediction time rate. The HEAD hook saves the
 * velocity before travel. The TAIL hook blends from that saved value toward the post-travel
 * velocity by the rate. The saved field also acts as the flag linking the two hooks.
 */
package com.zalderex.mixin;

import com.zalderex.prediction.PredictionTime;

import net.minecraft.class_1309;
import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1309.class)
public abstract class PredictionLivingMotionMixin {
    /**
     * Null means no blending for this call. It is reset at every HEAD so a skipped or full-rate
     * tick never reuses an older value.
     */
    @Unique private class_243 timestop$predictionVelocity;
    @Unique private double timestop$predictionRate;

    @Inject(method = "travel", at = @At("HEAD"))
    private void timestop$beforeTravel(class_243 movement, CallbackInfo ci) {
        class_1309 entity = (class_1309) (Object) this;
        timestop$predictionVelocity = null;
        if (!PredictionTime.controlsLivingMotion(entity)) return;
        timestop$predictionRate = PredictionTime.rate(entity);
        // At a rate of 1 or more nothing is saved, so travel runs at normal speed.
        if (timestop$predictionRate < 1.0) timestop$predictionVelocity = entity.method_18798();
    }

    @Inject(method = "travel", at = @At("TAIL"))
    private void timestop$afterTravel(class_243 movement, CallbackInfo ci) {
        if (timestop$predictionVelocity == null) return;
        class_1309 entity = (class_1309) (Object) this;
        // Blend from the pre-travel velocity toward the new one by the time rate
        class_243 integrated = timestop$predictionVelocity.method_35590(entity.method_18798(),
                timestop$predictionRate);
        // When field_5976 is set, the horizontal parts are dropped and only the blended y is kept.
        // Example: rate 0.5, saved y -0.1 and new y -0.2 give -0.15.
        entity.method_18799(entity.field_5976
                ? new class_243(0.0, integrated.field_1351, 0.0) : integrated);
        timestop$predictionVelocity = null;
    }
}
