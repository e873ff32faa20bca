// Stand-in for Sable's SubLevelAssemblyHelper: moves blocks (with their block entities) between a
// level and sub-level plots, and assembles world blocks into a new sub-level.
package dev.ryanhcode.sable.api;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

import org.joml.Vector3d;

public final class SubLevelAssemblyHelper {
    /** Flags 2 | 16 | 32: tell clients, no neighbor shape updates, no drops. */
    private static final int MOVE_FLAGS = 50;

    private SubLevelAssemblyHelper() {
    }

    /**
     * Moves the blocks at the given positions of fromLevel to transform.apply(pos) in
     * transform.getLevel(), block entities with them; the old positions become air. Plot chunks
     * are created where the blocks land in the plot grid.
     */
    public static void moveBlocks(class_3218 fromLevel, AssemblyTransform transform, Iterable<class_2338> blockPositions) {
        class_3218 toLevel = transform.getLevel();
        List<class_2338> positions = new ArrayList<>();
        List<class_2680> states = new ArrayList<>();
        List<class_2487> blockEntities = new ArrayList<>();
        for (class_2338 pos : blockPositions) {
            class_2586 blockEntity = fromLevel.method_8321(pos);
            positions.add(pos.method_10062());
            states.add(fromLevel.method_8320(pos));
            blockEntities.add(blockEntity == null ? null : blockEntity.method_38242(fromLevel.method_30349()));
        }
        class_2680 air = class_2246.field_10124.method_9564();
        for (class_2338 pos : positions) {
            if (fromLevel.method_8321(pos) != null) fromLevel.method_8544(pos);
            fromLevel.method_8652(pos, air, MOVE_FLAGS);
        }
        ServerSubLevelContainer container = SubLevelContainer.getContainer(toLevel);
        for (int i = 0; i < positions.size(); i++) {
            class_2338 newPos = transform.apply(positions.get(i));
            class_2680 state = transform.apply(states.get(i));
            class_1923 chunk = new class_1923(newPos);
            LevelPlot plot = container.getPlot(chunk);
            if (plot != null && plot.getChunk(plot.toLocal(chunk)) == null) {
                plot.newEmptyChunk(chunk);
            }
            toLevel.method_8652(newPos, state, MOVE_FLAGS);
            class_2487 tag = blockEntities.get(i);
            if (tag != null) {
                class_2586 moved = class_2586.method_11005(newPos, state, tag, toLevel.method_30349());
                if (moved != null) toLevel.method_8438(moved);
            }
        }
    }

    /**
     * Moves the given world blocks into a new sub-level that keeps them where they were, and
     * returns it; anchor is the block placed at the plot's center. Give it motion with
     * RigidBodyHandle.of(body).
     */
    public static ServerSubLevel assembleBlocks(class_3218 level, class_2338 anchor, Iterable<class_2338> blockPositions) {
        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        int side = 1 << container.getLogSideLength();
        int free = container.getOccupancy().nextClearBit(0);
        if (free >= side * side) throw new IllegalStateException("No free Sable plot");
        ServerSubLevel body = container.allocateSubLevel(UUID.randomUUID(), free >> container.getLogSideLength(),
            free & (side - 1), new Pose3d());
        class_2382 offset = body.getPlot().getCenterBlock().method_10059(anchor);
        moveBlocks(level, new AssemblyTransform(level, offset), blockPositions);
        body.updateMergedMassData(1.0f);
        // With the identity orientation, a plot point p is drawn at p - offset.
        Vector3d position = body.logicalPose().position()
            .set(body.logicalPose().rotationPoint())
            .sub(offset.method_10263(), offset.method_10264(), offset.method_10260());
        body.lastPose().set(body.logicalPose());
        container.physicsSystem().getPipeline().teleport(body, position, body.logicalPose().orientation());
        container.physicsSystem().getPipeline().onStatsChanged(body);
        return body;
    }

    /** A move by a whole-block offset into a level; block states are kept as they are. */
    public static final class AssemblyTransform {
        private final class_3218 level;
        private final class_2382 offset;

        public AssemblyTransform(class_3218 level, class_2382 offset) {
            this.level = level;
            this.offset = offset;
        }

        public class_3218 getLevel() {
            return level;
        }

        public class_2338 apply(class_2338 pos) {
            return pos.method_10081(offset);
        }

        public class_2680 apply(class_2680 state) {
            return state;
        }
    }
}
