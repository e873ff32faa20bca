// Stand-in for Sable's PhysicsPipelineBody: anything a physics pipeline can simulate.
package dev.ryanhcode.sable.api.physics;

import dev.ryanhcode.sable.api.physics.mass.MassData;

public interface PhysicsPipelineBody {
    MassData getMassTracker();
}
