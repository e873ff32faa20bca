/*
 * Intercepts an external gun mod's per-entity hit test so a bullet can ignore a chosen entity.
 * TaczProjectileCompat decides, and on a skip the original test never runs.
 */
package com.zalderex.mixin;

import com.zalderex.combat.TaczProjectileCompat;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Pseudo lets this load when the target class is absent, and remap false keeps its names unmapped.
 */
@Pseudo
@Mixin(targets = "com.tacz.guns.util.EntityUtil", remap = false)
public abstract class TaczEntityUtilMixin {
    // A null hit result makes the bullet pass through a target it should skip after a ricochet
    @Inject(method = "getHitResult", at = @At("HEAD"), cancellable = true, remap = false)
    private static void timestop$skipPreviousVictim(
            Projectile bullet,
            Entity target,
            Vec3 startVec,
            Vec3 endVec,
            CallbackInfoReturnable<Object> cir
    ) {
        if (TaczProjectileCompat.skipRicochetTarget(bullet, target)) {
            // Setting a return value on this cancellable head injection cancels the original
            // method, so no hit is computed.
            cir.setReturnValue(null);
        }
    }
}
