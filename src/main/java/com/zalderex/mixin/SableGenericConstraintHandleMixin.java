/*
 * Records the two frames, the axis limits and the locked axes set on generic constraint handles.
 * They go into the SableConstraintState that SableConstraintHandleMixin attaches. Each hook runs
 * after its setter returns and overwrites the matching field or map entry, so the state reflects
 * the latest completed call. Reaching the state depends on the generic handle also carrying the
 * Tracked interface.
 */
package com.zalderex.mixin;

import com.zalderex.compat.sable.SableConstraintState;

import dev.ryanhcode.sable.api.physics.constraint.ConstraintJointAxis;

import java.util.Set;

import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "dev.ryanhcode.sable.physics.impl.rapier.constraint.generic.RapierGenericConstraintHandle",
        remap = false)
public abstract class SableGenericConstraintHandleMixin {
    @Unique private SableConstraintState timestop$state() {
        // Casting this to Tracked works only if the generic handle also receives
        // SableConstraintHandleMixin; otherwise the cast throws ClassCastException.
        return ((SableConstraintState.Tracked) this).timestop$constraintState();
    }

    @Inject(
            method = "setFrame1",
            at = @At("RETURN"),
            remap = false)
    private void timestop$first(Vector3dc position, Quaterniondc orientation,
            CallbackInfo ci) {
        // The vector and quaternion are copied, so later changes to the caller's objects do not
        // alter the recorded frame.
        timestop$state().first = new SableConstraintState.Frame(
                new Vector3d(position), new Quaterniond(orientation));
    }

    @Inject(
            method = "setFrame2",
            at = @At("RETURN"),
            remap = false)
    private void timestop$second(Vector3dc position, Quaterniondc orientation,
            CallbackInfo ci) {
        timestop$state().second = new SableConstraintState.Frame(
                new Vector3d(position), new Quaterniond(orientation));
    }

    @Inject(
            method = "setLimit",
            at = @At("RETURN"),
            remap = false)
    private void timestop$limit(ConstraintJointAxis axis, double lower,
            double upper, CallbackInfo ci) {
        // Keyed by axis, so a repeated axis replaces its earlier bounds.
        timestop$state().limits.put(axis, new SableConstraintState.Limit(
                lower, upper));
    }

    @Inject(
            method = "lockAxes",
            at = @At("RETURN"),
            remap = false)
    private void timestop$locks(ConstraintJointAxis[] axes, CallbackInfo ci) {
        // Set.of builds an immutable copy that replaces the previous set. It throws if axes
        // contains a null or the same axis twice.
        timestop$state().locks = Set.of(axes);
    }
}
