/*
 * Lets selected targets be skipped in an external bullet hit test. The check runs before
 * EntityUtil.getHitResult does any work. @Pseudo allows the mixin to target a class that may not
 * be present at runtime.
 */
package com.zalderex.neoforge.mixin;

import com.zalderex.combat.TaczProjectileCompat;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.tacz.guns.util.EntityUtil", remap = false)
public abstract class TaczEntityUtilMixin {
    @Inject(method = "getHitResult", at = @At("HEAD"), cancellable = true, remap = false)
    private static void timestop$skipPreviousVictim(Projectile bullet, Entity target, Vec3 start, Vec3 end,
                                                    CallbackInfoReturnable<Object> ci) {
        if (TaczProjectileCompat.skipRicochetTarget(bullet, target)) {
            // Setting null at HEAD cancels the original method, so no hit computation runs for
            // this bullet–target pair.
            ci.setReturnValue(null);
        }
    }
}
