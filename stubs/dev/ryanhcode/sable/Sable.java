// Stand-in for Sable's main class: HELPER answers which sub-level holds a block or carries an
// entity.
package dev.ryanhcode.sable;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import dev.ryanhcode.sable.sublevel.plot.ServerLevelPlot;

import net.minecraft.class_1297;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3218;

import org.joml.Vector3d;

public final class Sable {
    public static final Sable HELPER = new Sable();

    private Sable() {
    }

    /** The sub-level whose plot holds the block, or null. */
    public SubLevel getContaining(class_3218 level, class_2338 pos) {
        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        LevelPlot plot = container == null ? null : container.getPlot(new class_1923(pos));
        return plot instanceof ServerLevelPlot serverPlot ? serverPlot.getSubLevel() : null;
    }

    /** The sub-level with a block right under the entity's feet, or null. */
    public SubLevel getTrackingSubLevel(class_1297 entity) {
        class_1937 level = entity.method_37908();
        SubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container == null) return null;
        Vector3d feet = new Vector3d(entity.method_23317(), entity.method_23318() - 0.05, entity.method_23321());
        for (SubLevel subLevel : container.getAllSubLevels()) {
            if (subLevel.isRemoved()) continue;
            Vector3d local = subLevel.logicalPose().transformPositionInverse(feet, new Vector3d());
            class_2338 pos = class_2338.method_49637(local.x, local.y, local.z);
            if (level.method_22340(pos) && !level.method_8320(pos).method_26215()) return subLevel;
        }
        return null;
    }
}
