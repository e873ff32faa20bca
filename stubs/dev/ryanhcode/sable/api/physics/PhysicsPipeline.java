// Stand-in for Sable's PhysicsPipeline: the simulation that owns bodies' physical poses,
// velocities and joints.
package dev.ryanhcode.sable.api.physics;

import dev.ryanhcode.sable.api.physics.constraint.PhysicsConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.constraint.PhysicsConstraintHandle;

import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public interface PhysicsPipeline {
    void teleport(PhysicsPipelineBody body, Vector3dc position, Quaterniondc orientation);

    void resetVelocity(PhysicsPipelineBody body);

    Vector3d getLinearVelocity(PhysicsPipelineBody body, Vector3d dest);

    Vector3d getAngularVelocity(PhysicsPipelineBody body, Vector3d dest);

    void addLinearAndAngularVelocity(PhysicsPipelineBody body, Vector3dc linear, Vector3dc angular);

    void applyLinearAndAngularImpulse(PhysicsPipelineBody body, Vector3dc impulse, Vector3dc angularImpulse, boolean autoWake);

    /** An impulse at a point in plot space. */
    void applyImpulse(PhysicsPipelineBody body, Vector3dc position, Vector3dc impulse);

    /** Re-reads the body's mass data. */
    void onStatsChanged(PhysicsPipelineBody body);

    /** b may be null: the joint then ties a to the world. */
    <T extends PhysicsConstraintHandle> T addConstraint(PhysicsPipelineBody a, PhysicsPipelineBody b,
            PhysicsConstraintConfiguration<T> config);
}
