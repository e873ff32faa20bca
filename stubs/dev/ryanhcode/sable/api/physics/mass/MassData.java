// Stand-in for Sable's MassData: a body's mass, center of mass (plot space) and rotational inertia.
package dev.ryanhcode.sable.api.physics.mass;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class MassData {
    private final double mass;
    private final Vector3d centerOfMass;
    private final double inertia;

    /** centerOfMass is null for a body with no mass. */
    public MassData(double mass, Vector3dc centerOfMass, double inertia) {
        this.mass = mass;
        this.centerOfMass = centerOfMass == null ? null : new Vector3d(centerOfMass);
        this.inertia = inertia;
    }

    public double getMass() {
        return mass;
    }

    public Vector3dc getCenterOfMass() {
        return centerOfMass;
    }

    /** Moment of inertia about the center of mass, taken as the same about every axis. */
    public double getInertia() {
        return inertia;
    }
}
