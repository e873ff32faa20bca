// Stand-in for Sable's PhysicsConstraintConfiguration: the kinds of joint a pipeline can create,
// typed by the handle each one gives.
package dev.ryanhcode.sable.api.physics.constraint;

public sealed interface PhysicsConstraintConfiguration<T extends PhysicsConstraintHandle>
        permits FixedConstraintConfiguration, FreeConstraintConfiguration,
        RotaryConstraintConfiguration, GenericConstraintConfiguration {
}
