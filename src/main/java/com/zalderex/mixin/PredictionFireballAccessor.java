package com.zalderex.mixin;

import net.minecraft.class_1674;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads a fireball's explosion power for predicting its blast.
 */
@Mixin(class_1674.class)
public interface PredictionFireballAccessor {
    @Accessor("explosionPower")
    int timestop$explosionPower();
}
