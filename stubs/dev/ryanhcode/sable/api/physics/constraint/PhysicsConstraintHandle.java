// Stand-in for Sable's PhysicsConstraintHandle: a live joint in a physics pipeline.
package dev.ryanhcode.sable.api.physics.constraint;

public interface PhysicsConstraintHandle {
    boolean isValid();

    void remove();

    void setMotor(ConstraintJointAxis axis, double target, double stiffness, double damping, boolean limited, double maxForce);

    void setContactsEnabled(boolean enabled);
}
