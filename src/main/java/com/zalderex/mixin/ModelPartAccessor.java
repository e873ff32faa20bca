/*
 * Mixin accessor interface that returns the target class's children field, a map from names to
 * nested parts of the same type.
 */
package com.zalderex.mixin;

import java.util.Map;

import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_630.class)
public interface ModelPartAccessor {
    @Accessor("children")
    Map<String, class_630> timestop$children();
}
