// Stand-in for Sable's RapierPhysicsPipeline: a plain Java physics scene. Each step moves every
// body by its velocities (no gravity, no terrain), welds the frames of fixed joints and fully
// locked generic joints, and stops bodies whose block boxes meet, recording each contact for
// Rapier3D.clearCollisions.
package dev.ryanhcode.sable.physics.impl.rapier;

import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.api.physics.PhysicsPipelineBody;
import dev.ryanhcode.sable.api.physics.constraint.FixedConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.constraint.PhysicsConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.constraint.PhysicsConstraintHandle;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.physics.impl.rapier.constraint.RapierConstraintHandle;
import dev.ryanhcode.sable.physics.impl.rapier.constraint.fixed.RapierFixedConstraintHandle;
import dev.ryanhcode.sable.physics.impl.rapier.constraint.generic.RapierGenericConstraintHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_238;

import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public class RapierPhysicsPipeline implements PhysicsPipeline {
    private static final Quaterniondc IDENTITY = new Quaterniond();

    private final long sceneHandle = Rapier3D.createScene();
    /** Bodies by their id in the scene, the ids contact records carry. */
    private Int2ObjectMap<ServerSubLevel> activeSubLevels = new Int2ObjectOpenHashMap<>();
    private final Map<PhysicsPipelineBody, RapierBody> bodies = new LinkedHashMap<>();
    private final List<RapierConstraintHandle> constraints = new ArrayList<>();
    private int nextBodyId = 1;

    protected long getSceneHandle() {
        return sceneHandle;
    }

    public void add(ServerSubLevel subLevel) {
        if (bodies.containsKey(subLevel)) return;
        RapierBody body = new RapierBody(nextBodyId++, subLevel);
        bodies.put(subLevel, body);
        activeSubLevels.put(body.id, subLevel);
    }

    public void remove(ServerSubLevel subLevel) {
        RapierBody body = bodies.remove(subLevel);
        if (body != null) {
            activeSubLevels.remove(body.id);
            constraints.removeIf(constraint -> !constraint.isValid());
        }
    }

    public boolean contains(PhysicsPipelineBody body) {
        return bodies.containsKey(body);
    }

    /** Copies the body's physical pose into a logical pose. */
    public void readPose(ServerSubLevel subLevel, Pose3d dest) {
        RapierBody body = bodies.get(subLevel);
        if (body != null) {
            dest.position().set(body.position);
            dest.orientation().set(body.orientation);
        }
    }

    public void removeConstraint(RapierConstraintHandle handle) {
        constraints.remove(handle);
    }

    /** Advances every body by timeStep seconds. */
    public void physicsTick(double timeStep) {
        for (RapierBody body : bodies.values()) {
            body.pinned = false;
            body.position.fma(timeStep, body.linearVelocity);
            double angle = body.angularVelocity.length() * timeStep;
            if (angle > 0.0) {
                Vector3d axis = new Vector3d(body.angularVelocity).normalize();
                new Quaterniond().fromAxisAngleRad(axis, angle).mul(body.orientation, body.orientation).normalize();
            }
        }
        for (RapierConstraintHandle constraint : new ArrayList<>(constraints)) {
            weld(constraint);
        }
        collide(timeStep);
    }

    /** Drains the scene's contacts; their effects (sounds, particles) are not simulated. */
    public void processCollisionEffects() {
        Rapier3D.clearCollisions(getSceneHandle());
    }

    /**
     * Frames (p1, o1) on A and (p2, o2) on B meet: A's orientation times o1 equals B's times o2.
     * A missing body is the world; otherwise B follows A.
     */
    private void weld(RapierConstraintHandle constraint) {
        if (!constraint.isValid()) return;
        Vector3dc p1;
        Vector3dc p2;
        Quaterniondc o1;
        Quaterniondc o2;
        if (constraint.getConfiguration() instanceof FixedConstraintConfiguration fixed) {
            p1 = fixed.pos1();
            p2 = fixed.pos2();
            o1 = fixed.orientation();
            o2 = IDENTITY;
        } else if (constraint instanceof RapierGenericConstraintHandle generic && generic.isFullyLocked()) {
            p1 = generic.getPosition1();
            p2 = generic.getPosition2();
            o1 = generic.getOrientation1();
            o2 = generic.getOrientation2();
        } else {
            return;
        }
        RapierBody a = constraint.getBodyA() == null ? null : bodies.get(constraint.getBodyA());
        RapierBody b = constraint.getBodyB() == null ? null : bodies.get(constraint.getBodyB());
        if (b == null && a != null) {
            follow(a, p1, new Quaterniond(o2).mul(new Quaterniond(o1).conjugate()), new Vector3d(p2), null);
        } else if (b != null) {
            Quaterniond leader = a == null ? new Quaterniond() : new Quaterniond(a.orientation);
            Vector3d point = a == null ? new Vector3d(p1) : a.toWorld(new Vector3d(p1));
            follow(b, p2, leader.mul(o1).mul(new Quaterniond(o2).conjugate()), point, a);
        }
    }

    private static void follow(RapierBody follower, Vector3dc localPoint, Quaterniondc orientation,
            Vector3d worldPoint, RapierBody leader) {
        follower.orientation.set(orientation);
        Vector3d offset = new Vector3d(localPoint).sub(follower.subLevel.logicalPose().rotationPoint());
        follower.orientation.transform(offset);
        follower.position.set(worldPoint).sub(offset);
        if (leader == null) {
            follower.linearVelocity.zero();
            follower.angularVelocity.zero();
            follower.pinned = true;
        } else {
            follower.linearVelocity.set(leader.linearVelocity);
            follower.angularVelocity.set(leader.angularVelocity);
        }
    }

    /** Bodies whose world boxes overlap while closing lose their closing speed, as a plastic hit. */
    private void collide(double timeStep) {
        List<RapierBody> list = new ArrayList<>(bodies.values());
        for (int i = 0; i < list.size(); i++) {
            for (int j = i + 1; j < list.size(); j++) {
                RapierBody a = list.get(i);
                RapierBody b = list.get(j);
                if (a.subLevel.getLocalBounds() == null || b.subLevel.getLocalBounds() == null || !contactsEnabled(a, b)) {
                    continue;
                }
                double[] boxA = worldBox(a);
                double[] boxB = worldBox(b);
                int axis = -1;
                double depth = Double.MAX_VALUE;
                for (int k = 0; k < 3; k++) {
                    double overlap = Math.min(boxA[k + 3], boxB[k + 3]) - Math.max(boxA[k], boxB[k]);
                    if (overlap <= 0.0) {
                        axis = -2;
                        break;
                    }
                    if (overlap < depth) {
                        depth = overlap;
                        axis = k;
                    }
                }
                if (axis < 0) continue;
                Vector3d normal = new Vector3d();
                double direction = (boxB[axis] + boxB[axis + 3]) - (boxA[axis] + boxA[axis + 3]);
                normal.setComponent(axis, direction < 0.0 ? -1.0 : 1.0);
                double inverseA = a.pinned ? 0.0 : a.inverseMass;
                double inverseB = b.pinned ? 0.0 : b.inverseMass;
                double closing = new Vector3d(b.linearVelocity).sub(a.linearVelocity).dot(normal);
                if (closing >= 0.0 || inverseA + inverseB == 0.0) continue;
                double impulse = -closing / (inverseA + inverseB);
                a.linearVelocity.fma(-impulse * inverseA, normal);
                b.linearVelocity.fma(impulse * inverseB, normal);
                Vector3d point = new Vector3d(
                    (Math.max(boxA[0], boxB[0]) + Math.min(boxA[3], boxB[3])) / 2.0,
                    (Math.max(boxA[1], boxB[1]) + Math.min(boxA[4], boxB[4])) / 2.0,
                    (Math.max(boxA[2], boxB[2]) + Math.min(boxA[5], boxB[5])) / 2.0);
                Vector3d pointA = a.toLocalOffset(new Vector3d(point));
                Vector3d pointB = b.toLocalOffset(new Vector3d(point));
                Rapier3D.addCollision(sceneHandle, new double[] {
                    a.id, b.id, impulse / timeStep,
                    normal.x, normal.y, normal.z, -normal.x, -normal.y, -normal.z,
                    pointA.x, pointA.y, pointA.z, pointB.x, pointB.y, pointB.z
                });
            }
        }
    }

    private boolean contactsEnabled(RapierBody a, RapierBody b) {
        for (RapierConstraintHandle constraint : constraints) {
            boolean pair = (constraint.getBodyA() == a.subLevel && constraint.getBodyB() == b.subLevel)
                || (constraint.getBodyA() == b.subLevel && constraint.getBodyB() == a.subLevel);
            if (pair && constraint.isValid() && !constraint.areContactsEnabled()) return false;
        }
        return true;
    }

    /** The world-space box around a body's blocks: minX, minY, minZ, maxX, maxY, maxZ. */
    private static double[] worldBox(RapierBody body) {
        class_238 local = body.subLevel.getLocalBounds();
        double[] box = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        for (int corner = 0; corner < 8; corner++) {
            Vector3d point = body.toWorld(new Vector3d(
                (corner & 1) == 0 ? local.field_1323 : local.field_1320,
                (corner & 2) == 0 ? local.field_1322 : local.field_1325,
                (corner & 4) == 0 ? local.field_1321 : local.field_1324));
            for (int k = 0; k < 3; k++) {
                box[k] = Math.min(box[k], point.get(k));
                box[k + 3] = Math.max(box[k + 3], point.get(k));
            }
        }
        return box;
    }

    @Override
    public void teleport(PhysicsPipelineBody body, Vector3dc position, Quaterniondc orientation) {
        RapierBody state = bodies.get(body);
        if (state != null) {
            state.position.set(position);
            state.orientation.set(orientation);
        }
    }

    @Override
    public void resetVelocity(PhysicsPipelineBody body) {
        RapierBody state = bodies.get(body);
        if (state != null) {
            state.linearVelocity.zero();
            state.angularVelocity.zero();
        }
    }

    @Override
    public Vector3d getLinearVelocity(PhysicsPipelineBody body, Vector3d dest) {
        RapierBody state = bodies.get(body);
        return state == null ? dest.zero() : dest.set(state.linearVelocity);
    }

    @Override
    public Vector3d getAngularVelocity(PhysicsPipelineBody body, Vector3d dest) {
        RapierBody state = bodies.get(body);
        return state == null ? dest.zero() : dest.set(state.angularVelocity);
    }

    @Override
    public void addLinearAndAngularVelocity(PhysicsPipelineBody body, Vector3dc linear, Vector3dc angular) {
        RapierBody state = bodies.get(body);
        if (state != null) {
            state.linearVelocity.add(linear);
            state.angularVelocity.add(angular);
        }
    }

    @Override
    public void applyLinearAndAngularImpulse(PhysicsPipelineBody body, Vector3dc impulse, Vector3dc angularImpulse,
            boolean autoWake) {
        RapierBody state = bodies.get(body);
        if (state != null) {
            state.linearVelocity.fma(state.inverseMass, impulse);
            state.angularVelocity.fma(state.inverseInertia, angularImpulse);
        }
    }

    @Override
    public void applyImpulse(PhysicsPipelineBody body, Vector3dc position, Vector3dc impulse) {
        RapierBody state = bodies.get(body);
        if (state == null || body.getMassTracker().getCenterOfMass() == null) return;
        Vector3d lever = new Vector3d(position).sub(body.getMassTracker().getCenterOfMass());
        state.orientation.transform(lever);
        state.linearVelocity.fma(state.inverseMass, impulse);
        state.angularVelocity.fma(state.inverseInertia, lever.cross(impulse));
    }

    @Override
    public void onStatsChanged(PhysicsPipelineBody body) {
        RapierBody state = bodies.get(body);
        if (state != null) state.readMass();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends PhysicsConstraintHandle> T addConstraint(PhysicsPipelineBody a, PhysicsPipelineBody b,
            PhysicsConstraintConfiguration<T> config) {
        if ((a == null && b == null) || (a != null && !contains(a)) || (b != null && !contains(b))) return null;
        Object kind = config;
        RapierConstraintHandle handle;
        if (kind instanceof FixedConstraintConfiguration fixed) {
            handle = new RapierFixedConstraintHandle(this, a, b, fixed);
        } else if (kind instanceof GenericConstraintConfiguration generic) {
            handle = new RapierGenericConstraintHandle(this, a, b, generic);
        } else {
            handle = new RapierConstraintHandle(this, a, b, config);
        }
        constraints.add(handle);
        return (T) handle;
    }
}
