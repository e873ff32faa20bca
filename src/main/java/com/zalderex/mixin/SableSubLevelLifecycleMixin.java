/*
 * When setSplitFrom returns on a sub-level, this passes TickRecorder the original sub-level's id
 * and this sub-level's id, under this sub-level's level, as a dependency.
 */
package com.zalderex.mixin;

import com.zalderex.core.rewind.TickRecorder;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Rewind records a split at its source: {@code setSplitFrom} is the call that names
 * parent and child together.
 */
@Pseudo
@Mixin(targets = "dev.ryanhcode.sable.sublevel.ServerSubLevel", remap = false)
public abstract class SableSubLevelLifecycleMixin {

    @Inject(method = "setSplitFrom", at = @At("RETURN"), remap = false)
    private void timestop$recordSplit(ServerSubLevel originalSubLevel,
                                      Pose3d originalPose,
                                      CallbackInfo ci) {
        // Casting through Object gives the mixed-in instance its target type.
        ServerSubLevel self = (ServerSubLevel) (Object) this;
        TickRecorder.getInstance().recordSubLevelDependency(
                self.getLevel(), originalSubLevel.getUniqueId(), self.getUniqueId());
    }
}
