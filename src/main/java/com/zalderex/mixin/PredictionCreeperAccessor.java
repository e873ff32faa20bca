/*
 * Mixin accessor interface that exposes three int fields of the target class, swell, maxSwell and
 * explosionRadius, as read-only getters.
 */
package com.zalderex.mixin;

import net.minecraft.class_1548;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1548.class)
public interface PredictionCreeperAccessor {
    @Accessor("swell")
    int timestop$swell();

    @Accessor("maxSwell")
    int timestop$maxSwell();

    @Accessor("explosionRadius")
    int timestop$explosionRadius();
}
