// Stand-in for Sable's RapierConstraintHandle: a joint between two bodies of a Rapier pipeline (or
// a body and the world). Motors are accepted but not simulated; disabled contacts stop the two
// bodies colliding.
package dev.ryanhcode.sable.physics.impl.rapier.constraint;

import dev.ryanhcode.sable.api.physics.PhysicsPipelineBody;
import dev.ryanhcode.sable.api.physics.constraint.ConstraintJointAxis;
import dev.ryanhcode.sable.api.physics.constraint.PhysicsConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.constraint.PhysicsConstraintHandle;
import dev.ryanhcode.sable.physics.impl.rapier.RapierPhysicsPipeline;

public class RapierConstraintHandle implements PhysicsConstraintHandle {
    protected final RapierPhysicsPipeline pipeline;
    private final PhysicsPipelineBody bodyA;
    private final PhysicsPipelineBody bodyB;
    private final PhysicsConstraintConfiguration<?> configuration;
    private boolean removed;
    private boolean contactsEnabled = true;

    public RapierConstraintHandle(RapierPhysicsPipeline pipeline, PhysicsPipelineBody bodyA,
            PhysicsPipelineBody bodyB, PhysicsConstraintConfiguration<?> configuration) {
        this.pipeline = pipeline;
        this.bodyA = bodyA;
        this.bodyB = bodyB;
        this.configuration = configuration;
    }

    public PhysicsPipelineBody getBodyA() {
        return bodyA;
    }

    public PhysicsPipelineBody getBodyB() {
        return bodyB;
    }

    public PhysicsConstraintConfiguration<?> getConfiguration() {
        return configuration;
    }

    public boolean areContactsEnabled() {
        return contactsEnabled;
    }

    @Override
    public boolean isValid() {
        return !removed && (bodyA == null || pipeline.contains(bodyA)) && (bodyB == null || pipeline.contains(bodyB));
    }

    @Override
    public void remove() {
        removed = true;
        pipeline.removeConstraint(this);
    }

    @Override
    public void setMotor(ConstraintJointAxis axis, double target, double stiffness, double damping,
            boolean limited, double maxForce) {
        // Motors are not simulated here.
    }

    @Override
    public void setContactsEnabled(boolean enabled) {
        contactsEnabled = enabled;
    }
}
