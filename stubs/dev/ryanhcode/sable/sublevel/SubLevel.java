// Stand-in for Sable's SubLevel: a physics body whose blocks live in a plot of its level, drawn
// in the world at its pose.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import java.util.UUID;

import net.minecraft.class_1937;

public abstract class SubLevel implements SubLevelAccess {
    private final UUID uniqueId;
    private final Pose3d logicalPose = new Pose3d();
    private final Pose3d lastPose = new Pose3d();
    private boolean removed;

    protected SubLevel(UUID uniqueId, Pose3d pose) {
        this.uniqueId = uniqueId;
        this.logicalPose.set(pose);
        this.lastPose.set(pose);
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    /** The current pose. */
    public Pose3d logicalPose() {
        return logicalPose;
    }

    /** The pose at the start of the current physics tick. */
    public Pose3d lastPose() {
        return lastPose;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void markRemoved() {
        removed = true;
    }

    public abstract LevelPlot getPlot();

    /** The level that holds the plot and in which the body moves. */
    public abstract class_1937 getLevel();
}
