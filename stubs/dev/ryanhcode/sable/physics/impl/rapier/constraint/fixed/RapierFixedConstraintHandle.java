// Stand-in for Sable's Rapier fixed joint handle: the pipeline welds the two frames together.
package dev.ryanhcode.sable.physics.impl.rapier.constraint.fixed;

import dev.ryanhcode.sable.api.physics.PhysicsPipelineBody;
import dev.ryanhcode.sable.api.physics.constraint.FixedConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.constraint.FixedConstraintHandle;
import dev.ryanhcode.sable.physics.impl.rapier.RapierPhysicsPipeline;
import dev.ryanhcode.sable.physics.impl.rapier.constraint.RapierConstraintHandle;

public class RapierFixedConstraintHandle extends RapierConstraintHandle implements FixedConstraintHandle {
    public RapierFixedConstraintHandle(RapierPhysicsPipeline pipeline, PhysicsPipelineBody bodyA,
            PhysicsPipelineBody bodyB, FixedConstraintConfiguration configuration) {
        super(pipeline, bodyA, bodyB, configuration);
    }
}
