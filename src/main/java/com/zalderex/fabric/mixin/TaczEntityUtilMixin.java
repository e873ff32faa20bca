/*
 * Hooks the gun mod's static getHitResult to stop bullets from hitting a target that
 * TaczProjectileCompat marks as the previous ricochet victim. @Pseudo lets the mixin be declared
 * against a class that may not exist at build time, and remap = false keeps the mod's own names.
 */
package com.zalderex.fabric.mixin;

import com.zalderex.combat.TaczProjectileCompat;

import net.minecraft.class_1297;
import net.minecraft.class_1676;
import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.tacz.guns.util.EntityUtil", remap = false)
public abstract class TaczEntityUtilMixin {
    @Inject(method = "getHitResult", at = @At("HEAD"), cancellable = true, remap = false)
    private static void timestop$skipPreviousVictim(class_1676 bullet, class_1297 target, class_243 start, class_243 end,
                                                   CallbackInfoReturnable<Object> ci) {
        // Setting null cancels the original method, so the rest of getHitResult never runs for
        // this bullet and target pair.
        if (TaczProjectileCompat.skipRicochetTarget(bullet, target)) {
            ci.setReturnValue(null);
        }
    }
}
