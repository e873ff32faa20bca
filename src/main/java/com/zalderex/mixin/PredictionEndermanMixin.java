/*
 * Routes teleport(DDD) through PredictionTeleports. For watched mobs, the random teleport made
 * inside it is not performed but reserved, and the call still reports success when a reservation
 * was made. The HEAD hook clears the shared flag and returns early when a reservation is already
 * pending. The redirect sets the flag, and the RETURN hook turns it into a true result.
 */
package com.zalderex.mixin;

import com.zalderex.prediction.PredictionTeleports;

import net.minecraft.class_1560;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1560.class)
public abstract class PredictionEndermanMixin {
    /**
     * Set only by the redirect. It is cleared at the start of each call so a stale value cannot
     * leak into a later teleport.
     */
    @Unique private boolean timestop$queuedTeleport;

    @Inject(method = "teleport(DDD)Z", at = @At("HEAD"), cancellable = true)
    private void timestop$existingReservation(double x, double y, double z,
                                              CallbackInfoReturnable<Boolean> ci) {
        timestop$queuedTeleport = false;
        // Setting a return value at HEAD skips the whole body, so the RETURN hook does not run on
        // this path.
        if (PredictionTeleports.pending((class_1560) (Object) this)) ci.setReturnValue(true);
    }

    @Redirect(method = "teleport(DDD)Z",
              at = @At(value = "INVOKE",
                       target = "Lnet/minecraft/world/entity/monster/EnderMan;randomTeleport(DDDZ)Z"))
    private boolean timestop$teleportTell(class_1560 mob, double x, double y, double z, boolean particles) {
        if (!PredictionTeleports.watched(mob)) return mob.method_6082(x, y, z, particles);
        timestop$queuedTeleport = PredictionTeleports.reserve(mob, x, y, z);
        // Returning false makes the surrounding teleport logic see a failed attempt, and the
        // RETURN hook then overrides that result.
        return false;
    }

    @Inject(method = "teleport(DDD)Z", at = @At("RETURN"), cancellable = true)
    private void timestop$reservedResult(double x, double y, double z,
                                         CallbackInfoReturnable<Boolean> ci) {
        if (timestop$queuedTeleport) ci.setReturnValue(true);
    }
}
