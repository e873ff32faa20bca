// Stand-in for Sable's ServerSubLevel: a server-side body, its plot, mass data and the per-tick
// hooks its physics system calls; only the members this mod and the stand-ins call.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.api.physics.PhysicsPipelineBody;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;
import dev.ryanhcode.sable.sublevel.plot.ServerLevelPlot;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.UUID;

import net.minecraft.class_238;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_3218;

import org.joml.Vector3d;

public class ServerSubLevel extends SubLevel implements PhysicsPipelineBody {
    /** Measured from the pose change of the last tick, per second. */
    public final Vector3d latestLinearVelocity = new Vector3d();
    public final Vector3d latestAngularVelocity = new Vector3d();

    private final class_3218 level;
    private final ServerLevelPlot plot;
    private MassData massData = new MassData(0.0, null, 0.0);
    private class_238 localBounds;
    private boolean statsChanged;

    public ServerSubLevel(class_3218 level, UUID uniqueId, ServerLevelPlot plot, Pose3d pose) {
        super(uniqueId, pose);
        this.level = level;
        this.plot = plot;
    }

    @Override
    public class_3218 getLevel() {
        return level;
    }

    @Override
    public ServerLevelPlot getPlot() {
        return plot;
    }

    /** Mass data of this body's own blocks. */
    public MassData getSelfMassTracker() {
        return massData;
    }

    /** Mass data the physics uses; no other body is merged into it here. */
    @Override
    public MassData getMassTracker() {
        return massData;
    }

    /** Plot-space box around the body's blocks, null when it has none. */
    public class_238 getLocalBounds() {
        return localBounds;
    }

    /**
     * Recomputes mass, center of mass and bounds from the plot's blocks, each non-air block
     * weighing blockMass at its center. The rotation point becomes the center of mass; the pose's
     * position is left as it is.
     */
    public void updateMergedMassData(float blockMass) {
        double mass = 0.0;
        Vector3d weighted = new Vector3d();
        double sumSquares = 0.0;
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, minZ = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
        for (PlotChunkHolder holder : plot.getLoadedChunks()) {
            class_2818 chunk = holder.getChunk();
            int startX = holder.method_60473().method_8326();
            int startZ = holder.method_60473().method_8328();
            for (int index = 0; index < chunk.method_32890(); index++) {
                class_2826 section = chunk.method_38259(index);
                if (section.method_38292()) continue;
                int startY = chunk.method_31604(index) << 4;
                for (int x = 0; x < 16; x++) {
                    for (int y = 0; y < 16; y++) {
                        for (int z = 0; z < 16; z++) {
                            if (section.method_12254(x, y, z).method_26215()) continue;
                            double cx = startX + x + 0.5, cy = startY + y + 0.5, cz = startZ + z + 0.5;
                            mass += blockMass;
                            weighted.add(cx * blockMass, cy * blockMass, cz * blockMass);
                            sumSquares += blockMass * (cx * cx + cy * cy + cz * cz);
                            minX = Math.min(minX, cx - 0.5); minY = Math.min(minY, cy - 0.5); minZ = Math.min(minZ, cz - 0.5);
                            maxX = Math.max(maxX, cx + 0.5); maxY = Math.max(maxY, cy + 0.5); maxZ = Math.max(maxZ, cz + 0.5);
                        }
                    }
                }
            }
        }
        if (mass <= 0.0) {
            massData = new MassData(0.0, null, 0.0);
            localBounds = null;
        } else {
            Vector3d com = weighted.div(mass);
            // Sum of m|r|^2 about the center of mass, two thirds of it about one axis, plus each
            // unit cube's own 1/6 m.
            double inertia = (sumSquares - mass * com.lengthSquared()) * 2.0 / 3.0 + mass / 6.0;
            massData = new MassData(mass, com, inertia);
            localBounds = new class_238(minX, minY, minZ, maxX, maxY, maxZ);
            logicalPose().rotationPoint().set(com);
            lastPose().rotationPoint().set(com);
        }
        statsChanged = true;
    }

    /** Hands changed mass data to the pipeline before the substep. */
    public void prePhysicsTick(SubLevelPhysicsSystem system, RigidBodyHandle handle, double timeStep) {
        if (statsChanged) {
            statsChanged = false;
            system.getPipeline().onStatsChanged(this);
        }
    }

    /** Applies the impulses queued since the last substep; nothing in this mod queues one. */
    public void applyQueuedForces(SubLevelPhysicsSystem system, RigidBodyHandle handle, double timeStep) {
    }

    /** Marks this body as split off from another: it starts with that body's motion. */
    public void setSplitFrom(ServerSubLevel originalSubLevel, Pose3d originalPose) {
        latestLinearVelocity.set(originalSubLevel.latestLinearVelocity);
        latestAngularVelocity.set(originalSubLevel.latestAngularVelocity);
        RigidBodyHandle handle = RigidBodyHandle.of(this);
        if (handle != null) {
            handle.addLinearAndAngularVelocity(latestLinearVelocity, latestAngularVelocity);
        }
    }
}
