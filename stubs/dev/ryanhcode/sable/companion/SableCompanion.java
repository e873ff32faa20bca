// Stand-in for Sable's SableCompanion: maps positions in the plot grid to the sub-levels holding
// them and out to where those sub-levels are in the world.
package dev.ryanhcode.sable.companion;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import dev.ryanhcode.sable.sublevel.plot.ServerLevelPlot;

import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;

public final class SableCompanion {
    public static final SableCompanion INSTANCE = new SableCompanion();

    private SableCompanion() {
    }

    /** The sub-level whose plot holds the position, or null. */
    public SubLevelAccess getContaining(class_1937 level, class_243 position) {
        SubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container == null) return null;
        LevelPlot plot = container.getPlot(new class_1923(class_2338.method_49638(position)));
        SubLevel subLevel = plot instanceof ServerLevelPlot serverPlot ? serverPlot.getSubLevel() : null;
        return subLevel == null || subLevel.isRemoved() ? null : subLevel;
    }

    /** A position in a sub-level's plot becomes where it is in the world; others are unchanged. */
    public class_243 projectOutOfSubLevel(class_1937 level, class_243 position) {
        SubLevelAccess containing = getContaining(level, position);
        return containing instanceof SubLevel subLevel ? subLevel.logicalPose().transformPosition(position) : position;
    }

    public boolean isInPlotGrid(class_1937 level, class_243 position) {
        SubLevelContainer container = SubLevelContainer.getContainer(level);
        return container != null && container.inBounds(class_2338.method_49638(position));
    }
}
