package com.zalderex.mixin;

import com.zalderex.combat.ProjectileCombatHelper;
import com.zalderex.prediction.PredictionServer;
import com.zalderex.prediction.PredictionTickClock;
import com.zalderex.prediction.PredictionTime;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1668;
import net.minecraft.class_1673;
import net.minecraft.class_1676;
import net.minecraft.class_1682;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs each entity's tick at the rate where it stands, as the prediction forecast models it: the
 * rate adds up as credit that turns into whole ticks, at most 50 in one game tick, and the leftover
 * credit is the entity's phase.
 */
@Mixin(class_3218.class)
public abstract class EntityTimeRateMixin implements PredictionTickClock {
    /**
     * Leftover tick credit per entity; weak keys let a discarded entity drop out without any
     * cleanup.
     */
    @Unique private final Map<class_1297, Double> timestop$credit = new WeakHashMap<>();
    /** Set while the extra ticks run, so they are not counted again. */
    @Unique private boolean timestop$ticking;

    @Inject(method = "tickNonPassenger", at = @At("HEAD"), cancellable = true)
    private void timestop$tickAtRate(class_1297 entity, CallbackInfo ci) {
        // Players move on their own clients, so their rate is never looked up.
        if (timestop$ticking || entity instanceof class_1657) return;
        double rate = PredictionServer.worldRate(entity);
        // Slowed living motion and projectiles in flight are scaled tick by tick by
        // PredictionLivingMotionMixin, PredictionMobAiMixin and ProjectileDecelerationMixin.
        if (rate == 1.0 || entity instanceof class_1309 && PredictionTime.rate(entity) < 1.0
                || rate > 0.0 && rate < 1.0 && (entity instanceof class_1665 || entity instanceof class_1682
                || entity instanceof class_1668 || entity instanceof class_1673)
                && ProjectileCombatHelper.isActiveInFlight((class_1676) entity)) {
            // Entities ticked normally keep no credit, so their phase reads as zero.
            timestop$credit.remove(entity);
            return;
        }
        // A rate of 0.25 gives one tick every fourth game tick, 5 five ticks in each.
        double credit = timestop$credit.getOrDefault(entity, 0.0) + Math.max(0.0, Math.min(50.0, rate));
        // The epsilon absorbs summing error: ten rates of 0.1 add up to 0.9999999999999999, which
        // would otherwise truncate to no tick.
        int ticks = Math.min(50, (int) (credit + 1.0E-7));
        timestop$credit.put(entity, credit - ticks);
        // The normal single tick is cancelled; the loop below replaces it, running zero or more
        // ticks.
        ci.cancel();
        timestop$ticking = true;
        try {
            // Stops early once the entity is removed, so a discarded entity gets no further ticks.
            for (int i = 0; i < ticks && !entity.method_31481(); i++) {
                ((class_3218) (Object) this).method_18762(entity);
            }
        } finally {
            // Reset in finally, or one throwing tick would let every later entity skip its rate.
            timestop$ticking = false;
        }
    }

    @Override
    public float timestop$predictionPhase(class_1297 entity) {
        // Below one for a tracked entity, or a hair under zero after the epsilon; zero for
        // entities not tracked.
        return timestop$credit.getOrDefault(entity, 0.0).floatValue();
    }
}
