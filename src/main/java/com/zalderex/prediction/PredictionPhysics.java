/*
 * Captures a live entity as a PredictionMotion by classifying it into a kind and choosing gravity,
 * drag, water drag and acceleration for that kind. Type checks run in the order class_1309,
 * class_1541, NativePredictionPhysics, class_1665, class_1682, class_1668, so the first match
 * wins; anything else stays UNKNOWN with zero gravity and drag 1. Living entities then get step
 * height and jump boost, and mobs for which method_5987 is false get a route from their navigation
 * path. The effects profile is attached last.
 */
package com.zalderex.prediction;

import com.zalderex.core.TimeStopManager;
import com.zalderex.mixin.HurtingProjectilePhysicsAccessor;
import com.zalderex.platform.Services;

import java.util.ArrayList;

import net.minecraft.class_11;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1541;
import net.minecraft.class_1560;
import net.minecraft.class_1665;
import net.minecraft.class_1668;
import net.minecraft.class_1676;
import net.minecraft.class_1682;
import net.minecraft.class_1685;
import net.minecraft.class_243;

public final class PredictionPhysics {
    private PredictionPhysics() {}
    /**
     * When livingStep is given, a living entity's horizontal velocity is that step divided by its
     * time rate, floored at 0.001, so a step of 0.1 at rate 0.5 becomes 0.2. Vertical velocity
     * stays the entity's own.
     */
    public static PredictionMotion capture(class_1297 entity, class_243 livingStep, boolean free, float phase, double rate) {
        PredictionMotion.Kind kind = PredictionMotion.Kind.UNKNOWN;
        double gravity = 0; double drag = 1; double waterDrag = 1;
        class_243 acceleration = class_243.field_1353;
        class_243 velocity = entity.method_18798();
        // Owner is -1 for non-projectiles and for projectiles whose method_24921 is null.
        int owner = entity instanceof class_1676 projectile && projectile.method_24921() != null
                ? projectile.method_24921().method_5628() : -1;
        if (entity instanceof class_1309) {
            kind = entity instanceof class_1560 ? PredictionMotion.Kind.ENDERMAN : PredictionMotion.Kind.LIVING;
            gravity = entity.method_56989(); drag = 0.98;
            waterDrag = 0.8;
            if (livingStep != null) {
                double scale = PredictionTime.rate(entity);
                velocity = new class_243(livingStep.field_1352 / Math.max(0.001, scale), velocity.field_1351,
                        livingStep.field_1350 / Math.max(0.001, scale));
            }
            // A mob with its AI disabled has velocity and gravity zeroed, so it is predicted to
            // stay where it is.
            if (entity instanceof class_1308 mob && mob.method_5987()) { velocity = class_243.field_1353; gravity = 0; }
        } else if (entity instanceof class_1541) {
            kind = PredictionMotion.Kind.TNT;
            gravity = entity.method_56989(); drag = 0.98;
        } else if (entity instanceof NativePredictionPhysics native_) {
            kind = PredictionMotion.Kind.NATIVE;
            gravity = native_.timestop$predictionGravity();
            // The native drag becomes a retention factor of 1 minus drag, floored at 0, so a drag
            // of 0.02 becomes 0.98.
            drag = Math.max(0, 1 - native_.timestop$predictionDrag());
            waterDrag = 0.6;
        } else if (entity instanceof class_1665) {
            kind = PredictionMotion.Kind.ARROW;
            gravity = entity.method_56989(); drag = 0.99;
            // class_1685 arrows keep 0.99 in water; other arrows keep 0.6.
            waterDrag = entity instanceof class_1685 ? 0.99 : 0.6;
        } else if (entity instanceof class_1682 throwable) {
            kind = PredictionMotion.Kind.THROWABLE;
            gravity = throwable.method_56989(); drag = 0.99; waterDrag = 0.8;
        } else if (entity instanceof class_1668 hurting) {
            kind = PredictionMotion.Kind.FIREBALL;
            // Fireballs get acceleration along their current velocity after method_1029, scaled by
            // field_51893, and their gravity stays 0.
            acceleration = hurting.method_18798().method_1029().method_1021(hurting.field_51893);
            drag = ((HurtingProjectilePhysicsAccessor) hurting).timestop$inertia();
            waterDrag = 0.8;
        }
        // Applied after the kind-specific settings, so a suspended projectile has zero velocity
        // while a fireball keeps its computed acceleration.
        if (entity instanceof class_1676 projectile && TimeStopManager.isProjectileSuspended(projectile)) {
            velocity = class_243.field_1353;
        }
        PredictionMotion motion = new PredictionMotion(
                entity.method_5628(), owner, kind, entity.method_19538(), velocity, acceleration,
                gravity, drag, waterDrag, entity.method_17681(), entity.method_17682(),
                entity.method_24828(), entity.method_5740(), free, phase, rate);
        if (entity instanceof class_1309) {
            motion = motion.withStepHeight(Services.PLATFORM.getPredictionStepHeight(entity))
                    .withJumpBoost(((class_1309) entity).method_37416());
        }
        // Route nodes run from method_39 up to method_38, at most MAX_ROUTE of them. The route
        // stops at the first node whose method_1025 value from the entity position exceeds 2304
        // (48 squared).
        if (entity instanceof class_1308 mob && !mob.method_5987()) {
            class_11 path = mob.method_5942().method_6345();
            if (path != null && !path.method_46()) {
                ArrayList<class_243> route = new ArrayList<>();
                for (int i = path.method_39(); i < path.method_38()
                        && route.size() < PredictionMotion.MAX_ROUTE; i++) {
                    class_243 node = path.method_47(mob, i);
                    if (node.method_1025(entity.method_19538()) > 2304) break;
                    route.add(node);
                }
                // Route speed is the velocity's method_37267 value, zeroed below 0.005 and capped
                // at 2 so it stays within finite()'s limit of 10.
                double speed = velocity.method_37267();
                if (speed < 0.005) speed = 0;
                motion = motion.withRoute(route, Math.min(2, speed));
            }
        }
        // Effects are applied as a copy, so the step height, jump boost and route set above carry
        // over.
        return motion.withEffects(PredictionEffects.capture(entity));
    }
}
