// Stand-in for Sable's FixedConstraintConfiguration: pos1 on body A (plot space) is held at pos2 on
// body B (world space when B is absent), with A's orientation held at B's times the conjugate of
// orientation.
package dev.ryanhcode.sable.api.physics.constraint;

import org.joml.Quaterniondc;
import org.joml.Vector3dc;

public record FixedConstraintConfiguration(Vector3dc pos1, Vector3dc pos2, Quaterniondc orientation)
        implements PhysicsConstraintConfiguration<FixedConstraintHandle> {
}
