// Stand-in for Sable's RapierGenericConstraintHandle: a joint with two frames and locked axes; the
// pipeline welds the frames when all six axes are locked. Limits are accepted but not simulated.
package dev.ryanhcode.sable.physics.impl.rapier.constraint.generic;

import dev.ryanhcode.sable.api.physics.PhysicsPipelineBody;
import dev.ryanhcode.sable.api.physics.constraint.ConstraintJointAxis;
import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintHandle;
import dev.ryanhcode.sable.physics.impl.rapier.RapierPhysicsPipeline;
import dev.ryanhcode.sable.physics.impl.rapier.constraint.RapierConstraintHandle;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public class RapierGenericConstraintHandle extends RapierConstraintHandle implements GenericConstraintHandle {
    private final Vector3d position1 = new Vector3d();
    private final Quaterniond orientation1 = new Quaterniond();
    private final Vector3d position2 = new Vector3d();
    private final Quaterniond orientation2 = new Quaterniond();
    private final Set<ConstraintJointAxis> lockedAxes = EnumSet.noneOf(ConstraintJointAxis.class);

    public RapierGenericConstraintHandle(RapierPhysicsPipeline pipeline, PhysicsPipelineBody bodyA,
            PhysicsPipelineBody bodyB, GenericConstraintConfiguration configuration) {
        super(pipeline, bodyA, bodyB, configuration);
        position1.set(configuration.pos1());
        orientation1.set(configuration.orientation1());
        position2.set(configuration.pos2());
        orientation2.set(configuration.orientation2());
        lockedAxes.addAll(configuration.lockedAxes());
    }

    public Vector3dc getPosition1() {
        return position1;
    }

    public Quaterniondc getOrientation1() {
        return orientation1;
    }

    public Vector3dc getPosition2() {
        return position2;
    }

    public Quaterniondc getOrientation2() {
        return orientation2;
    }

    public boolean isFullyLocked() {
        return lockedAxes.size() == ConstraintJointAxis.values().length;
    }

    @Override
    public void setFrame1(Vector3dc position, Quaterniondc orientation) {
        position1.set(position);
        orientation1.set(orientation);
    }

    @Override
    public void setFrame2(Vector3dc position, Quaterniondc orientation) {
        position2.set(position);
        orientation2.set(orientation);
    }

    @Override
    public void setLimit(ConstraintJointAxis axis, double lower, double upper) {
        // Limits are not simulated here.
    }

    @Override
    public void lockAxes(ConstraintJointAxis... axes) {
        lockedAxes.clear();
        lockedAxes.addAll(Arrays.asList(axes));
    }
}
