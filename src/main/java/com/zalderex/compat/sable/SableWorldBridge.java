/*
 * Connects the rewind system to Sable sub-levels. It converts positions between world space and a
 * body's plot frame, carries entities along with moving decks, and records and restores body state
 * across rewinds. Each tick, captureSubLevelsBegin snapshots every live server sub-level into the
 * TickFrame: pose, velocity, stasis impulses, plot save and attached joints.
 * captureSubLevelsFinish then adds removed-marked snapshots for bodies that appeared during the
 * tick. A rewind runs validateRewind, then preRewind (recreates missing bodies and records plot
 * remappings), then applySubLevelRewind (motion, stasis state, joints), then postRewind. Static
 * tables of joints and cached plot saves are shared, and static hooks feed removals into whichever
 * bridge TemporalWorlds.bridge() returns.
 */
package com.zalderex.compat.sable;

import com.zalderex.compat.TemporalPosition;
import com.zalderex.compat.TemporalWorldBridge;
import com.zalderex.core.rewind.RewindPlan;
import com.zalderex.core.rewind.data.SubLevelSnapshot;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.physics.constraint.PhysicsConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.constraint.PhysicsConstraintHandle;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_243;

import org.joml.Vector3d;

public final class SableWorldBridge implements TemporalWorldBridge {

    @Override
    public class_243 toWorld(class_1937 level, class_243 position) {
        // Delegates the whole conversion to SableCompanion; anchor and resolve below do the
        // bridge's own plot-relative bookkeeping.
        return SableCompanion.INSTANCE.projectOutOfSubLevel(level, position);
    }

    /**
     * Builds the corner of the body's plot from the plot's minimum chunk, with y fixed at 0 so
     * heights pass through unchanged. anchor subtracts this origin and resolve adds the origin of
     * the body's current plot back. A stored offset therefore survives preRewind moving the body
     * into a different plot.
     */
    private static class_243 origin(SubLevel body) {
        class_1923 min = body.getPlot().getChunkMin();
        return new class_243(
            min.method_8326(),
            0,
            min.method_8328()
        );
    }

    @Override
    public TemporalPosition anchor(class_1937 level, class_243 worldPosition) {
        SubLevelAccess containing = SableCompanion.INSTANCE.getContaining(level, worldPosition);

        // The position lies in a loaded body. It is stored as an offset from that body's plot
        // origin together with the body's UUID, so resolve can follow the body wherever it later
        // sits.
        if (containing instanceof SubLevel body) {
            return new TemporalPosition(
                level.method_27983(),
                containing.getUniqueId(),
                worldPosition.method_1020(origin(body))
            );
        } else if (SableCompanion.INSTANCE.isInPlotGrid(level, worldPosition)) {
            // The position is inside the plot grid but no loaded body owns it. Falling through to
            // the vanilla anchor would store plot-grid coordinates as if they were world
            // coordinates, so this fails instead.
            throw new IllegalStateException("Cannot anchor an unloaded Sable plot");
        }

        // Positions outside every plot keep the vanilla anchoring.
        return TemporalWorldBridge.VANILLA.anchor(level, worldPosition);
    }

    @Override
    public Optional<class_243> resolve(class_1937 level, TemporalPosition position) {
        // An anchor from another dimension never resolves, and a null bodyId marks a vanilla
        // anchor whose stored position is returned as is.
        if (!level.method_27983().equals(position.dimension())) {
            return Optional.empty();
        } else if (position.bodyId() == null) {
            return Optional.of(position.position());
        }

        SubLevelContainer container = SubLevelContainer.getContainer(level);

        if (container == null) {
            return Optional.empty();
        }

        SubLevel body = container.getSubLevel(position.bodyId());

        // A missing or removed body gives empty. Otherwise the stored offset is re-based on the
        // body's current plot origin and pushed through its current logical pose. For example,
        // offset (3, 64, 5) with an origin of (O, 0, P) becomes (3+O, 64, 5+P) before the pose
        // transform.
        return body == null || body.isRemoved()
            ? Optional.empty()
            : Optional.of(
                body.logicalPose().transformPosition(position.position().method_1019(origin(body)))
            );
    }

    /**
     * Looks for a block entity at a world position by first trying every non-removed sub-level,
     * then the level itself. The world point is inverse-transformed into each sub-level's frame,
     * turned into a block position, and read from that sub-level's level when the method_22340
     * check passes. The first sub-level that yields a block entity wins, in the order
     * getAllSubLevels returns them. A null level returns null.
     */
    @Override
    public net.minecraft.class_2586 getBlockEntityAtWorld(class_1937 level, class_243 worldPos) {
        if (level == null) {
            return null;
        }

        SubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container != null) {
            // globalVec is built once, and localVec is reused as the output buffer for every
            // sub-level tried.
            Vector3d globalVec = new Vector3d(worldPos.field_1352, worldPos.field_1351, worldPos.field_1350);
            Vector3d localVec = new Vector3d();

            for (SubLevel sub : container.getAllSubLevels()) {
                if (sub.isRemoved()) continue;

                sub.logicalPose().transformPositionInverse(globalVec, localVec);
                net.minecraft.class_2338 localBlockPos = net.minecraft.class_2338.method_49637(
                    localVec.x, localVec.y, localVec.z
                );

                net.minecraft.class_1937 plotLevel = sub.getLevel();
                // Reaching a sub-level's block without a block entity is not a match; the loop
                // moves on to the next sub-level.
                if (plotLevel != null && plotLevel.method_22340(localBlockPos)) {
                    net.minecraft.class_2586 be = plotLevel.method_8321(localBlockPos);
                    if (be != null) {
                        return be;
                    }
                }
            }
        }

        // Fallback to the standard Minecraft world block entity at the given world position.
        net.minecraft.class_2338 worldBlockPos = net.minecraft.class_2338.method_49638(worldPos);
        if (level.method_22340(worldBlockPos)) {
            return level.method_8321(worldBlockPos);
        }

