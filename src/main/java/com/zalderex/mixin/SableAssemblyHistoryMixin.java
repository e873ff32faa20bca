/*
 * Records block moves made by moveBlocks into the TickRecorder history while recording is on. The
 * HEAD hook runs before any block leaves its spot, so it can read each original state and log
 * native moves plus links between positions and sublevels. The RETURN hook runs after the move to
 * snapshot block entities at their new places. Both hooks iterate blockPositions, so it must be
 * iterable twice.
 */
package com.zalderex.mixin;

import com.zalderex.core.rewind.TickRecorder;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "dev.ryanhcode.sable.api.SubLevelAssemblyHelper", remap = false)
public abstract class SableAssemblyHistoryMixin {
    /**
     * Each position is sorted by whether its old and new spots lie in a sublevel. When both are
     * native, two native moves are logged, one in each level.
     */
    @Inject(method = "moveBlocks", at = @At("HEAD"), remap = false)
    private static void timestop$recordMove(class_3218 fromLevel,
                                            SubLevelAssemblyHelper.AssemblyTransform transform,
                                            Iterable<class_2338> blockPositions, CallbackInfo ci) {
        TickRecorder recorder = TickRecorder.getInstance();
        if (!recorder.isRecording()) return;
        class_3218 toLevel = transform.getLevel();
        for (class_2338 pos : blockPositions) {
            class_2338 newPos = transform.apply(pos);
            SubLevel oldContainer = Sable.HELPER.getContaining(fromLevel, pos);
            SubLevel newContainer = Sable.HELPER.getContaining(toLevel, newPos);
            // Leaving native ground: the old spot is logged as becoming the default state of
            // class_2246.field_10124. If the block lands in a sublevel, the position is also tied
            // to that sublevel's id.
            if (oldContainer == null) {
                recorder.recordNativeBlockMove(fromLevel, pos, class_2246.field_10124.method_9564());
                if (newContainer != null) {
                    recorder.recordSubLevelBlockDependency(fromLevel, newContainer.getUniqueId(), pos);
                }
            }
            // Arriving on native ground: the new spot gets the original state passed through the
            // transform, read now before the move changes it.
            if (newContainer == null) {
                recorder.recordNativeBlockMove(toLevel, newPos,
                        transform.apply(fromLevel.method_8320(pos)));
                if (oldContainer != null) {
                    recorder.recordSubLevelBlockDependency(toLevel, oldContainer.getUniqueId(), newPos);
                }
            }
            // A move from one sublevel to another logs only a link between the two sublevel ids.
            if (oldContainer != null && newContainer != null) {
                recorder.recordSubLevelDependency(fromLevel, oldContainer.getUniqueId(), newContainer.getUniqueId());
            }
        }
    }

    /**
     * Runs after the move, so block entities already sit at their transformed positions in the
     * target level.
     */
    @Inject(method = "moveBlocks", at = @At("RETURN"), remap = false)
    private static void timestop$seedMovedInventories(class_3218 fromLevel,
                                                      SubLevelAssemblyHelper.AssemblyTransform transform,
                                                      Iterable<class_2338> blockPositions, CallbackInfo ci) {
        TickRecorder recorder = TickRecorder.getInstance();
        if (!recorder.isRecording()) return;
        class_3218 toLevel = transform.getLevel();
        for (class_2338 old : blockPositions) {
            class_2586 blockEntity = toLevel.method_8321(transform.apply(old));
            // Positions with no block entity after the move are skipped. The rest are saved to a
            // tag using the level's registry access and passed to the recorder.
            if (blockEntity == null) continue;
            class_2487 tag = blockEntity.method_38242(toLevel.method_30349());
            recorder.observeBlockEntityExplicit(blockEntity, tag);
        }
    }
}
