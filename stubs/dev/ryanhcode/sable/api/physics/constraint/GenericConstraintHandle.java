// Stand-in for Sable's GenericConstraintHandle: a joint with settable frames, limits and locks.
package dev.ryanhcode.sable.api.physics.constraint;

import org.joml.Quaterniondc;
import org.joml.Vector3dc;

public interface GenericConstraintHandle extends PhysicsConstraintHandle {
    void setFrame1(Vector3dc position, Quaterniondc orientation);

    void setFrame2(Vector3dc position, Quaterniondc orientation);

    void setLimit(ConstraintJointAxis axis, double lower, double upper);

    void lockAxes(ConstraintJointAxis... axes);
}
