package com.zalderex.mixin;

import com.zalderex.compat.sable.SableBodyTimeManager;
import com.zalderex.compat.sable.SableWorldBridge;
import com.zalderex.core.TemporalBubbleManager;
import com.zalderex.core.TimeMode;
import com.zalderex.core.TimeStopManager;

import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.physics.config.PhysicsConfigData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Wires Sable's physics system into the temporal systems: the whole pipeline is skipped
 * during a pure global Time Stop, otherwise {@link SableBodyTimeManager} drives the
 * substep count, gates per-body forces and actors, and holds stasis poses.
 */
@Pseudo
@Mixin(targets = "dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem", remap = false)
public abstract class SablePhysicsSystemMixin {

    /**
     * True while a global TIME_STOP is active and no temporal bubble exists, so no body
     * needs to be stepped at all.
     */
    @Unique
    private static boolean timestop$isPureGlobalFreeze() {
        return TimeStopManager.isGlobalTimeStopActive()
                && TimeStopManager.getCurrentMode() == TimeMode.TIME_STOP
                && !TemporalBubbleManager.hasActiveBubbles();
    }

    /**
     * Cancelling at HEAD skips the begin hook, the substep hooks and the TAIL hook together, so
     * the body time manager sees no half-started tick during a pure freeze.
     */
    @Inject(method = "tickPipelinePhysics", at = @At("HEAD"), cancellable = true, remap = false)
    private void timestop$onTickPipelinePhysicsHead(ServerSubLevelContainer container, CallbackInfo ci) {
        if (timestop$isPureGlobalFreeze()) {
            ci.cancel();
            return;
        }
        // Runs before the substep count is read below, so the manager can settle this tick's state
        // before getTotalLoopSubsteps is asked for a count.
        SableBodyTimeManager.onPhysicsTickBegin((SubLevelPhysicsSystem) (Object) this, container);
    }

    /**
     * Redirects the pipeline's substep-count read in the tick loop, letting the manager
     * decide how many substeps run this tick.
     */
    @Redirect(method = "tickPipelinePhysics",
            at = @At(value = "FIELD",
                    target = "Ldev/ryanhcode/sable/physics/config/PhysicsConfigData;substepsPerTick:I",
                    ordinal = 0),
            remap = false)
    private int timestop$redirectLoopSubsteps(PhysicsConfigData config) {
        // Only the first read (ordinal 0) of substepsPerTick is replaced; any later read in the
        // method still sees the configured value.
        return SableBodyTimeManager.getTotalLoopSubsteps(config.substepsPerTick);
    }

    /**
     * Placed at the first getAllSubLevels call, which the substep loop reaches once per substep,
     * so this fires before each substep's bodies are walked.
     */
    @Inject(method = "tickPipelinePhysics",
            at = @At(value = "INVOKE",
                    target = "Ldev/ryanhcode/sable/api/sublevel/ServerSubLevelContainer;getAllSubLevels()Ljava/util/List;",
                    ordinal = 0),
            remap = false)
    private void timestop$onSubstepBegin(ServerSubLevelContainer container, CallbackInfo ci) {
        SableBodyTimeManager.onSubstepBegin((SubLevelPhysicsSystem) (Object) this, container);
    }

    /**
     * TAIL is only reached when the HEAD hook did not cancel, so onPhysicsTickEnd always pairs
     * with an earlier onPhysicsTickBegin.
     */
    @Inject(method = "tickPipelinePhysics", at = @At("TAIL"), remap = false)
    private void timestop$onTickPipelinePhysicsTail(ServerSubLevelContainer container, CallbackInfo ci) {
        SableBodyTimeManager.onPhysicsTickEnd((SubLevelPhysicsSystem) (Object) this, container);
    }

    /**
     * Skips a block-entity actor's tick on a sub-level whose actors are gated by the
     * body time manager.
     */
    @Redirect(method = "tick",
            at = @At(value = "INVOKE",
                    target = "Ldev/ryanhcode/sable/api/block/BlockEntitySubLevelActor;sable$tick(Ldev/ryanhcode/sable/sublevel/ServerSubLevel;)V"),
            remap = false)
    private void timestop$gateSubLevelActor(BlockEntitySubLevelActor actor, ServerSubLevel body) {
        // A gated actor gets no tick call at all for this tick; nothing is queued to replay it
        // later.
        if (!SableBodyTimeManager.shouldGateActor(body)) {
            actor.sable$tick(body);
        }
    }

    /**
     * Forces and queued forces share the same shouldGateForces check, so a body never gets one of
     * the two steps without the other.
     */
    @Redirect(method = "tickPipelinePhysics",
            at = @At(value = "INVOKE",
                    target = "Ldev/ryanhcode/sable/sublevel/ServerSubLevel;prePhysicsTick(Ldev/ryanhcode/sable/sublevel/system/SubLevelPhysicsSystem;Ldev/ryanhcode/sable/api/physics/handle/RigidBodyHandle;D)V"),
            remap = false)
    private void timestop$gatePrePhysicsTick(ServerSubLevel subLevel, SubLevelPhysicsSystem system,
                                             RigidBodyHandle handle, double timeStep) {
        if (!SableBodyTimeManager.shouldGateForces(subLevel)) {
            subLevel.prePhysicsTick(system, handle, timeStep);
        }
    }

    @Redirect(method = "tickPipelinePhysics",
            at = @At(value = "INVOKE",
                    target = "Ldev/ryanhcode/sable/sublevel/ServerSubLevel;applyQueuedForces(Ldev/ryanhcode/sable/sublevel/system/SubLevelPhysicsSystem;Ldev/ryanhcode/sable/api/physics/handle/RigidBodyHandle;D)V"),
            remap = false)
    private void timestop$gateApplyQueuedForces(ServerSubLevel subLevel, SubLevelPhysicsSystem system,
                                                RigidBodyHandle handle, double timeStep) {
        if (!SableBodyTimeManager.shouldGateForces(subLevel)) {
            subLevel.applyQueuedForces(system, handle, timeStep);
        }
    }

    /** Re-applies the held pose of a body in stasis after each pose update. */
    @Inject(method = "updatePose", at = @At("TAIL"), remap = false)
    private void timestop$enforceHeldPose(ServerSubLevel serverSubLevel, CallbackInfo ci) {
        // Runs after Sable has written the new pose, so a held stasis pose overwrites whatever the
        // step produced.
        SableBodyTimeManager.enforceStasisPose((SubLevelPhysicsSystem) (Object) this, serverSubLevel);
    }

    /** Drops the temporal tracking of a sub-level as it is removed. */
    @Inject(method = "onSubLevelRemoved", at = @At("HEAD"), remap = false)
    private void timestop$onBodyRemoved(SubLevel raw, SubLevelRemovalReason reason, CallbackInfo ci) {
        // Only server sub-levels are tracked; other SubLevel kinds pass through untouched. The
        // bridge records the removal before the manager drops the body's state.
        if (raw instanceof ServerSubLevel subLevel) {
            SableWorldBridge.recordBodyRemoved(subLevel, reason);
            SableBodyTimeManager.onBodyRemoved(subLevel);
        }
    }
}
