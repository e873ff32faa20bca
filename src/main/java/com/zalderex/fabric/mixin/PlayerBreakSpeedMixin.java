/*
 * Adjusts the player's destroy speed after vanilla computes it. The value passes through
 * SelfAcceleration and then TachyonRuneHandler, each receiving the previous result, so their
 * effects stack in that order.
 */
package com.zalderex.fabric.mixin;

import com.zalderex.combat.TachyonRuneHandler;
import com.zalderex.core.SelfAcceleration;

import net.minecraft.class_1657;
import net.minecraft.class_2680;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public abstract class PlayerBreakSpeedMixin {
    @Inject(method = "getDestroySpeed", at = @At("RETURN"), cancellable = true)
    private void timestop$personalBreakSpeed(class_2680 state, CallbackInfoReturnable<Float> cir) {
        float speed = SelfAcceleration.modifyBreakSpeed((class_1657) (Object) this, cir.getReturnValueF());
        speed = TachyonRuneHandler.modifyBreakSpeed((class_1657) (Object) this, speed);
        // The return value is replaced only on an exact float difference, so an unchanged result
        // leaves vanilla's value in place.
        if (speed != cir.getReturnValueF()) {
            cir.setReturnValue(speed);
        }
    }
}
