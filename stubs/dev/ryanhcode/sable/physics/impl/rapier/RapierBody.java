// Stand-in for the per-body state Sable's native Rapier scene keeps: physical pose, velocities and
// inverse mass of one sub-level.
package dev.ryanhcode.sable.physics.impl.rapier;

import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import org.joml.Quaterniond;
import org.joml.Vector3d;

final class RapierBody {
    final int id;
    final ServerSubLevel subLevel;
    /** World position of the body's rotation point. */
    final Vector3d position = new Vector3d();
    final Quaterniond orientation = new Quaterniond();
    final Vector3d linearVelocity = new Vector3d();
    final Vector3d angularVelocity = new Vector3d();
    double inverseMass;
    double inverseInertia;
    /** Held in place by a joint to the world this step. */
    boolean pinned;

    RapierBody(int id, ServerSubLevel subLevel) {
        this.id = id;
        this.subLevel = subLevel;
        position.set(subLevel.logicalPose().position());
        orientation.set(subLevel.logicalPose().orientation());
        readMass();
    }

    void readMass() {
        MassData mass = subLevel.getMassTracker();
        inverseMass = mass.getMass() > 0.0 ? 1.0 / mass.getMass() : 0.0;
        inverseInertia = mass.getInertia() > 0.0 ? 1.0 / mass.getInertia() : 0.0;
    }

    /** Plot space to world space with the physical pose. */
    Vector3d toWorld(Vector3d local) {
        local.sub(subLevel.logicalPose().rotationPoint());
        orientation.transform(local);
        return local.add(position);
    }

    /** World space to plot space, relative to the rotation point. */
    Vector3d toLocalOffset(Vector3d world) {
        world.sub(position);
        orientation.transformInverse(world);
        return world;
    }
}
