// Stand-in for Sable's RotaryConstraintConfiguration: a hinge about normal1 / normal2.
package dev.ryanhcode.sable.api.physics.constraint;

import org.joml.Vector3dc;

public record RotaryConstraintConfiguration(Vector3dc pos1, Vector3dc pos2, Vector3dc normal1, Vector3dc normal2)
        implements PhysicsConstraintConfiguration<PhysicsConstraintHandle> {
}
