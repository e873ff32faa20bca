package com.zalderex.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * The Rapier3D native call that drains a scene's pending collision events, used by
 * {@link SableRapierPipelineMixin}.
 */
@Pseudo
@Mixin(targets = "dev.ryanhcode.sable.physics.impl.rapier.Rapier3D", remap = false)
public interface SableRapier3DAccessor {

    /**
     * {@code [bodyIdA, bodyIdB, impulseMagnitude,
     * normalAx, normalAy, normalAz, normalBx, normalBy, normalBz,
     * contactPointAx, contactPointAy, contactPointAz,
     * contactPointBx, contactPointBy, contactPointBz]*}
     */
    @Invoker(value = "clearCollisions", remap = false)
    static double[] timestop$clearCollisions(long scene) {
        // The body never runs: Mixin replaces it with the native call.
        throw new AssertionError();
    }
}
