/*
 * Makes Sable's Rapier pipeline follow the temporal state of each body. Direct impulses on a
 * sub-level are dropped if SableBodyTimeManager reports it as rewind-controlled, and buffered if
 * it is held or in stasis. Each physicsTick first clears every active body's collision pairs and
 * records the step length; on return it drains the scene's contact records. Contact impulses on
 * held bodies are buffered, and the raw records are queued so the next processCollisionEffects
 * call gets them merged with the scene's current ones. Constraints whose endpoints are all
 * sub-levels or null are reported to SableWorldBridge.
 */
package com.zalderex.mixin;

import com.zalderex.compat.sable.SableBodyTimeManager;
import com.zalderex.compat.sable.SableWorldBridge;

import dev.ryanhcode.sable.api.physics.PhysicsPipelineBody;
import dev.ryanhcode.sable.api.physics.constraint.PhysicsConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.constraint.PhysicsConstraintHandle;
import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Routes per-body Sable physics impulses through Time Stop's
 * buffering system. Instead of applying the force directly to the Rapier handle, we buffer
 * the linear and angular impulse while the body is held, and track collision contacts
 * and constraints for the temporal systems.
 */
@Pseudo
@Mixin(targets = "dev.ryanhcode.sable.physics.impl.rapier.RapierPhysicsPipeline", remap = false)
public abstract class SableRapierPipelineMixin {

    /**
     * Maps Rapier body ids to sub-levels; it resolves the ids in collision records and lists the
     * bodies to reset before a step.
     */
    @Shadow(remap = false)
    private Int2ObjectMap<ServerSubLevel> activeSubLevels;

    /**
     * Impulses on a rewind-controlled body are dropped; impulses on a held or
     * stasis body are buffered instead of applied.
     */
    @Inject(method = "applyLinearAndAngularImpulse", at = @At("HEAD"), cancellable = true, remap = false)
    private void timestop$bufferImpulseIfHeld(PhysicsPipelineBody body, Vector3dc impulse, Vector3dc angularImpulse, boolean autoWake, CallbackInfo ci) {
        // Bodies that are not sub-levels fall through untouched. The rewind check comes first, so
        // a rewind-controlled body loses the impulse even when it is also held.
        if (body instanceof ServerSubLevel subLevel) {
            if (SableBodyTimeManager.isRewindControlled(subLevel)) {
                ci.cancel();
                return;
            }
            if (SableBodyTimeManager.isBodyHeld(subLevel)
                    || SableBodyTimeManager.isBodyStasisActive(subLevel.getLevel(), subLevel)) {
                SableBodyTimeManager.bufferImpulse(subLevel, impulse, angularImpulse);
                ci.cancel();
            }
        }
    }

    /**
     * Same as above for an impulse at a point: the torque about the centre of mass is
     * derived from the offset before buffering.
     */
    @Inject(method = "applyImpulse", at = @At("HEAD"), cancellable = true, remap = false)
    private void timestop$bufferPointImpulseIfHeld(PhysicsPipelineBody body, Vector3dc position, Vector3dc force,
                                                   CallbackInfo ci) {
        if (body instanceof ServerSubLevel subLevel) {
            if (SableBodyTimeManager.isRewindControlled(subLevel)) {
                ci.cancel();
                return;
            }
            if (SableBodyTimeManager.isBodyHeld(subLevel)
                    || SableBodyTimeManager.isBodyStasisActive(subLevel.getLevel(), subLevel)) {
                // The torque is r × F with r the offset from the centre of mass. For example, com
                // (0,0,0), position (1,0,0) and force (0,1,0) give torque (0,0,1). The force
                // itself is buffered unchanged as the linear part.
                Vector3dc com = body.getMassTracker().getCenterOfMass();
                Vector3d r = new Vector3d(position.x() - com.x(), position.y() - com.y(), position.z() - com.z());
                Vector3d torque = new Vector3d();
                r.cross(force, torque);
                SableBodyTimeManager.bufferImpulse(subLevel, force, torque);
                ci.cancel();
            }
        }
    }

    @Shadow(remap = false)
    protected abstract long getSceneHandle();

    /**
     * Length of the most recent physicsTick in seconds, 0.05 until the first tick sets it;
     * captureCollisions scales contact impulse magnitudes by it.
     */
    @Unique
    private double timestop$collisionStepSeconds = 1.0D / 20.0D;

    /**
     * Contact arrays drained after physicsTick, kept in step order until processCollisionEffects
     * next runs; each non-empty step in between adds one.
     */
    @Unique
    private final List<double[]> timestop$pendingCollisionEffects = new ArrayList<>();

    @Inject(method = "physicsTick", at = @At("HEAD"), remap = false)
    private void timestop$beginContactStep(double timeStep, CallbackInfo ci) {
        timestop$collisionStepSeconds = timeStep;
        // Runs before the step, so the collision pairs that captureCollisions buffers on return
        // belong to this step alone.
        for (ServerSubLevel body : activeSubLevels.values()) {
            SableBodyTimeManager.getState(body.getUniqueId()).resetCollisionPairs();
        }
    }

    /**
     * Collect the contacts generated by the physics step that just executed, buffer
     * the impulses of held bodies, and keep the events for the next collision-effect pass.
     */
    @Inject(method = "physicsTick", at = @At("RETURN"), remap = false)
    private void timestop$collectContactStep(double timeStep, CallbackInfo ci) {
        // Draining consumes the scene's records, so they would never reach processCollisionEffects
        // without the queueing below; empty results are not queued.
        double[] collisions = SableRapier3DAccessor.timestop$clearCollisions(getSceneHandle());
        if (collisions.length != 0) {
            timestop$captureCollisions(collisions);
            timestop$pendingCollisionEffects.add(collisions);
        }
    }

