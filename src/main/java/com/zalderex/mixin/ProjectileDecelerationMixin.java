/*
 * Slows in-flight projectiles inside deceleration fields over one tick. The HEAD hook first lets a
 * protecting caster's rune defense act. It then saves the full velocity and gravity and scales the
 * velocity by the field's movement scale, so the tick moves the projectile less. The TAIL hook
 * rebuilds the velocity the projectile should carry afterward. Projectiles are skipped at both
 * ends when they are no longer in flight or are flagged KineticPalmCaptured or InStasisOrbit in
 * persistent data.
 */
package com.zalderex.mixin;

import com.zalderex.combat.DecelerationFieldManager;
import com.zalderex.combat.ProjectileCombatHelper;
import com.zalderex.combat.RuneManager;
import com.zalderex.platform.EntityDataHelper;

import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1668;
import net.minecraft.class_1673;
import net.minecraft.class_1676;
import net.minecraft.class_1682;
import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin({class_1665.class, class_1682.class, class_1668.class, class_1673.class})
public abstract class ProjectileDecelerationMixin {
    // Non-null only between a HEAD that scaled the velocity and its matching TAIL. It is the
    // signal that TAIL must rebuild the velocity.
    @Unique private class_243 timestop$fullVelocity;
    @Unique private double timestop$stepRate;
    @Unique private double timestop$gravity;

    @Inject(method = "tick", at = @At("HEAD"))
    private void onHeadTick(CallbackInfo ci) {
        timestop$fullVelocity = null;

        class_1676 p = (class_1676)(Object)this;
        if (!ProjectileCombatHelper.isActiveInFlight(p)) return;
        if (EntityDataHelper.getPersistentData(p).method_10577("KineticPalmCaptured")
                || EntityDataHelper.getPersistentData(p).method_10577("InStasisOrbit")) return;

        class_1657 caster = DecelerationFieldManager.getProtectingPlayer(p);
        if (caster != null) {
            RuneManager.evaluateRuneDefense(p, caster);
        }
        // The rune defense may have stopped or captured the projectile
        if (!ProjectileCombatHelper.isActiveInFlight(p)
                || EntityDataHelper.getPersistentData(p).method_10577("KineticPalmCaptured")
                || EntityDataHelper.getPersistentData(p).method_10577("InStasisOrbit")) return;

        timestop$stepRate = DecelerationFieldManager.getMovementScale(p);
        // A scale of 1 or more means no slowing, so the field stays null and TAIL does nothing.
        if (timestop$stepRate >= 1.0) return;

        timestop$fullVelocity = p.method_18798();
        // Gravity is saved here so TAIL can add it back by the share the slowed tick left out.
        timestop$gravity = p.method_56989();
        p.method_18799(timestop$fullVelocity.method_1021(timestop$stepRate));
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void onTailTick(CallbackInfo ci) {
        if (timestop$fullVelocity == null) return;

        class_1676 p = (class_1676)(Object)this;
        class_243 full = timestop$fullVelocity;
        // Cleared before the checks so an early return cannot leave it set for the next tick.
        timestop$fullVelocity = null;
        if (!ProjectileCombatHelper.isActiveInFlight(p)
                || EntityDataHelper.getPersistentData(p).method_10577("KineticPalmCaptured")
                || EntityDataHelper.getPersistentData(p).method_10577("InStasisOrbit")) return;
        double rate = timestop$stepRate;

        if (p instanceof class_1668 accelerating) {
            HurtingProjectilePhysicsAccessor accessor = (HurtingProjectilePhysicsAccessor) accelerating;
            double inertia = accelerating.method_5799()
                    ? accessor.timestop$liquidInertia()
                    : accessor.timestop$inertia();
            class_243 acceleration = full.method_1029().method_1021(accelerating.field_51893);
            // The full velocity is multiplied by 1 + (inertia - 1) × rate, and the acceleration
            // term by inertia × rate. Example: inertia 0.95 and rate 0.5 give 0.975 × full plus
            // 0.475 × acceleration. At rate 0, full is returned unchanged.
            class_243 extrapolated = full.method_1021(1.0 + (inertia - 1.0) * rate)
                    .method_1019(acceleration.method_1021(inertia * rate));
            p.method_18799(extrapolated);
            return;
        }

        // Keep the tick's own velocity change, but scale gravity by the field rate
        class_243 applied = p.method_18798().method_1020(full.method_1021(rate));
        // applied is the change the tick made beyond the scaled start velocity. It is added to the
        // full velocity together with gravity × (1 - rate) on y. Example: rate 0.25 and gravity
        // 0.04 add 0.03.
        full = full.method_1019(applied).method_1031(0.0, timestop$gravity * (1.0 - rate), 0.0);
        p.method_18799(full);
    }
}
