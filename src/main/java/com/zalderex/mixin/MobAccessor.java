/*
 * Mixin accessor interface that returns the target mob class's goalSelector and targetSelector
 * fields, so outside code can reach both selectors directly.
 */
package com.zalderex.mixin;

import net.minecraft.class_1308;
import net.minecraft.class_1355;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1308.class)
public interface MobAccessor {
    @Accessor("goalSelector")
    class_1355 timestop$getGoalSelector();

    @Accessor("targetSelector")
    class_1355 timestop$getTargetSelector();
}
