/*
 * Attaches a SableConstraintState to each targeted constraint handle and exposes it through
 * SableConstraintState.Tracked. The state records the motor settings per axis and the contacts
 * flag. Each hook injects at RETURN, so a setter that throws leaves no record.
 * SableGenericConstraintHandleMixin writes frames, limits and locks into the same state object.
 */
package com.zalderex.mixin;

import com.zalderex.compat.sable.SableConstraintState;

import dev.ryanhcode.sable.api.physics.constraint.ConstraintJointAxis;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "dev.ryanhcode.sable.physics.impl.rapier.constraint.RapierConstraintHandle",
        remap = false)
public abstract class SableConstraintHandleMixin
        implements SableConstraintState.Tracked {
    /**
     * One state object per handle, created with it and never replaced. Other code reaches it only
     * through the Tracked interface method.
     */
    @Unique private final SableConstraintState timestop$state =
            new SableConstraintState();

    @Override public SableConstraintState timestop$constraintState() {
        return timestop$state;
    }

    @Inject(
            method = "setMotor",
            at = @At("RETURN"),
            remap = false)
    private void timestop$motor(ConstraintJointAxis axis, double target,
            double stiffness, double damping, boolean limited,
            double maxForce, CallbackInfo ci) {
        // Keyed by axis, so a later setMotor call for the same axis overwrites the earlier entry.
        timestop$state.motors.put(axis, new SableConstraintState.Motor(
                target, stiffness, damping, limited, maxForce));
    }

    @Inject(
            method = "setContactsEnabled",
            at = @At("RETURN"),
            remap = false)
    private void timestop$contacts(boolean enabled, CallbackInfo ci) {
        // Holds the last value passed to setContactsEnabled that returned normally.
        timestop$state.contacts = enabled;
    }
}
