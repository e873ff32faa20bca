package com.zalderex.mixin;

import net.minecraft.class_1668;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Mixin invoker interface that returns the target projectile class's getInertia and
 * getLiquidInertia values, which ProjectileDecelerationMixin reads during its velocity rebuild.
 */
@Mixin(class_1668.class)
public interface HurtingProjectilePhysicsAccessor {
    @Invoker("getInertia")
    float timestop$inertia();

    @Invoker("getLiquidInertia")
    float timestop$liquidInertia();
}
