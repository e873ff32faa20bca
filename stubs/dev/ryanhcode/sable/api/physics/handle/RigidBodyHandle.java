// Stand-in for Sable's RigidBodyHandle: one sub-level's body in its world's physics pipeline.
package dev.ryanhcode.sable.api.physics.handle;

import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class RigidBodyHandle {
    private final PhysicsPipeline pipeline;
    private final ServerSubLevel body;

    public RigidBodyHandle(PhysicsPipeline pipeline, ServerSubLevel body) {
        this.pipeline = pipeline;
        this.body = body;
    }

    /** Null when the body is removed. */
    public static RigidBodyHandle of(ServerSubLevel body) {
        if (body == null || body.isRemoved()) return null;
        ServerSubLevelContainer container = SubLevelContainer.getContainer(body.getLevel());
        return container == null ? null : container.physicsSystem().getPhysicsHandle(body);
    }

    public boolean isValid() {
        return !body.isRemoved();
    }

    /** World-space velocity of the center of mass, blocks per second. */
    public Vector3d getLinearVelocity(Vector3d dest) {
        return pipeline.getLinearVelocity(body, dest);
    }

    /** World-space angular velocity, radians per second. */
    public Vector3d getAngularVelocity(Vector3d dest) {
        return pipeline.getAngularVelocity(body, dest);
    }

    public void addLinearAndAngularVelocity(Vector3dc linear, Vector3dc angular) {
        pipeline.addLinearAndAngularVelocity(body, linear, angular);
    }

    public void applyLinearAndAngularImpulse(Vector3dc impulse, Vector3dc angularImpulse, boolean autoWake) {
        pipeline.applyLinearAndAngularImpulse(body, impulse, angularImpulse, autoWake);
    }
}
