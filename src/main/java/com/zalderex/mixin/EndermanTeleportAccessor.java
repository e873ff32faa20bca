/*
 * Mixin invoker interface that exposes the target class's teleport(x, y, z) method and returns its
 * boolean result to callers.
 */
package com.zalderex.mixin;

import net.minecraft.class_1560;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_1560.class)
public interface EndermanTeleportAccessor {
    @Invoker("teleport")
    boolean timestop$teleport(double x, double y, double z);
}
