// Stand-in for Sable's PhysicsConfigData: the physics settings the system reads each tick.
package dev.ryanhcode.sable.physics.config;

public class PhysicsConfigData {
    /** Solver substeps in one 20 Hz server tick. */
    public int substepsPerTick = 4;
}
