/*
 * Throttles a mob's server AI by its prediction time rate. Each slowed tick adds the rate to a
 * per-mob accumulator. Full AI runs only when the total reaches one; on other ticks only the
 * controls tick.
 */
package com.zalderex.mixin;

import com.zalderex.prediction.PredictionTime;

import net.minecraft.class_1308;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1308.class)
public abstract class PredictionMobAiMixin {
    @Unique private double timestop$predictionAiTime;

    @Inject(method = "serverAiStep", at = @At("HEAD"), cancellable = true)
    private void timestop$predictionAiStep(CallbackInfo ci) {
        double rate = PredictionTime.rate((class_1308) (Object) this);
        if (rate >= 1.0) {
            // Normal speed drops any leftover credit, so a later slowdown starts from zero.
            timestop$predictionAiTime = 0.0;
            return;
        }

        // Run full AI only once enough slowed time has accumulated; otherwise just tick the controls
        timestop$predictionAiTime += rate;
        // Example: rate 0.25 gives 0.25, 0.5 and 0.75 (controls only), then 1.0, which runs full
        // AI and drops back to 0. A threshold just under 1 still counts sums like ten additions of
        // 0.1.
        if (timestop$predictionAiTime < 0.99999999) {
            class_1308 mob = (class_1308) (Object) this;
            mob.method_5942().method_6360();
            mob.method_5962().method_6240();
            mob.method_5988().method_6231();
            mob.method_5993().method_6234();
            ci.cancel();
        } else {
            timestop$predictionAiTime -= 1.0;
        }
    }
}
