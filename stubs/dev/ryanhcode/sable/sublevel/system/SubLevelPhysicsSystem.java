// Stand-in for Sable's SubLevelPhysicsSystem: one level's physics, ticked at the end of every world
// tick: block-entity actors on the bodies, then the pipeline's substeps, each body's logical pose
// following its physical one.
package dev.ryanhcode.sable.sublevel.system;

import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.physics.config.PhysicsConfigData;
import dev.ryanhcode.sable.physics.impl.rapier.RapierPhysicsPipeline;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2586;

public class SubLevelPhysicsSystem {
    private static final double TICK_SECONDS = 0.05;

    private final ServerSubLevelContainer container;
    private final PhysicsConfigData config = new PhysicsConfigData();
    private final RapierPhysicsPipeline pipeline = new RapierPhysicsPipeline();
    private final Map<UUID, RigidBodyHandle> handles = new HashMap<>();

    public SubLevelPhysicsSystem(ServerSubLevelContainer container) {
        this.container = container;
    }

    public PhysicsConfigData getConfig() {
        return config;
    }

    public PhysicsPipeline getPipeline() {
        return pipeline;
    }

    /** Null when the body is not in this system. */
    public RigidBodyHandle getPhysicsHandle(ServerSubLevel body) {
        RigidBodyHandle handle = handles.get(body.getUniqueId());
        return handle != null && pipeline.contains(body) ? handle : null;
    }

    public void onSubLevelAdded(ServerSubLevel body) {
        pipeline.add(body);
        handles.put(body.getUniqueId(), new RigidBodyHandle(pipeline, body));
    }

    public void onSubLevelRemoved(SubLevel subLevel, SubLevelRemovalReason reason) {
        if (subLevel instanceof ServerSubLevel body && pipeline.contains(body)) {
            pipeline.remove(body);
            handles.remove(body.getUniqueId());
        }
    }

    public void tick() {
        for (ServerSubLevel body : container.getAllSubLevels()) {
            if (body.isRemoved()) continue;
            body.lastPose().set(body.logicalPose());
            for (PlotChunkHolder holder : List.copyOf(body.getPlot().getLoadedChunks())) {
                for (class_2586 blockEntity : List.copyOf(holder.getChunk().method_12214().values())) {
                    if (blockEntity instanceof BlockEntitySubLevelActor actor) {
                        actor.sable$tick(body);
                    }
                }
            }
        }
        tickPipelinePhysics(container);
    }

    public void tickPipelinePhysics(ServerSubLevelContainer container) {
        // The first read is the loop bound; the step length keeps the configured count.
        int substeps = config.substepsPerTick;
        double timeStep = TICK_SECONDS / config.substepsPerTick;
        for (int substep = 0; substep < substeps; substep++) {
            for (ServerSubLevel body : container.getAllSubLevels()) {
                if (body.isRemoved()) continue;
                RigidBodyHandle handle = getPhysicsHandle(body);
                body.prePhysicsTick(this, handle, timeStep);
                body.applyQueuedForces(this, handle, timeStep);
            }
            pipeline.physicsTick(timeStep);
            for (ServerSubLevel body : container.getAllSubLevels()) {
                if (!body.isRemoved()) updatePose(body);
            }
        }
        pipeline.processCollisionEffects();
    }

    public void updatePose(ServerSubLevel body) {
        pipeline.readPose(body, body.logicalPose());
    }
}
