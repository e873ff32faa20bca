/*
 * Mixin invoker interface that lets other code call the target model class's headParts method and
 * get back its iterable of parts.
 */
package com.zalderex.mixin;

import net.minecraft.class_4592;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_4592.class)
public interface AgeableListModelAccessor {
    @Invoker("headParts")
    Iterable<class_630> timestop$headParts();
}
