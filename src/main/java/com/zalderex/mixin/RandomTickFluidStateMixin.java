/*
 * Cancels a fluid state's random tick when PedestalWorldTime.suppressRandomFluidTick says so for
 * that position.
 */
package com.zalderex.mixin;

import com.zalderex.pedestal.PedestalWorldTime;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3610;
import net.minecraft.class_5819;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3610.class)
public abstract class RandomTickFluidStateMixin {
    @Inject(method = "randomTick",
            at = @At("HEAD"), cancellable = true)
    private void timestop$suppressRandomTick(class_1937 level, class_2338 pos,
                                             class_5819 random, CallbackInfo ci) {
        // The helper needs a server level, so calls made with any other level type always fall
        // through to the original tick.
        if (level instanceof class_3218 serverLevel
                && PedestalWorldTime.suppressRandomFluidTick(serverLevel, pos)) {
            ci.cancel();
        }
    }
}
