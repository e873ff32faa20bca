/*
 * After each tick, the rate reported by PersonalTime.extraRate for field_1724 counts above 1 as
 * fractional credit. Each whole unit of credit is taken off field_1771 and off the destroy delay
 * reached through MultiPlayerGameModeAccessor, with both clamped at zero.
 */
package com.zalderex.mixin;

import com.zalderex.core.PersonalTime;

import javax.annotation.Nullable;

import net.minecraft.class_310;
import net.minecraft.class_636;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Shortens the client's attack and block-destroy delays for a self-accelerated
 * player: the extra rate above 1 accumulates as credit, and each whole tick of
 * credit takes one more tick off both delays.
 */
@Mixin(class_310.class)
public abstract class SelfAccelerationClientMixin {

    @Shadow private int field_1771;
    @Shadow @Nullable public class_746 field_1724;
    @Shadow @Nullable public class_636 field_1761;

    @Unique private double timestop$delayCredit;

    @Inject(method = "tick", at = @At("TAIL"))
    private void timestop$selfAcceleratedDelays(CallbackInfo ci) {
        // A null field_1724 counts as rate 1.0.
        double rate = field_1724 == null ? 1.0 : PersonalTime.extraRate(field_1724);
        if (rate <= 1.0) {
            // Credit resets so fractions from an earlier accelerated spell do not carry over.
            timestop$delayCredit = 0.0;
            return;
        }
        // At rate 1.4 credit goes 0.4, 0.8, 1.2, and the third tick gives extra 1 with 0.2 kept.
        // At rate 2.5 the first tick gives 1 with 0.5 kept, and the next gives 2.
        timestop$delayCredit += rate - 1.0;
        int extra = (int) timestop$delayCredit;
        timestop$delayCredit -= extra;
        if (extra <= 0) return;
        field_1771 = Math.max(0, field_1771 - extra);
        if (field_1761 != null) {
            MultiPlayerGameModeAccessor access = (MultiPlayerGameModeAccessor) field_1761;
            access.timestop$setDestroyDelay(Math.max(0, access.timestop$getDestroyDelay() - extra));
        }
    }
}