    /**
     * Merge the scene's current contacts with the contacts collected from earlier
     * steps, so Sable processes all of them.
     */
    @Redirect(method = "processCollisionEffects",
            at = @At(value = "INVOKE",
                    target = "Ldev/ryanhcode/sable/physics/impl/rapier/Rapier3D;clearCollisions(J)[D"),
            remap = false)
    private double[] timestop$replayCollisionEffects(long sceneHandle) {
        double[] current = SableRapier3DAccessor.timestop$clearCollisions(sceneHandle);
        int length = current.length;
        for (double[] pending : timestop$pendingCollisionEffects) {
            length += pending.length;
        }

        // The current records come first, then each pending array in queue order. For example,
        // current 15 plus pending 30 and 15 gives length 60, with the pending arrays copied at
        // offsets 15 and 45.
        double[] combined = Arrays.copyOf(current, length);
        int offset = current.length;
        for (double[] pending : timestop$pendingCollisionEffects) {
            System.arraycopy(pending, 0, combined, offset, pending.length);
            offset += pending.length;
        }

        // Clearing after the merge makes each queued record replay exactly once.
        timestop$pendingCollisionEffects.clear();
        return combined;
    }

    /**
     * Record every constraint involving a sub-level whose endpoints are all sub-levels
     * or absent.
     */
    @Inject(method = "addConstraint", at = @At("RETURN"), remap = false)
    private void timestop$trackConstraint(
            PhysicsPipelineBody a, PhysicsPipelineBody b,
            PhysicsConstraintConfiguration<?> config,
            CallbackInfoReturnable<PhysicsConstraintHandle> cir) {
        PhysicsConstraintHandle handle = cir.getReturnValue();
        // No constraint handle means nothing to track. At least one endpoint must be a sub-level,
        // and any non-null endpoint must be one. For example, sub-level a with null b registers
        // (a's id, null), while both null is rejected.
        if (handle == null) return;
        if (!(a instanceof ServerSubLevel) && !(b instanceof ServerSubLevel)) return;
        if (a != null && !(a instanceof ServerSubLevel)) return; // exotic pipeline body
        if (b != null && !(b instanceof ServerSubLevel)) return;
        SableWorldBridge.registerConstraint(
                a instanceof ServerSubLevel s1 ? s1.getUniqueId() : null,
                b instanceof ServerSubLevel s2 ? s2.getUniqueId() : null,
                config, handle);
    }

    @Unique
    private double[] timestop$captureCollisions(double[] collisions) {
        // Fewer than 15 doubles holds no complete record; integer division below also skips a
        // trailing partial record.
        if (collisions == null || collisions.length < 15 || activeSubLevels == null) return collisions;
        
        for (int i = 0; i < collisions.length / 15; i++) {
            int idx = i * 15;
            int idA = (int) collisions[idx];
            int idB = (int) collisions[idx + 1];
            // The magnitude is negated and scaled by the step length, so 40 over a 0.05 step gives
            // -2.0.
            double impulse = -collisions[idx + 2] * timestop$collisionStepSeconds;
            Vector3d normalA = new Vector3d(collisions[idx + 3], collisions[idx + 4], collisions[idx + 5]);
            Vector3d normalB = new Vector3d(collisions[idx + 6], collisions[idx + 7], collisions[idx + 8]);
            Vector3d contactPointA = new Vector3d(collisions[idx + 9], collisions[idx + 10], collisions[idx + 11]);
            Vector3d contactPointB = new Vector3d(collisions[idx + 12], collisions[idx + 13], collisions[idx + 14]);
            
            ServerSubLevel bodyA = activeSubLevels.get(idA);
            ServerSubLevel bodyB = activeSubLevels.get(idB);
            
            if (bodyA != null && bodyB != null) {
                // The smaller id goes in the high 32 bits and the larger id, masked, in the low
                // 32, so the order of the ids never changes the key. Ids 7 and 3 give (3 << 32) |
                // 7.
                long pairKey = (((long) Math.min(idA, idB)) << 32) | (Math.max(idA, idB) & 0xFFFFFFFFL);
                
                // Only held bodies buffer, and only when both ids resolve. The lever arm is the
                // contact point plus the logical pose's rotation point, minus the centre of mass.
                // Torque stays zero if the mass tracker or its centre of mass is null.
                if (SableBodyTimeManager.isBodyHeld(bodyA)) {
                    Vector3d linImpulse = new Vector3d(normalA).mul(impulse);
                    Vector3d torque = new Vector3d();
                    MassData tracker = bodyA.getMassTracker();
                    if (tracker != null) {
                        Vector3dc com = tracker.getCenterOfMass();
                        if (com != null) {
                            Vector3d r = new Vector3d(contactPointA).add(bodyA.logicalPose().rotationPoint()).sub(com);
                            r.cross(linImpulse, torque);
                        }
                    }
                    SableBodyTimeManager.bufferCollisionImpulse(bodyA, pairKey, linImpulse, torque);
                }
                
                // The same steps for body B, using its own normal and contact point with the
                // shared scaled magnitude and pair key.
                if (SableBodyTimeManager.isBodyHeld(bodyB)) {
                    Vector3d linImpulse = new Vector3d(normalB).mul(impulse);
                    Vector3d torque = new Vector3d();
                    MassData tracker = bodyB.getMassTracker();
                    if (tracker != null) {
                        Vector3dc com = tracker.getCenterOfMass();
                        if (com != null) {
                            Vector3d r = new Vector3d(contactPointB).add(bodyB.logicalPose().rotationPoint()).sub(com);
                            r.cross(linImpulse, torque);
                        }
                    }
                    SableBodyTimeManager.bufferCollisionImpulse(bodyB, pairKey, linImpulse, torque);
                }
            }
        }
        return collisions;
    }
}