        return null;
    }

    /**
     * Maps each entity carried by updateStasisEntityTransport to its deck anchor. The WeakHashMap
     * keys let entries of otherwise unreachable entities disappear. preRewind clears the map
     * because restored bodies can change plot and pose, which would make stored local points
     * meaningless.
     */
    private final Map<net.minecraft.class_1297, DeckAnchor> deckAnchors =
        new java.util.WeakHashMap<>();

    // Position of an unmounted entity in the local frame of the sub-level it stands on.
    private record DeckAnchor(java.util.UUID subLevelId, org.joml.Vector3d localPos) {}

    /**
     * Finds the sub-level an entity stands on, or null. The sub-level Sable tracks for the entity
     * is used first. Otherwise it probes a point 0.25 below the entity's feet in every non-removed
     * sub-level and returns the first one whose block at that point is not air.
     */
    private SubLevel findSupportingSubLevel(net.minecraft.class_1297 deckEntity) {
        // Prefer the sub-level Sable already tracks for the entity.
        SubLevel attached = Sable.HELPER.getTrackingSubLevel(deckEntity);

        if (attached != null && !attached.isRemoved()) {
            return attached;
        }

        // Otherwise look for a non-air block a quarter block below the entity's feet
        // in any sub-level of its level.
        net.minecraft.class_1937 level = deckEntity.method_37908();
        SubLevelContainer shipContainer = SubLevelContainer.getContainer(level);

        if (shipContainer != null) {
            // The 0.25 drop moves the probe into the block under the feet rather than onto its top
            // face. Feet at local height 65.0 probe 64.75, which lies inside the block spanning 64
            // to 65.
            Vector3d footWorld = new Vector3d(
                deckEntity.method_23317(),
                deckEntity.method_23318() - 0.25,
                deckEntity.method_23321()
            );
            Vector3d local = new Vector3d();

            for (SubLevel candidate : shipContainer.getAllSubLevels()) {
                if (candidate.isRemoved()) {
                    continue;
                }

                // local is reused as the output of each inverse transform, so it only holds the
                // current candidate's coordinates.
                candidate.logicalPose().transformPositionInverse(footWorld, local);
                net.minecraft.class_2338 localBlockPos =
                    net.minecraft.class_2338.method_49637(local.x, local.y, local.z);
                net.minecraft.class_1937 plotLevel = candidate.getLevel();

                if (plotLevel != null
                    && plotLevel.method_22340(localBlockPos)
                    && !plotLevel.method_8320(localBlockPos).method_26215()) {
                    return candidate;
                }
            }
        }

        return null;
    }

    /**
     * Carries an entity with the deck under it. The first call stores the entity's position in the
     * supporting body's local frame. Each later call recomputes the world position from that local
     * point and the body's current pose and moves the entity there, so it rides along rigidly.
     * With no supporting body nothing happens. If the anchored body is gone, the anchor is dropped
     * and the next call searches again.
     */
    @Override
    public void updateStasisEntityTransport(net.minecraft.class_1297 vanillaEntity) {
        // A mounted entity is positioned by its vehicle.
        if (vanillaEntity.method_5854() != null) {
            // Dropping the anchor means that after dismounting, a fresh anchor is taken from where
            // the entity then stands, not from the old spot.
            deckAnchors.remove(vanillaEntity);
            vanillaEntity.method_5854().method_24201(vanillaEntity);
            return;
        }

        DeckAnchor anchor = deckAnchors.get(vanillaEntity);

        // Runs on the first call for this entity or after its anchor was dropped.
        if (anchor == null) {
            SubLevel supporting = findSupportingSubLevel(vanillaEntity);

            if (supporting != null && !supporting.isRemoved()) {
                Vector3d world = new Vector3d(
                    vanillaEntity.method_23317(),
                    vanillaEntity.method_23318(),
                    vanillaEntity.method_23321()
                );
                // Here the inverse transform's return value is used directly; it is the fresh
                // Vector3d passed as output.
                Vector3d local = supporting.logicalPose().transformPositionInverse(world, new Vector3d());
                anchor = new DeckAnchor(supporting.getUniqueId(), local);
                deckAnchors.put(vanillaEntity, anchor);
            }
        }

        if (anchor != null) {
            SubLevelContainer container = SubLevelContainer.getContainer(vanillaEntity.method_37908());

            if (container != null) {
                SubLevel deck = container.getSubLevel(anchor.subLevelId());

                if (deck != null && !deck.isRemoved()) {
                    // Keep the entity at its anchored spot on the sub-level's current pose.
                    Vector3d current = deck.logicalPose().transformPosition(new Vector3d(anchor.localPos), new Vector3d());
                    vanillaEntity.method_5814(current.x, current.y, current.z);
                    return;
                }
            }

            // Reached when the container or the anchored body is missing or removed; the entity
            // stays where it was last placed.
            deckAnchors.remove(vanillaEntity);
        }
    }

    @Override
    public void clearStasisEntityTransport(net.minecraft.class_1297 vanillaEntity) {
        deckAnchors.remove(vanillaEntity);
        // Besides this entity, prunes every key for which method_31481 returns true, so those
        // entries do not wait for garbage collection.
        deckAnchors.keySet().removeIf(net.minecraft.class_1297::method_31481);
    }

    /**
     * Returns the UUID of the sub-level containing a block, or null for null input or when nothing
     * contains it. The block's center is queried so the lookup never sits on a block boundary:
     * block (10, 64, -3) queries (10.5, 64.5, -2.5).
     */
    @Override
    public java.util.UUID getContainingSubLevelId(net.minecraft.class_1937 level, net.minecraft.class_2338 pos) {
        if (level == null || pos == null) {
            return null;
        }

        SubLevelAccess access = SableCompanion.INSTANCE.getContaining(
            level,
            new net.minecraft.class_243(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5)
        );

        return access != null ? access.getUniqueId() : null;
    }

    @Override
    public java.util.Optional<net.minecraft.class_243> getSubLevelCenterOfMassWorld(net.minecraft.class_1937 level, java.util.UUID subLevelId) {
        if (level == null || subLevelId == null) {
            return java.util.Optional.empty();
        }

        SubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container == null) {
            return java.util.Optional.empty();
        }

        SubLevel sub = container.getSubLevel(subLevelId);
        // Only live server sub-levels get a center of mass from SableBodyTimeManager; anything
        // else yields empty.
        if (sub instanceof dev.ryanhcode.sable.sublevel.ServerSubLevel serverSub && !sub.isRemoved()) {
            org.joml.Vector3d pos = SableBodyTimeManager.getBodyCenterOfMassWorld(serverSub);
            return java.util.Optional.of(new net.minecraft.class_243(pos.x, pos.y, pos.z));
        }

        return java.util.Optional.empty();
    }

    /**
     * Holds the last world center of mass per body. It is refreshed by both capture passes and by
     * recordBodyRemoved, so a body's last known position is still available after it is removed.
     * Only clearTrackingData empties it.
     */
    private final Map<java.util.UUID, net.minecraft.class_243> lastLiveCom =
        new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Holds ids of bodies removed with reason UNLOADED. validateRewind rejects any plan that
     * targets one of them. captureSubLevelsBegin clears the mark when the body is seen alive
     * again. captureSubLevelsFinish consumes the mark, so a body reloaded mid-tick is not recorded
     * as newly created.
     */
    private final java.util.Set<java.util.UUID> unloadedBodies = new java.util.HashSet<>();

    @Override
    public java.util.Optional<net.minecraft.class_243> getLastLiveCenterOfMassWorld(net.minecraft.class_1937 level, java.util.UUID subLevelId) {
        if (subLevelId == null) {
            return java.util.Optional.empty();
        }

        return java.util.Optional.ofNullable(lastLiveCom.get(subLevelId));
    }

    /**
     * Static hook: it only takes effect when the installed bridge is a SableWorldBridge, and
     * otherwise does nothing. Null input is also ignored.
     */
    public static void recordBodyCenterOfMass(java.util.UUID subLevelId, net.minecraft.class_243 pos) {
        if (subLevelId == null || pos == null) {
            return;
        }
        if (com.zalderex.compat.TemporalWorlds.bridge() instanceof SableWorldBridge sb) {
            sb.lastLiveCom.put(subLevelId, pos);
        }
    }

    /**
     * Called when a server sub-level is removed.  Bodies removed because they unloaded are
     * remembered as unloaded, any other removal clears that mark.  The body's cached plot
     * save is dropped and its last center of mass is recorded.
     */
    public static void recordBodyRemoved(
        dev.ryanhcode.sable.sublevel.ServerSubLevel sublevel,
        dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason reason
    ) {
        if (sublevel == null) {
            return;
        }

        if (com.zalderex.compat.TemporalWorlds.bridge() instanceof SableWorldBridge sb) {
            if (reason == dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason.UNLOADED) {
                sb.unloadedBodies.add(sublevel.getUniqueId());
            } else {
                sb.unloadedBodies.remove(sublevel.getUniqueId());
            }
        }

        // Runs even when the installed bridge is not a SableWorldBridge, because
        // LAST_CAPTURED_PLOTS is static.
        LAST_CAPTURED_PLOTS.remove(sublevel.getUniqueId());
        // The center of mass is taken from the body as it is at removal, so lastLiveCom ends with
        // its final position.
        org.joml.Vector3d worldCom = SableBodyTimeManager.getBodyCenterOfMassWorld(sublevel);
        recordBodyCenterOfMass(sublevel.getUniqueId(), new net.minecraft.class_243(worldCom.x, worldCom.y, worldCom.z));
    }

    /**
     * A joint as stored in a snapshot: its endpoint ids, a copied configuration and captured
     * settings. Record equality is what validateRewind uses to check that both endpoints'
     * snapshots agree. It is also one of the comparisons reconcileConstraints uses to decide
     * whether a live joint already matches.
     */
    public record SavedConstraint(
        java.util.UUID bodyA,
        java.util.UUID bodyB,
        PhysicsConstraintConfiguration<?> config,
        SableConstraintState.Snapshot settings
    ) implements SubLevelSnapshot.RetainedConstraint {
        @Override
        public long estimatedBytes() {
            // The size estimate is a flat 256 bytes plus the settings' own estimate.
            return 256L + settings.estimatedBytes();
        }
    }

    /**
     * A live joint. Its id is the key under which snapshots store the joint; it is random at
     * registration, and reconcileConstraints reuses the snapshot key when it re-creates the joint.
     * Later captures therefore keep producing the same key.
     */
    public record ConstraintRecord(
        java.util.UUID id,
        java.util.UUID a,
        java.util.UUID b,
        PhysicsConstraintConfiguration<?> config,
        PhysicsConstraintHandle handle
    ) {}

    /**
     * Static and shared by all instances. Being copy-on-write, loops over it keep a stable view
     * while removeIf or add run.
     */
    private static final List<ConstraintRecord> ACTIVE_CONSTRAINTS = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * Receives PlotReferences whose tags have been collected; prunePlotReferences drains it.
     */
    private static final ReferenceQueue<net.minecraft.class_2487> PLOT_QUEUE = new ReferenceQueue<>();

    // Last captured plot save per body, held weakly so unchanged plots can reuse one tag.
    private static final Map<java.util.UUID, PlotReference> LAST_CAPTURED_PLOTS =
        new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Carries the body id so a cleared reference can find and remove its own map entry.
     */
    private static final class PlotReference extends WeakReference<net.minecraft.class_2487> {
        private final java.util.UUID bodyId;

        private PlotReference(java.util.UUID bodyId, net.minecraft.class_2487 tag) {
            super(tag, PLOT_QUEUE);
            this.bodyId = bodyId;
        }
    }

    private static void prunePlotReferences() {
        PlotReference reference;
        while ((reference = (PlotReference) PLOT_QUEUE.poll()) != null) {
            // The two-argument remove only deletes the entry if it still maps to this exact
            // reference. A newer reference stored for the same body survives.
            LAST_CAPTURED_PLOTS.remove(reference.bodyId, reference);
        }
    }

    /**
     * Ignored unless there is a handle and at least one endpoint. Every call gets a fresh random
     * id, so registering the same handle twice yields two records. forgetConstraint removes every
     * record holding that identical handle object.
     */
    public static void registerConstraint(
        java.util.UUID a, java.util.UUID b,
        PhysicsConstraintConfiguration<?> config,
        PhysicsConstraintHandle handle
    ) {
        if ((a != null || b != null) && handle != null) {
            ACTIVE_CONSTRAINTS.add(
                new ConstraintRecord(java.util.UUID.randomUUID(), a, b, config, handle)
            );
        }
    }

    public static void forgetConstraint(PhysicsConstraintHandle handle) {
        ACTIVE_CONSTRAINTS.removeIf(c -> c.handle() == handle);
    }

    /**
     * Records registered through this overload carry a null configuration. copyConstraint passes
     * the null through into snapshots, and validateRewind rejects any plan containing such a
     * joint.
     */
    public static void registerConstraint(java.util.UUID a, java.util.UUID b, PhysicsConstraintHandle handle) {
        registerConstraint(a, b, null, handle);
    }

    @Override
    public java.util.Set<java.util.UUID> getConnectedSubLevels(java.util.UUID subLevelId) {
        if (subLevelId == null) {
            return java.util.Collections.emptySet();
        }

        // Records with missing or invalid handles are purged first, so the shared list only
        // shrinks here.
        ACTIVE_CONSTRAINTS.removeIf(c -> c.handle() == null || !c.handle().isValid());

        java.util.Set<java.util.UUID> connected = new java.util.HashSet<>();
        // Each valid joint touching the body contributes its other endpoint. A joint with one null
        // endpoint contributes nothing.
        for (ConstraintRecord record : ACTIVE_CONSTRAINTS) {
            if (record.handle().isValid()) {
                if (subLevelId.equals(record.a()) && record.b() != null) {
                    connected.add(record.b());
                } else if (subLevelId.equals(record.b()) && record.a() != null) {
                    connected.add(record.a());
                }
            }
        }
        return connected;
    }

    /**
     * Identifies a body's old plot by dimension and center block; plotRemapping maps it to the
     * center of the plot the body was re-created in.
     */
    public record PlotKey(net.minecraft.class_5321<net.minecraft.class_1937> dimension, net.minecraft.class_2338 center) {}

    private final Map<PlotKey, net.minecraft.class_2338> plotRemapping = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Tests whether a block lies in the target's recorded plot. Only the horizontal square around
     * the plot center is checked; height is ignored. The range is half-open: with a radius of 64,
     * dx from -64 to 63 passes and dx = 64 fails.
     */
    @Override
    public boolean isSubLevelPlotBlock(net.minecraft.class_1937 world, net.minecraft.class_2338 pos, SubLevelSnapshot target) {
        if (world == null || pos == null || target == null || target.plotCenter() == null) {
            return false;
        }

        if (!world.method_27983().equals(target.dimension())) {
            return false;
        }

        SubLevelContainer container = SubLevelContainer.getContainer(world);
        if (container == null || !container.inBounds(pos)) {
            return false;
        }

        int logPlotSize = container.getLogPlotSize();
        // Half the plot width in blocks: a plot spans 2^logPlotSize chunks of 16 blocks, so with
        // logPlotSize 3 the radius is 8 * 8 = 64 blocks on each side of the center; the block at
        // center + radius is the next plot's first.
        int plotRadiusBlocks = (1 << logPlotSize) * 8;

        int dx = pos.method_10263() - target.plotCenter().method_10263();
        int dz = pos.method_10260() - target.plotCenter().method_10260();

        return dx >= -plotRadiusBlocks && dx < plotRadiusBlocks && dz >= -plotRadiusBlocks && dz < plotRadiusBlocks;
    }

    /**
     * While a rewind is running, moves block positions that fall in a body's old plot into the
     * plot the body was re-created in. The shift is the offset computed from the old and new
     * centers. The first matching remap entry wins. Positions outside every remapped plot, or
     * outside the container's bounds, come back unchanged.
     */
    @Override
    public net.minecraft.class_2338 remapBlockPos(net.minecraft.class_1937 world, net.minecraft.class_2338 original) {
        // Outside a rewind the map is empty, so nothing is remapped.
        if (world == null || original == null || plotRemapping.isEmpty()) {
            return original;
        }

        SubLevelContainer container = SubLevelContainer.getContainer(world);
        if (container == null || !container.inBounds(original)) {
            return original;
        }

        int logPlotSize = container.getLogPlotSize();
        int plotRadiusBlocks = (1 << logPlotSize) * 8;

        for (Map.Entry<PlotKey, net.minecraft.class_2338> entry : plotRemapping.entrySet()) {
            if (!entry.getKey().dimension().equals(world.method_27983())) continue;

            net.minecraft.class_2338 oldCenter = entry.getKey().center();
            int dx = original.method_10263() - oldCenter.method_10263();
            int dz = original.method_10260() - oldCenter.method_10260();

            if (dx >= -plotRadiusBlocks && dx < plotRadiusBlocks && dz >= -plotRadiusBlocks && dz < plotRadiusBlocks) {
                net.minecraft.class_2382 offset = entry.getValue().method_10059(oldCenter);
                net.minecraft.class_2338 newPos = original.method_10081(offset);

                // Create the target chunk in the new plot if it does not exist yet.
                net.minecraft.class_1923 chunkPos = new net.minecraft.class_1923(newPos);
                // Creates the destination chunk when it is missing, so a block written at the new
                // position has a chunk to land in.
                if (container.getChunk(chunkPos) == null) {
                    dev.ryanhcode.sable.sublevel.plot.LevelPlot plot = container.getPlot(chunkPos);
                    if (plot != null) {
                        plot.newEmptyChunk(chunkPos);
                    }
                }

                return newPos;
            }
        }

        return original;
    }

    /**
     * Ids seen alive by the latest captureSubLevelsBegin. captureSubLevelsFinish uses them to spot
     * bodies created during the tick, and they bound which cached plot saves are kept.
     */
    private final java.util.Set<java.util.UUID> aliveAtBegin = new java.util.HashSet<>();

    /**
     * Must run before the tick's simulation, with captureSubLevelsFinish after it. Begin records
     * the state a rewind to this frame restores; Finish records bodies that did not yet exist at
     * the start of the frame.
     */
    @Override
    public void captureSubLevelsBegin(net.minecraft.server.MinecraftServer server, com.zalderex.core.rewind.data.TickFrame tickFrame) {
        if (server == null || tickFrame == null) return;

        aliveAtBegin.clear();
        // Drains collected plot references before this pass reads the cache.
        prunePlotReferences();

        for (net.minecraft.class_3218 level : server.method_3738()) {
            ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
            if (container == null) continue;

            for (SubLevel bodyObj : container.getAllSubLevels()) {
                if (!(bodyObj instanceof dev.ryanhcode.sable.sublevel.ServerSubLevel body) || body.isRemoved()) {
                    continue;
                }

                java.util.UUID subLevelId = body.getUniqueId();
                aliveAtBegin.add(subLevelId);

                // A vessel that re-enters the loaded region is no longer gone.
                unloadedBodies.remove(subLevelId);

                // Bodies LocalRewind reports are still marked alive, so Finish will not treat them
                // as new, but get no snapshot this frame.
                if (com.zalderex.core.rewind.LocalRewind.containsSubLevel(subLevelId)) continue;

                // Pose values are copied so later simulation cannot change the snapshot.
                org.joml.Vector3d position = new org.joml.Vector3d(body.logicalPose().position());
                org.joml.Quaterniond orientation = new org.joml.Quaterniond(body.logicalPose().orientation());

                org.joml.Vector3d linearVelocity = new org.joml.Vector3d();
                org.joml.Vector3d angularVelocity = new org.joml.Vector3d();

                // Velocities are read from the physics handle when it is valid; otherwise the
                // body's latest cached velocities are used.
                RigidBodyHandle handle = RigidBodyHandle.of(body);
                if (handle != null && handle.isValid()) {
                    handle.getLinearVelocity(linearVelocity);
                    handle.getAngularVelocity(angularVelocity);
                } else {
                    linearVelocity.set(body.latestLinearVelocity);
                    angularVelocity.set(body.latestAngularVelocity);
                }

                SableBodyTimeManager.BodyStasisState state = SableBodyTimeManager.getState(subLevelId);

                // While a body is held, its stored velocities are recorded in place of whatever
                // the physics side reports.
                if (state.isHeld) {
                    linearVelocity.set(state.storedLinearVelocity);
                    angularVelocity.set(state.storedAngularVelocity);
                }

                org.joml.Vector3d bufferedLinear = new org.joml.Vector3d(state.bufferedLinearImpulse);
                org.joml.Vector3d bufferedAngular = new org.joml.Vector3d(state.bufferedAngularImpulse);
                double pendingSeconds = state.credits.pendingSeconds();

                org.joml.Vector3d com = SableBodyTimeManager.getBodyCenterOfMassWorld(body);
                lastLiveCom.put(subLevelId, new net.minecraft.class_243(com.x, com.y, com.z));

                net.minecraft.class_2338 plotCenter = body.getPlot() != null ? body.getPlot().getCenterBlock() : null;

                net.minecraft.class_2487 plotData = null;
                // A failed save leaves plotData null. validateRewind then refuses a rewind that
                // would have to re-create this body from this frame.
                if (body.getPlot() instanceof dev.ryanhcode.sable.sublevel.plot.ServerLevelPlot serverPlot) {
                    try {
                        net.minecraft.class_2487 freshPlotData = serverPlot.save();
                        PlotReference prior = LAST_CAPTURED_PLOTS.get(subLevelId);
                        net.minecraft.class_2487 cachedPlotData = prior == null ? null : prior.get();

                        // An unchanged plot reuses the cached tag instance, so consecutive frames
                        // share one object. A changed plot replaces the weak cache entry with the
                        // new tag.
                        if (cachedPlotData != null && cachedPlotData.equals(freshPlotData)) {
                            plotData = cachedPlotData;
                        } else {
                            LAST_CAPTURED_PLOTS.put(subLevelId, new PlotReference(subLevelId, freshPlotData));
                            plotData = freshPlotData;
                        }
                    } catch (Exception ignored) {
                    }
                }

                // Compile active joints
                ACTIVE_CONSTRAINTS.removeIf(c -> c.handle() == null || !c.handle().isValid());

                java.util.Map<java.util.UUID, Object> retainedConstraints = new java.util.HashMap<>();
                java.util.Set<java.util.UUID> connectedIds = new java.util.HashSet<>();

                // Each joint touching this body adds the other endpoint to connectedIds and a
                // SavedConstraint under the joint's id. A joint between two bodies therefore
                // appears in both snapshots under the same key.
                for (ConstraintRecord record : ACTIVE_CONSTRAINTS) {
                    if (record.handle() == null || !record.handle().isValid()) {
                        continue;
                    }

                    if (subLevelId.equals(record.a())) {
                        if (record.b() != null) {
                            connectedIds.add(record.b());
                        }
                    } else if (subLevelId.equals(record.b())) {
                        if (record.a() != null) {
                            connectedIds.add(record.a());
                        }
                    } else {
                        continue;
                    }

                    retainedConstraints.put(
                        record.id(),
                        new SavedConstraint(
                            record.a(),
                            record.b(),
                            copyConstraint(record.config(), new org.joml.Vector3d(), new org.joml.Vector3d()),
                            SableConstraintState.capture(record.handle())
                        )
                    );
                }

                // The false flag marks the body as present in this frame.
                SubLevelSnapshot snapshot = new SubLevelSnapshot(
                    subLevelId,
                    level.method_27983(),
                    position,
                    orientation,
                    linearVelocity,
                    angularVelocity,
                    bufferedLinear,
                    bufferedAngular,
                    pendingSeconds,
                    false,
                    new org.joml.Vector3d(com),
                    plotCenter,
                    plotData,
                    connectedIds,
                    retainedConstraints
                );

                tickFrame.putSubLevelSnapshot(snapshot);
            }
        }

        // Cached plot saves of bodies not alive this tick are dropped.
        LAST_CAPTURED_PLOTS.keySet().retainAll(aliveAtBegin);
    }

    @Override
    public void captureSubLevelsFinish(net.minecraft.server.MinecraftServer server, com.zalderex.core.rewind.data.TickFrame tickFrame) {
        if (server == null || tickFrame == null) return;

        for (net.minecraft.class_3218 level : server.method_3738()) {
            ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
            if (container == null) continue;

            for (SubLevel bodyObj : container.getAllSubLevels()) {
                if (!(bodyObj instanceof dev.ryanhcode.sable.sublevel.ServerSubLevel body) || body.isRemoved()) {
                    continue;
                }

                java.util.UUID subLevelId = body.getUniqueId();
                // Already snapshotted by Begin.
                if (aliveAtBegin.contains(subLevelId)) continue;
                // A body reloaded during the tick existed before it, so it is not recorded as new;
                // remove also consumes the unloaded mark.
                if (unloadedBodies.remove(subLevelId)) continue;

                // Created during this tick: recorded as absent at the start of the frame.
                org.joml.Vector3d position = new org.joml.Vector3d(body.logicalPose().position());
                org.joml.Quaterniond orientation = new org.joml.Quaterniond(body.logicalPose().orientation());

                org.joml.Vector3d com = SableBodyTimeManager.getBodyCenterOfMassWorld(body);
                lastLiveCom.put(subLevelId, new net.minecraft.class_243(com.x, com.y, com.z));

                net.minecraft.class_2338 plotCenter = body.getPlot() != null ? body.getPlot().getCenterBlock() : null;

                // The removed flag, zero motion and empty plot and joint data mean a rewind to
                // this frame deletes the body, which applySubLevelRewind does.
                SubLevelSnapshot snapshot = new SubLevelSnapshot(
                    subLevelId,
                    level.method_27983(),
                    position,
                    orientation,
                    new org.joml.Vector3d(),
                    new org.joml.Vector3d(),
                    new org.joml.Vector3d(),
                    new org.joml.Vector3d(),
                    0.0D,
                    true,
                    new org.joml.Vector3d(com),
                    plotCenter,
                    null,
                    java.util.Collections.emptySet(),
                    java.util.Collections.emptyMap()
                );

                tickFrame.putSubLevelSnapshot(snapshot);
            }
        }
    }

    /**
     * Checks a plan before anything changes, throwing IllegalStateException on the first problem.
     * It checks: key and id agree; no unloaded body is targeted; the dimension is available;
     * recorded motion is finite with non-negative pending seconds; plot data passes
     * SablePlotHistory.validate; bodies that must be re-created have a plot center and plot data;
     * joints are complete and agree across snapshots; and enough free plots exist.
     */
    @Override
    public void validateRewind(
        net.minecraft.server.MinecraftServer server,
        RewindPlan plan
    ) {
        java.util.Map<ServerSubLevelContainer, Integer> plotsNeeded =
            new java.util.HashMap<>();
        java.util.Map<java.util.UUID, SavedConstraint> joints = new java.util.HashMap<>();

        for (java.util.Map.Entry<java.util.UUID, SubLevelSnapshot> entry :
            plan.subLevelTargetStates().entrySet()) {
            SubLevelSnapshot snapshot = entry.getValue();
            if (!entry.getKey().equals(snapshot.bodyId())) {
                throw new IllegalStateException("Rewind body identity mismatch");
            }
            if (unloadedBodies.contains(snapshot.bodyId())) {
                throw new IllegalStateException(
                    "Rewind requires an unloaded ship: " + snapshot.bodyId()
                );
            }

            net.minecraft.class_3218 level = server.method_3847(snapshot.dimension());
            ServerSubLevelContainer container = level == null
                ? null
                : SubLevelContainer.getContainer(level);
            if (container == null) {
                throw new IllegalStateException(
                    "Rewind dimension is unavailable: " + snapshot.dimension()
                );
            }

            // NaN or infinite values anywhere in recorded motion, or negative pending time, reject
            // the whole plan.
            if (
                !snapshot.position().isFinite()
                || !snapshot.orientation().isFinite()
                || !snapshot.linearVelocity().isFinite()
                || !snapshot.angularVelocity().isFinite()
                || !snapshot.bufferedLinearImpulse().isFinite()
                || !snapshot.bufferedAngularImpulse().isFinite()
                || !java.lang.Double.isFinite(snapshot.pendingSeconds())
                || snapshot.pendingSeconds() < 0
            ) {
                throw new IllegalStateException(
                    "Invalid recorded ship motion: " + snapshot.bodyId()
                );
            }

            SubLevel live = container.getSubLevel(snapshot.bodyId());
            if (!snapshot.removed() && snapshot.plotData() != null) {
                SablePlotHistory.validate(level, container, snapshot.plotData());
            }
            // A present target whose live body is missing must be re-created in a new plot, so it
            // needs structural history and adds one to its container's plot demand.
            if (!snapshot.removed() && (live == null || live.isRemoved())) {
                if (
                    snapshot.plotCenter() == null || snapshot.plotData() == null) {
                    throw new IllegalStateException(
                        "Missing structural history for ship: " + snapshot.bodyId()
                    );
                }
                plotsNeeded.merge(container, 1, Integer::sum);
            }

            // Each recorded joint must be complete, consistent across snapshots, and have
            // every endpoint restored in the same dimension.
            if (!snapshot.removed() && snapshot.constraintConfigs() != null) {
                for (java.util.Map.Entry<java.util.UUID, Object> joint :
                    snapshot.constraintConfigs().entrySet()) {
                    if (
                        !(joint.getValue() instanceof SavedConstraint record)
                        || record.config() == null
                        || record.settings() == null
                        || (
                            record.bodyA() == null
                            && record.bodyB() == null
                        )
                    ) {
                        throw new IllegalStateException(
                            "Missing recorded joint configuration: " + joint.getKey()
                        );
                    }
                    // The first copy of a joint is kept; any later copy from the other endpoint's
                    // snapshot must be equal.
                    SavedConstraint previous = joints.putIfAbsent(
                        joint.getKey(),
                        record
                    );
                    if (previous != null && !previous.equals(record)) {
                        throw new IllegalStateException(
                            "Inconsistent recorded joint: " + joint.getKey()
                        );
                    }
                    // Each non-null endpoint must itself be restored as present in the same
                    // dimension, since reconcileConstraints can only attach joints between bodies
                    // that exist after the rewind.
                    for (java.util.UUID endpoint : new java.util.UUID[] {
                        record.bodyA(), record.bodyB()
                    }) {
                        if (endpoint == null) {
                            continue;
                        }
                        SubLevelSnapshot endpointState = plan
                            .subLevelTargetStates()
                            .get(endpoint);
                        if (
                            endpointState == null
                            || endpointState.removed()
                            || !endpointState.dimension().equals(snapshot.dimension())
                        ) {
                            throw new IllegalStateException(
                                "Missing rewind joint endpoint: " + endpoint
                            );
                        }
                    }
                }
            }
        }
        // Free plots equal side squared minus occupied plots. With logSideLength 4 there are 16 ×
        // 16 = 256 plots; with 250 occupied, 6 are free, so a demand of 7 fails.
        plotsNeeded.forEach((container, needed) -> {
            int total = 1 << container.getLogSideLength();
            int free = total * total - container.getOccupancy().cardinality();
            if (free < needed) {
                throw new IllegalStateException(
                    "Insufficient free Sable plots for rewind"
                );
            }
        });
    }

    /**
     * Returns the first unoccupied grid cell, scanning x in the outer loop and z in the inner one.
     * It throws when every cell is occupied.
     */
    private static org.joml.Vector2i freePlot(ServerSubLevelContainer container) {
        int side = 1 << container.getLogSideLength();
        for (int x = 0; x < side; x++) {
            for (int z = 0; z < side; z++) {
                if (!container.getOccupancy().get(container.getIndex(x, z))) {
                    return new org.joml.Vector2i(x, z);
                }
            }
        }
        throw new IllegalStateException("No free Sable plot for rewind");
    }

    /**
     * Deck anchors and the plot remapping are cleared even when the server or plan is null. For
     * each target, a live body only has its velocity reset. A removed target needs nothing here.
     * Any other target gets a new sub-level with the same UUID in a free plot at the target pose.
     * Its recorded plot data is loaded after SablePlotHistory.prepare re-bases it from the old
     * center to the new one.
     */
    @Override
    public void preRewind(net.minecraft.server.MinecraftServer server, RewindPlan plan) {
        deckAnchors.clear();
        plotRemapping.clear();
        if (server == null || plan == null) return;

        for (java.util.Map.Entry<java.util.UUID, SubLevelSnapshot> entry : plan.subLevelTargetStates().entrySet()) {
            SubLevelSnapshot snapshot = entry.getValue();
            net.minecraft.class_3218 level = server.method_3847(snapshot.dimension());
            if (level == null) continue;

            ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
            if (container == null) continue;

            SubLevel existing = container.getSubLevel(entry.getKey());
            if (existing instanceof dev.ryanhcode.sable.sublevel.ServerSubLevel serverSub && !serverSub.isRemoved()) {
                container.physicsSystem().getPipeline().resetVelocity(serverSub);
                continue;
            }

            if (snapshot.removed()) continue;

            // freePlot throws when no plot is free; validateRewind is expected to have confirmed
            // capacity.
            org.joml.Vector2i freePlot = freePlot(container);
            int plotX = freePlot.x;
            int plotZ = freePlot.y;

            Pose3d pose = new Pose3d();
            pose.position().set(snapshot.position());
            pose.orientation().set(snapshot.orientation());

            SubLevel newSub = container.allocateSubLevel(entry.getKey(), plotX, plotZ, pose);

            // A failed allocation is skipped here; applySubLevelRewind then throws because it
            // finds no prepared body.
            if (newSub == null || newSub.getPlot() == null) continue;

            if (snapshot.plotData() == null
                || !(newSub.getPlot() instanceof dev.ryanhcode.sable.sublevel.plot.ServerLevelPlot serverPlot)) {
                throw new IllegalStateException(
                    "Missing structural history for allocated ship "
                        + entry.getKey()
                );
            }

            serverPlot.load(SablePlotHistory.prepare(
                snapshot.plotData(),
                snapshot.plotCenter(),
                serverPlot.getCenterBlock()
            ));
            if (snapshot.plotCenter() != null) {
                net.minecraft.class_2338 newCenter = newSub.getPlot().getCenterBlock();
                // The remap lets remapBlockPos move block restores aimed at the old plot into the
                // new one until postRewind clears it.
                if (!snapshot.plotCenter().equals(newCenter)) {
                    plotRemapping.put(new PlotKey(snapshot.dimension(), snapshot.plotCenter()), newCenter);
                }
            }
        }
    }

    /**
     * Brings every prepared body to its target. Removed targets are deleted. Present ones get
     * contents, pose, velocity, stasis state and hold constraint restored. Joints are reconciled
     * last, once every body is in place.
     */
    @Override
    public void applySubLevelRewind(net.minecraft.server.MinecraftServer server, RewindPlan plan) {
        if (server == null || plan == null) return;

        for (java.util.Map.Entry<java.util.UUID, SubLevelSnapshot> entry : plan.subLevelTargetStates().entrySet()) {
            java.util.UUID subLevelId = entry.getKey();
            SubLevelSnapshot target = entry.getValue();

            net.minecraft.class_3218 level = server.method_3847(target.dimension());
            if (level == null) continue;

            ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
            if (container == null) continue;

            SubLevel subLevel = container.getSubLevel(subLevelId);

            if (target.removed()) {
                // The live body is removed with reason REMOVED, then SableBodyTimeManager is told
                // about the removal.
                if (subLevel instanceof dev.ryanhcode.sable.sublevel.ServerSubLevel serverSub && !serverSub.isRemoved()) {
                    container.removeSubLevel(
                        serverSub,
                        dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason.REMOVED
                    );
                    SableBodyTimeManager.onBodyRemoved(serverSub);
                }
            } else if (subLevel instanceof dev.ryanhcode.sable.sublevel.ServerSubLevel body
                && !body.isRemoved()) {
                // Contents are restored before the pose is set and before mass data is refreshed.
                SablePlotHistory.restoreContents(body, target);

                body.logicalPose().position().set(target.position());
                body.logicalPose().orientation().set(target.orientation());

                dev.ryanhcode.sable.api.physics.PhysicsPipeline pipeline = container.physicsSystem().getPipeline();
                // The logical pose and the physics pipeline are both set so the game-side pose and
                // the simulated body agree.
                pipeline.teleport(body, target.position(), target.orientation());
                // Resetting first makes the body's resulting velocity equal the target's rather
                // than adding to its current motion.
                pipeline.resetVelocity(body);
                pipeline.addLinearAndAngularVelocity(
                    body,
                    target.linearVelocity(),
                    target.angularVelocity()
                );
                // The cached velocities are set too, since captureSubLevelsBegin falls back to
                // them when the physics handle is invalid.
                body.latestLinearVelocity.set(target.linearVelocity());
                body.latestAngularVelocity.set(target.angularVelocity());

                SableBodyTimeManager.BodyStasisState state =
                    SableBodyTimeManager.getState(subLevelId);
                // The stasis state is overwritten from the snapshot, so a hold resumes from the
                // target pose and motion.
                state.heldPosition.set(target.position());
                state.heldOrientation.set(target.orientation());
                state.storedLinearVelocity.set(target.linearVelocity());
                state.storedAngularVelocity.set(target.angularVelocity());
                state.bufferedLinearImpulse.set(target.bufferedLinearImpulse());
                state.bufferedAngularImpulse.set(target.bufferedAngularImpulse());
                state.credits.restore(target.pendingSeconds());

                // A held body gets its hold constraint rebuilt at the new pose: the old handle is
                // removed if still valid, then a new one is created. Any failure leaves the handle
                // null. Velocity is reset afterwards so the body stays still.
                if (state.isHeld) {
                    if (state.constraintHandle != null) {
                        try {
                            if (state.constraintHandle.isValid()) {
                                state.constraintHandle.remove();
                            }
                        } catch (Exception ignored) {
                        }
                        state.constraintHandle = null;
                    }
                    try {
                        state.constraintHandle = SableBodyTimeManager.createHoldConstraint(
                            container.physicsSystem(),
                            body
                        );
                    } catch (Exception ignored) {
                        state.constraintHandle = null;
                    }
                    pipeline.resetVelocity(body);
                }

                // Mass data is refreshed after the contents change, and the pipeline is notified.
                body.updateMergedMassData(1.0f);
                pipeline.onStatsChanged(body);
            } else if (subLevel != null && !(subLevel instanceof dev.ryanhcode.sable.sublevel.ServerSubLevel)) {
                // Sub-levels that are not server sub-levels are left untouched.
            } else {
                // A present target with no server body means preRewind did not prepare it.
                throw new IllegalStateException(
                    "Rewind ship was not prepared: " + subLevelId
                );
            }
        }
        // Runs after the loop so every endpoint already has its restored plot and pose.
        reconcileConstraints(server, plan);
    }

    /**
     * Builds a fresh configuration of the same kind, with pos1 and pos2 shifted by the given
     * offsets and every other vector, quaternion or axis set copied. Null returns null.
     */
    private static dev.ryanhcode.sable.api.physics.constraint.PhysicsConstraintConfiguration<?>
    copyConstraint(
        dev.ryanhcode.sable.api.physics.constraint.PhysicsConstraintConfiguration<?> config,
        org.joml.Vector3d pos1Offset,
        org.joml.Vector3d pos2Offset
    ) {
        if (config == null) {
            return null;
        }
        return switch (config) {
            case dev.ryanhcode.sable.api.physics.constraint.FixedConstraintConfiguration c ->
                new dev.ryanhcode.sable.api.physics.constraint.FixedConstraintConfiguration(
                    new org.joml.Vector3d(c.pos1()).add(pos1Offset),
                    new org.joml.Vector3d(c.pos2()).add(pos2Offset),
                    new org.joml.Quaterniond(c.orientation())
                );
            case dev.ryanhcode.sable.api.physics.constraint.FreeConstraintConfiguration c ->
                new dev.ryanhcode.sable.api.physics.constraint.FreeConstraintConfiguration(
                    new org.joml.Vector3d(c.pos1()).add(pos1Offset),
                    new org.joml.Vector3d(c.pos2()).add(pos2Offset),
                    new org.joml.Quaterniond(c.orientation())
                );
            case dev.ryanhcode.sable.api.physics.constraint.RotaryConstraintConfiguration c ->
                new dev.ryanhcode.sable.api.physics.constraint.RotaryConstraintConfiguration(
                    new org.joml.Vector3d(c.pos1()).add(pos1Offset),
                    new org.joml.Vector3d(c.pos2()).add(pos2Offset),
                    new org.joml.Vector3d(c.normal1()),
                    new org.joml.Vector3d(c.normal2())
                );
            case dev.ryanhcode.sable.api.physics.constraint.GenericConstraintConfiguration c ->
                new dev.ryanhcode.sable.api.physics.constraint.GenericConstraintConfiguration(
                    new org.joml.Vector3d(c.pos1()).add(pos1Offset),
                    new org.joml.Vector3d(c.pos2()).add(pos2Offset),
                    new org.joml.Quaterniond(c.orientation1()),
                    new org.joml.Quaterniond(c.orientation2()),
                    java.util.Set.copyOf(c.lockedAxes())
                );
        };
    }

    /**
     * Gives the shift from a body's recorded plot center to its current one. Joint anchor points
     * stored in old-plot coordinates are moved by it so they attach at the same spot on the body.
     * A null body, no target or no recorded center gives zero, as does an unchanged plot.
     */
    private static org.joml.Vector3d plotOffset(
        RewindPlan plan,
        dev.ryanhcode.sable.sublevel.ServerSubLevel body
    ) {
        if (body == null) {
            return new org.joml.Vector3d();
        }
        SubLevelSnapshot target = plan.subLevelTargetStates().get(body.getUniqueId());
        if (target == null || target.plotCenter() == null) {
            return new org.joml.Vector3d();
        }
        net.minecraft.class_2338 delta =
            body.getPlot().getCenterBlock().method_10059(target.plotCenter());
        return new org.joml.Vector3d(delta.method_10263(), delta.method_10264(), delta.method_10260());
    }

    /**
     * Gathers the joints recorded in present targets and the live bodies they name. Live joints
     * touching restored bodies that are not in that set, or that differ from it, are removed.
     * Recorded joints not currently live are then created.
     */
    private static void reconcileConstraints(
        net.minecraft.server.MinecraftServer server,
        RewindPlan plan
    ) {
        java.util.Map<java.util.UUID, SavedConstraint> desired = new java.util.HashMap<>();
        java.util.Map<java.util.UUID, dev.ryanhcode.sable.sublevel.ServerSubLevel> bodies =
            new java.util.HashMap<>();
        for (SubLevelSnapshot target : plan.subLevelTargetStates().values()) {
            if (target.removed()) {
                continue;
            }
            net.minecraft.class_3218 level = server.method_3847(target.dimension());
            ServerSubLevelContainer container = level == null
                ? null
                : SubLevelContainer.getContainer(level);
            if (container == null) {
                continue;
            }
            SubLevel live = container.getSubLevel(target.bodyId());
            if (live instanceof dev.ryanhcode.sable.sublevel.ServerSubLevel body
                && !body.isRemoved()) {
                bodies.put(target.bodyId(), body);
            }
            if (target.constraintConfigs() != null) {
                target.constraintConfigs().forEach((id, value) -> {
                    if (value instanceof SavedConstraint saved) {
                        // A joint is recorded in both endpoints' snapshots; validateRewind has
                        // already made sure the copies are equal, so the first one is kept.
                        desired.putIfAbsent(id, saved);
                    }
                });
            }
        }
        // Every named endpoint must be live and every configuration present. Configurations are
        // then rewritten with each endpoint's plot offset.
        desired.replaceAll((id, saved) -> {
            dev.ryanhcode.sable.sublevel.ServerSubLevel a = bodies.get(saved.bodyA());
            dev.ryanhcode.sable.sublevel.ServerSubLevel b = bodies.get(saved.bodyB());
            if (
                (saved.bodyA() != null && a == null)
                || (saved.bodyB() != null && b == null)
                || saved.config() == null
            ) {
                throw new IllegalStateException(
                    "Missing rewind constraint endpoint/configuration: " + id
                );
            }
            return new SavedConstraint(
                saved.bodyA(),
                saved.bodyB(),
                copyConstraint(saved.config(), plotOffset(plan, a), plotOffset(plan, b)),
                saved.settings()
            );
        });
        ACTIVE_CONSTRAINTS.removeIf(c -> c.handle() == null || !c.handle().isValid());

        for (ConstraintRecord live : new java.util.ArrayList<>(ACTIVE_CONSTRAINTS)) {
            boolean touchesRestoredShip =
                (live.a() != null && plan.subLevelTargetStates().containsKey(live.a()))
                || (live.b() != null && plan.subLevelTargetStates().containsKey(live.b()));
            if (!touchesRestoredShip) {
                continue;
            }
            SavedConstraint target = desired.get(live.id());
            // Settings are captured from the live handle now, so a joint stays only if its
            // endpoints, configuration and current settings all match the target.
            if (
                target != null
                && java.util.Objects.equals(live.a(), target.bodyA())
                && java.util.Objects.equals(live.b(), target.bodyB())
                && java.util.Objects.equals(live.config(), target.config())
                && SableConstraintState.capture(live.handle()).equals(target.settings())
            ) {
                continue;
            }
            // This also removes joints created after the recorded frame, since they have no entry
            // in desired.
            live.handle().remove();
            ACTIVE_CONSTRAINTS.remove(live);
        }

        // Joints already live under the same id were kept above; all others are created.
        for (java.util.Map.Entry<java.util.UUID, SavedConstraint> entry : desired.entrySet()) {
            if (
                ACTIVE_CONSTRAINTS.stream()
                    .anyMatch(record -> record.id().equals(entry.getKey()))
            ) {
                continue;
            }
            SavedConstraint target = entry.getValue();
            dev.ryanhcode.sable.sublevel.ServerSubLevel a = bodies.get(target.bodyA());
            dev.ryanhcode.sable.sublevel.ServerSubLevel b = bodies.get(target.bodyB());
            // The pipeline comes from endpoint a's level, or from b's when a is absent.
            dev.ryanhcode.sable.api.physics.PhysicsPipeline pipeline =
                SubLevelContainer.getContainer((a != null ? a : b).getLevel())
                    .physicsSystem()
                    .getPipeline();
            PhysicsConstraintHandle handle = pipeline.addConstraint(a, b, target.config());
            if (handle == null || !handle.isValid()) {
                throw new IllegalStateException(
                    "Could not restore constraint " + entry.getKey()
                );
            }
            // Any record already holding this handle is dropped, so the handle ends up with one
            // record keyed by the snapshot id.
            ACTIVE_CONSTRAINTS.removeIf(record -> record.handle() == handle);
            ACTIVE_CONSTRAINTS.add(new ConstraintRecord(
                entry.getKey(),
                target.bodyA(),
                target.bodyB(),
                target.config(),
                handle
            ));
            // Recorded settings are applied after the joint is created and registered.
            target.settings().apply(handle);
        }
    }

    @Override
    public void postRewind(net.minecraft.server.MinecraftServer server, RewindPlan plan) {
        // Clearing the remap ends remapBlockPos shifting; PedestalManager then gets one tick.
        plotRemapping.clear();
        com.zalderex.pedestal.PedestalManager.serverTick();
    }

    /**
     * Resets the cached centers of mass, unloaded marks, joint records and plot cache. Deck
     * anchors, aliveAtBegin and plotRemapping are left as they are.
     */
    public void clearTrackingData() {
        lastLiveCom.clear();
        unloadedBodies.clear();
        ACTIVE_CONSTRAINTS.clear();
        LAST_CAPTURED_PLOTS.clear();
        prunePlotReferences();
    }
}
