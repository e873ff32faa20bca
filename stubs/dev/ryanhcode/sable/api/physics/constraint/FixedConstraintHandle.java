// Stand-in for Sable's FixedConstraintHandle: a joint that locks every axis.
package dev.ryanhcode.sable.api.physics.constraint;

public interface FixedConstraintHandle extends PhysicsConstraintHandle {
}
