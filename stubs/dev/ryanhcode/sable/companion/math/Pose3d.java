// Stand-in for Sable's Pose3d: a body's pose (world position of its rotation point, orientation,
// and the rotation point in plot space); only the members this mod and the stand-ins call.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.class_243;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class Pose3d {
    private final Vector3d position = new Vector3d();
    private final Quaterniond orientation = new Quaterniond();
    private final Vector3d rotationPoint = new Vector3d();

    public Vector3d position() {
        return position;
    }

    public Quaterniond orientation() {
        return orientation;
    }

    public Vector3d rotationPoint() {
        return rotationPoint;
    }

    public Pose3d set(Pose3d other) {
        position.set(other.position);
        orientation.set(other.orientation);
        rotationPoint.set(other.rotationPoint);
        return this;
    }

    /** Plot space to world space: rotated about the rotation point, then moved to the position. */
    public Vector3d transformPosition(Vector3dc local, Vector3d dest) {
        dest.set(local).sub(rotationPoint);
        orientation.transform(dest);
        return dest.add(position);
    }

    public class_243 transformPosition(class_243 local) {
        Vector3d world = transformPosition(new Vector3d(local.field_1352, local.field_1351, local.field_1350), new Vector3d());
        return new class_243(world.x, world.y, world.z);
    }

    /** World space to plot space. */
    public Vector3d transformPositionInverse(Vector3dc world, Vector3d dest) {
        dest.set(world).sub(position);
        orientation.transformInverse(dest);
        return dest.add(rotationPoint);
    }
}
