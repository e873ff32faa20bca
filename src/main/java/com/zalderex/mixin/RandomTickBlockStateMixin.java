/*
 * Lets PedestalWorldTime intercept each random tick of a block state before the original
 * randomTick body runs. When interceptRandomBlockTick returns true, the original is cancelled, and
 * that helper then decides whatever happens on the tick.
 */
package com.zalderex.mixin;

import com.zalderex.pedestal.PedestalWorldTime;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4970.class_4971.class)
public abstract class RandomTickBlockStateMixin {
    @Inject(method = "randomTick",
            at = @At("HEAD"), cancellable = true)
    private void timestop$scaleRandomTick(class_3218 level, class_2338 pos, class_5819 random,
                                          CallbackInfo ci) {
        if (PedestalWorldTime.interceptRandomBlockTick((class_2680) (Object) this, level, pos, random)) {
            ci.cancel();
        }
    }
}
