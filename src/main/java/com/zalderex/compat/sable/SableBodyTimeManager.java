/*
 * Decides, each physics tick and each solver substep, whether a Sable sub-level body advances or
 * stays frozen, using a time rate taken from rewind control, then the dominant temporal bubble at
 * its center of mass, then the global time-stop mode. Per-body state lives in a static concurrent
 * map keyed by body UUID. onPhysicsTickBegin turns each rate into a substep budget and publishes
 * the largest budget for the solver loop. onSubstepBegin spends one unit of budget per substep and
 * holds or releases the body, and onPhysicsTickEnd releases bodies whose rate is positive again
 * and recomputes their velocities. Holding saves velocity and pose, adds a fixed constraint and
 * zeroes velocity; releasing reverses this and applies impulses buffered in the meantime.
 */
package com.zalderex.compat.sable;

import com.zalderex.config.TimeStopConfig;
import com.zalderex.core.TemporalBubble;
import com.zalderex.core.TemporalBubbleManager;
import com.zalderex.core.TimeMode;
import com.zalderex.core.TimeStopManager;
import com.zalderex.core.rewind.LocalRewind;

import dev.ryanhcode.sable.api.physics.constraint.FixedConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.constraint.FixedConstraintHandle;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1937;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Per-body time-rate gate for Sable sub-levels.
 *
 * <ul>
 *   <li>{@link #getBodyTimeRate(class_1937, ServerSubLevel)} resolves a rate from the dominant bubble
 *       containing the body's center of mass, otherwise from the global time-stop mode. Rate
 *       {@code 0.0} holds the body in a fixed stasis constraint.</li>
 *   <li>Each tick, a body's rate is turned into a number of substeps it may advance; on the
 *       remaining substeps it is held.</li>
 *   <li>Impulses arriving while a body is held or in stasis are buffered and applied on release.</li>
 * </ul>
 */
public final class SableBodyTimeManager {

    /**
     * Fixed 20 Hz tick length (1/20 s) that is divided into configured substeps to get the substep
     * quantum, whatever the measured server tick time is.
     */
    private static final double SERVER_PHYSICS_TICK_SECONDS = 0.05;

    /** Per-body time state. Lives across ticks. */
    public static final class BodyStasisState {
        public final UUID bodyId;
        /**
         * Set by holdBody and null when the body is not held or creation threw; releaseBody,
         * onBodyRemoved and clearAll remove it and null it.
         */
        public FixedConstraintHandle constraintHandle;
        /**
         * Velocities read from the rigid body when it is first held, added back by releaseBody
         * after a velocity reset.
         */
        public final Vector3d storedLinearVelocity = new Vector3d();
        public final Vector3d storedAngularVelocity = new Vector3d();
        /**
         * Pose captured at hold time; enforceStasisPose teleports the body back to it.
         */
        public final Vector3d heldPosition = new Vector3d();
        public final Quaterniond heldOrientation = new Quaterniond();
        /**
         * Impulses summed by bufferImpulse while the body is held or at rate zero;
         * releaseBufferedImpulses zeroes them and applies them.
         */
        public final Vector3d bufferedLinearImpulse = new Vector3d();
        public final Vector3d bufferedAngularImpulse = new Vector3d();
        /**
         * Asked once per tick in onPhysicsTickBegin for how many substeps the body may run, and
         * kept across ticks.
         */
        public final PhysicsStepCredits credits = new PhysicsStepCredits();
        /**
         * True only after holdBody found a valid physics handle, until releaseBody; both methods
         * return early on the wrong value, so repeated calls are harmless.
         */
        public boolean isHeld = false;
        /** Set by onSubstepBegin; read by shouldGateForces. */
        public boolean shouldStepCurrentSubstep = true;
        /** Remaining substeps the body may advance in the current tick. */
        public int remainingStepsThisTick = 0;
        /** Pair keys already buffered this tick. */
        public final Set<Long> processedCollisionPairsThisTick = new HashSet<>();

        public BodyStasisState(UUID bodyId) { this.bodyId = bodyId; }

        public void resetCollisionPairs() { processedCollisionPairsThisTick.clear(); }
    }

    /**
     * Entries are created lazily by getState and removed only by onBodyRemoved or clearAll; the
     * query methods use get so they never add entries.
     */
    private static final Map<UUID, BodyStasisState> states = new ConcurrentHashMap<>();

    public static BodyStasisState getState(UUID bodyId) {
        // Creates a fresh state on first access for a body.
        return states.computeIfAbsent(bodyId, BodyStasisState::new);
    }

    /**
     * Transforms the mass tracker's center of mass through the logical pose into world space; if
     * the tracker reports none, the pose position is used.
     */
    public static Vector3d getBodyCenterOfMassWorld(ServerSubLevel body) {
        Vector3dc comPlot = body.getSelfMassTracker().getCenterOfMass();
        Vector3d world = new Vector3d();
        if (comPlot != null) {
            body.logicalPose().transformPosition(comPlot, world);
        } else {
            world.set(body.logicalPose().position());
        }
        return world;
    }

    /**
     * Precedence is rewind (rate 0), then the dominant bubble, then global time stop, then 1.0.
     * For example, a body inside a slow-motion bubble during a global time stop gets the bubble's
     * slow-motion rate, not 0.
     */
    public static double getBodyTimeRate(class_1937 level, ServerSubLevel body) {
        if (isRewindControlled(body)) return 0.0;

        Vector3d centerOfMass = getBodyCenterOfMassWorld(body);
        if (TemporalBubbleManager.hasActiveBubbles()) {
            TemporalBubble dominant = TemporalBubbleManager.getDominantBubble(
                level.method_27983(), centerOfMass.x, centerOfMass.y, centerOfMass.z);
            if (dominant != null) {
                return getRateForBubble(dominant);
            }
        }

        if (TimeStopManager.isGlobalTimeStopActive()) {
            return getRateForGlobalMode();
        }
        return 1.0;
    }

    /**
     * SUPERHOT interpolates from the idle rate to 1.0 by the bubble's activity: idle 0.2 and
     * activity 0.5 give 0.2 + 0.5 * 0.8 = 0.6. All other modes go through getRateForMode.
     */
    public static double getRateForBubble(TemporalBubble bubble) {
        if (bubble == null) return 1.0;
        TimeMode mode = bubble.getMode();

        if (mode == TimeMode.SUPERHOT) {
            double idleRate = TimeStopConfig.COMMON.superhotIdleRate.get();
            float activity = bubble.getSuperhotActivity();
            return idleRate + activity * (1.0 - idleRate);
        }

        return getRateForMode(mode);
    }

    /**
     * True during a global time stop whose mode is REWIND, or when the local rewind contains this
     * body's id.
     */
    public static boolean isRewindControlled(ServerSubLevel body) {
        return (TimeStopManager.isGlobalTimeStopActive()
            && TimeStopManager.getCurrentMode() == TimeMode.REWIND)
            || LocalRewind.containsSubLevel(body.getUniqueId());
    }

    public static double getRateForGlobalMode() {
        TimeMode mode = TimeStopManager.getCurrentMode();
        if (mode == TimeMode.SUPERHOT) {
            // idle + activity * (1 - idle), with activity derived from the measured server tick time.
            double idleRate = TimeStopConfig.COMMON.superhotIdleRate.get();
            // Tick time at which activity reaches zero, at least 50 ms. With idle rate 0.25, maxMs
            // is 200: a 50 ms tick gives activity 1 and rate 1.0, a 125 ms tick gives 75/150 = 0.5
            // and rate 0.625, and 200 ms or more gives the idle rate 0.25.
            long maxMs = (long) Math.max(50f, Math.round(50.0 / idleRate));
            long tickMs = TimeStopManager.getServerTickMs();
            float activity = (float) Math.max(0.0, Math.min(1.0, (double) (maxMs - tickMs) / (maxMs - 50L)));
            return idleRate + activity * (1.0 - idleRate);
        }
        return getRateForMode(mode);
    }

    /**
     * Null and any mode not listed run at normal speed; rates for the listed modes come from the
     * common config.
     */
    public static double getRateForMode(TimeMode mode) {
        if (mode == null) return 1.0;
        return switch (mode) {
            case TIME_STOP        -> 0.0;
            case TIME_PREDICTION  -> TimeStopConfig.COMMON.predictionRate.get();
            case SLOW_MOTION      -> TimeStopConfig.COMMON.slowMotionRate.get();
            case MATRIX           -> TimeStopConfig.COMMON.matrixRate.get();
            case FAST_FORWARD     -> TimeStopConfig.COMMON.fastForwardRate.get();
            case SUPERHOT         -> TimeStopConfig.COMMON.superhotIdleRate.get();
            default               -> 1.0;
        };
    }

    public static boolean isBodyStasisActive(class_1937 level, ServerSubLevel body) {
        // Exact comparison with zero; only TIME_STOP, rewind, or a config or interpolation that
        // yields exactly 0.0 count as stasis.
        return getBodyTimeRate(level, body) == 0.0;
    }

    /**
     * Gates when the body is held or its rate is zero; unlike shouldGateForces it ignores whether
     * the current substep is skipped.
     */
    public static boolean shouldGateActor(ServerSubLevel body) {
        BodyStasisState state = states.get(body.getUniqueId());
        if (state != null && state.isHeld) return true;
        return isBodyStasisActive(body.getLevel(), body);
    }

    public static boolean shouldGateForces(ServerSubLevel body) {
        BodyStasisState state = states.get(body.getUniqueId());
        // Also gates on substeps where onSubstepBegin decided the body does not step.
        if (state != null && (state.isHeld || !state.shouldStepCurrentSubstep)) return true;
        return isBodyStasisActive(body.getLevel(), body);
    }

    public static boolean isBodyHeld(ServerSubLevel body) {
        // Query only; a body without state counts as not held.
        BodyStasisState state = states.get(body.getUniqueId());
        return state != null && state.isHeld;
    }

    // ==================================================================================================
    // Substep gate
    // ==================================================================================================

    /** Largest substep count needed this tick; read via {@link #getTotalLoopSubsteps}. */
    private static volatile int totalLoopSubsteps = 1;

    /**
     * The solver loop runs the larger of its own base count and the largest per-body budget from
     * the last onPhysicsTickBegin.
     */
    public static int getTotalLoopSubsteps(int baseSubsteps) {
        return Math.max(baseSubsteps, totalLoopSubsteps);
    }

    /** Called once per source tick before solver substeps. */
    public static void onPhysicsTickBegin(SubLevelPhysicsSystem system, ServerSubLevelContainer container) {
        // At least one substep, even if the configured count is zero or negative.
        final int baseSubsteps = Math.max(1, system.getConfig().substepsPerTick);
        final double serverIntervalSeconds = TimeStopManager.getServerTickMs() / 1000.0;
        // The quantum is a fixed 20 Hz tick split into the configured substeps,
        // independent of the measured server tick time.
        final double quantumSeconds = SERVER_PHYSICS_TICK_SECONDS / baseSubsteps;

        // Starts at the base count so the published loop count never drops below it.
        int maxNeededSteps = baseSubsteps;
        for (ServerSubLevel body : container.getAllSubLevels()) {
            if (body.isRemoved()) continue;
            BodyStasisState state = getState(body.getUniqueId());
            // Collision pair deduplication restarts every tick.
            state.resetCollisionPairs();

            double rate = getBodyTimeRate(body.getLevel(), body);
            // Non-positive rate: no budget, held for the whole tick.
            if (rate <= 0.0) {
                state.remainingStepsThisTick = 0;
                holdBody(system, body, state);
                continue;
            }

            // Flushes impulses buffered while the rate was zero but no hold took place, for
            // example because the physics handle was invalid.
            if (!state.isHeld) {
                releaseBufferedImpulses(system.getPhysicsHandle(body), state);
            }

            // Upper bound on steps for this tick. With a quantum of 0.0125 s, a 50 ms server tick
            // and rate 2, the bound is ceil(2 * 4 + 4) = 12; rates below 1 use factor 1.
            int maxSteps = (int) Math.ceil(Math.max(rate, 1.0)
                * (serverIntervalSeconds / quantumSeconds) + 4.0);
            int steps = state.credits.advance(
                rate, serverIntervalSeconds, quantumSeconds, maxSteps);
            state.remainingStepsThisTick = steps;
            // Raises the published loop count so fast bodies get enough substeps.
            if (steps > maxNeededSteps) maxNeededSteps = steps;
            // A body granted no steps this tick is held for the whole tick.
            if (steps <= 0) {
                holdBody(system, body, state);
            }
        }
        // Published for getTotalLoopSubsteps before the substeps run.
        totalLoopSubsteps = maxNeededSteps;
    }

    /** Called immediately before Sable runs a solver substep. */
    public static void onSubstepBegin(SubLevelPhysicsSystem system, ServerSubLevelContainer container) {
        for (ServerSubLevel body : container.getAllSubLevels()) {
            if (body.isRemoved()) continue;
            BodyStasisState state = getState(body.getUniqueId());

            // The rate is read again on every substep, so a body that enters stasis mid-tick is
            // held at once.
            double rate = getBodyTimeRate(body.getLevel(), body);
            if (rate <= 0.0) {
                state.shouldStepCurrentSubstep = false;
                holdBody(system, body, state);
                continue;
            }

            // Spends one unit of budget; releaseBody does nothing if the body is not held.
            if (state.remainingStepsThisTick > 0) {
                state.remainingStepsThisTick--;
                state.shouldStepCurrentSubstep = true;
                releaseBody(system, body, state);
            } else {
                // Budget spent: the body stays held for the remaining substeps of a loop that
                // other bodies made longer.
                state.shouldStepCurrentSubstep = false;
                holdBody(system, body, state);
            }
        }
    }

    /**
     * Releases held bodies that are no longer in stasis and refreshes their latest linear and
     * angular velocity estimates from the difference between the logical and last pose.
     */
    public static void onPhysicsTickEnd(SubLevelPhysicsSystem system, ServerSubLevelContainer container) {
        for (ServerSubLevel body : container.getAllSubLevels()) {
            if (body.isRemoved()) continue;
            double rate = getBodyTimeRate(body.getLevel(), body);
            BodyStasisState state = states.get(body.getUniqueId());
            // Skips bodies without state and bodies whose rate is zero, negative or NaN, which
            // stay held.
            if (state == null || !(rate > 0.0)) continue;
            if (state.isHeld) {
                releaseBody(system, body, state);
            }
            // Finite-difference velocities per tick (20 ticks per second); lastPose is left untouched.
            body.logicalPose().position().sub(body.lastPose().position(), body.latestLinearVelocity).mul(20.0);
            // Convert the relative rotation into an axis-angle vector.
            Quaterniond difference = body.logicalPose().orientation()
                .difference(body.lastPose().orientation(), new Quaterniond())
                .conjugate();
            Vector3d angular = body.latestAngularVelocity.set(difference.x, difference.y, difference.z);
            // For a near-zero rotation, normalizing a vector of almost zero length is avoided and
            // the small-angle scale 2/w is used instead.
            if (angular.lengthSquared() <= 1.0E-15) {
                angular.mul(2.0 / difference.w);
            } else {
                angular.normalize().mul(2.0 * org.joml.Math.safeAcos(difference.w));
            }
            // From per tick to per second.
            angular.mul(20.0);
        }
    }

    private static void holdBody(SubLevelPhysicsSystem system, ServerSubLevel body, BodyStasisState state) {
        // Only the first hold captures velocity and pose, so the stored values stay those from
        // before the freeze.
        if (state.isHeld) return;

        RigidBodyHandle handle = system.getPhysicsHandle(body);
        // Without a valid handle nothing is stored and isHeld stays false, so the next call tries
        // again.
        if (handle == null || !handle.isValid()) return;

        handle.getLinearVelocity(state.storedLinearVelocity);
        handle.getAngularVelocity(state.storedAngularVelocity);
        state.heldPosition.set(body.logicalPose().position());
        state.heldOrientation.set(body.logicalPose().orientation());

        // If the constraint cannot be created the handle is null, but the velocity reset below
        // still runs and the body is still marked held.
        try {
            state.constraintHandle = createHoldConstraint(system, body);
        } catch (Exception ignored) {
            state.constraintHandle = null;
        }
        system.getPipeline().resetVelocity(body);

        state.isHeld = true;
    }

    /** Fixed constraint holding the body at its current pose. */
    public static FixedConstraintHandle createHoldConstraint(SubLevelPhysicsSystem system, ServerSubLevel body) {
        // Anchors the constraint at the local center of mass and at its current world position,
        // with the conjugate of the current orientation.
        Vector3d localCenterOfMass = new Vector3d(body.getMassTracker().getCenterOfMass());
        Vector3d worldCenterOfMass = body.logicalPose().transformPosition(localCenterOfMass, new Vector3d());
        Quaterniond orientation = new Quaterniond(body.logicalPose().orientation()).conjugate();
        FixedConstraintHandle handle = (FixedConstraintHandle) system.getPipeline().addConstraint(body, null,
            new FixedConstraintConfiguration(localCenterOfMass, worldCenterOfMass, orientation));
        // Internal hold constraints are kept out of the bridge's constraint tracking;
        // ownership passes to the returned handle.
        SableWorldBridge.forgetConstraint(handle);
        return handle;
    }

    private static void releaseBody(SubLevelPhysicsSystem system, ServerSubLevel body, BodyStasisState state) {
        // isHeld is cleared even when the physics handle is gone, so a removed rigid body does not
        // stay marked held.
        if (!state.isHeld) return;
        if (state.constraintHandle != null) {
            try {
                if (state.constraintHandle.isValid()) state.constraintHandle.remove();
            } catch (Exception ignored) { }
            state.constraintHandle = null;
        }
        state.isHeld = false;
        RigidBodyHandle handle = system.getPhysicsHandle(body);
        if (handle == null || !handle.isValid()) return;
        // Velocity is reset before the stored velocities are added, so the body leaves with
        // exactly the velocity it had when it was held.
        system.getPipeline().resetVelocity(body);
        handle.addLinearAndAngularVelocity(state.storedLinearVelocity, state.storedAngularVelocity);
        releaseBufferedImpulses(handle, state);
    }

    private static void releaseBufferedImpulses(RigidBodyHandle handle, BodyStasisState state) {
        // Returns when the handle is invalid or both buffers are below 1e-12 squared length (about
        // 1e-6 magnitude); in that case the buffers are kept.
        if (handle == null || !handle.isValid()
                || !(state.bufferedLinearImpulse.lengthSquared() > 1.0e-12
                || state.bufferedAngularImpulse.lengthSquared() > 1.0e-12)) {
            return;
        }
        // Copies are taken and the buffers zeroed before applying, so a second call cannot apply
        // the same impulse twice.
        Vector3d lin = new Vector3d(state.bufferedLinearImpulse);
        Vector3d ang = new Vector3d(state.bufferedAngularImpulse);
        state.bufferedLinearImpulse.zero();
        state.bufferedAngularImpulse.zero();
        handle.applyLinearAndAngularImpulse(lin, ang, true);
    }

    /**
     * Re-assert a held body's frozen pose in the pipeline and the logical pose.
     */
    public static void enforceStasisPose(SubLevelPhysicsSystem system, ServerSubLevel body) {
        BodyStasisState state = states.get(body.getUniqueId());
        // No effect unless the body is held.
        if (state == null || !state.isHeld) return;
        system.getPipeline().teleport(body, state.heldPosition, state.heldOrientation);
        system.getPipeline().resetVelocity(body);
        // Both the physics pipeline and the logical pose are reset, so neither one drifts away
        // from the frozen pose.
        body.logicalPose().position().set(state.heldPosition);
        body.logicalPose().orientation().set(state.heldOrientation);
        // A held body reports zero measured velocity.
        body.latestLinearVelocity.zero();
        body.latestAngularVelocity.zero();
    }

    /**
     * Applies the impulse directly to bodies that are neither held nor in stasis; otherwise adds it
     * to the body's buffer, which {@link #releaseBufferedImpulses} applies later. Rewind-controlled
     * bodies ignore impulses.
     */
    public static void bufferImpulse(ServerSubLevel body,
                                     Vector3dc linearImpulse,
                                     Vector3dc angularImpulse) {
        // Impulses on rewind-controlled bodies are dropped, not buffered.
        if (isRewindControlled(body)) {
            return;
        }
        BodyStasisState state = getState(body.getUniqueId());
        // A moving body gets the impulse at once; if its handle is invalid, the impulse is lost.
        if (!state.isHeld && !isBodyStasisActive(body.getLevel(), body)) {
            RigidBodyHandle handle = RigidBodyHandle.of(body);
            if (handle != null && handle.isValid()) {
                handle.applyLinearAndAngularImpulse(linearImpulse, angularImpulse, true);
            }
            return;
        }
        // Held or stasis bodies sum the impulse into the buffer, to be released later.
        state.bufferedLinearImpulse.add(linearImpulse);
        state.bufferedAngularImpulse.add(angularImpulse);
    }

    /** Pair-deduped collision impulse; each pair key is handled at most once per tick. */
    public static void bufferCollisionImpulse(ServerSubLevel body, long pairKey, Vector3dc pairImpulse) {
        // Without an angular part, the angular impulse is zero.
        bufferCollisionImpulse(body, pairKey, pairImpulse, new Vector3d());
    }

    public static void bufferCollisionImpulse(ServerSubLevel body,
                                              long pairKey,
                                              Vector3dc pairImpulse,
                                              Vector3dc angularImpulse) {
        if (isRewindControlled(body)) {
            return;
        }
        BodyStasisState state = getState(body.getUniqueId());
        // Set.add returns false for a key already seen this tick, so repeats of the same pair are
        // ignored until onPhysicsTickBegin clears the set; a null angular impulse becomes zero.
        if (state.processedCollisionPairsThisTick.add(pairKey)) {
            bufferImpulse(body, pairImpulse, angularImpulse != null ? angularImpulse : new Vector3d());
        }
    }

    public static void onBodyRemoved(ServerSubLevel body) {
        // The entry is removed first; its buffered impulses and stored velocities are discarded
        // with it.
        BodyStasisState state = states.remove(body.getUniqueId());
        if (state == null) return;
        if (state.constraintHandle != null) {
            try {
                if (state.constraintHandle.isValid()) {
                    state.constraintHandle.remove();
                }
            } catch (Exception ignored) { }
            state.constraintHandle = null;
        }
    }

    /**
     * Removes every hold constraint and then empties the map, without restoring any stored
     * velocity or buffered impulse.
     */
    public static void clearAll() {
        for (BodyStasisState state : states.values()) {
            if (state.constraintHandle != null) {
                try {
                    if (state.constraintHandle.isValid()) {
                        state.constraintHandle.remove();
                    }
                } catch (Exception ignored) { }
                state.constraintHandle = null;
            }
        }
        states.clear();
    }
}
