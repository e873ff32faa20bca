// Stand-in for Sable's ServerSubLevelContainer: a server level's sub-levels, plot allocation and
// physics system.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.plot.ServerLevelPlot;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1923;
import net.minecraft.class_3218;

/**
 * Keeps a server level's sub-levels by UUID in insertion order, a flat plot array and a BitSet of
 * occupied plot indices. allocateSubLevel and removeSubLevel keep the map, array and bits in step
 * and notify the physics system, which tick runs each world tick.
 */
public class ServerSubLevelContainer extends SubLevelContainer {
    private final class_3218 level;
    private final Map<UUID, ServerSubLevel> subLevels = new LinkedHashMap<>();
    private final ServerLevelPlot[] plots;
    private final BitSet occupancy = new BitSet();
    private final SubLevelPhysicsSystem physicsSystem;

    public ServerSubLevelContainer(class_3218 level) {
        super(3, 4);
        this.level = level;
        this.plots = new ServerLevelPlot[1 << (2 * getLogSideLength())];
        this.physicsSystem = new SubLevelPhysicsSystem(this);
    }

    /** A snapshot, safe to iterate while bodies are added or removed. */
    @Override
    public List<ServerSubLevel> getAllSubLevels() {
        return new ArrayList<>(subLevels.values());
    }

    @Override
    public ServerSubLevel getSubLevel(UUID id) {
        return subLevels.get(id);
    }

    public SubLevelPhysicsSystem physicsSystem() {
        return physicsSystem;
    }

    /** Bit getIndex(x, z) is set while plot (x, z) holds a sub-level. */
    public BitSet getOccupancy() {
        return occupancy;
    }

    /**
     * With the side log of 4 passed to super, plot (2, 5) gets index 2 << 4 | 5 = 37.
     */
    public int getIndex(int plotX, int plotZ) {
        return (plotX << getLogSideLength()) | plotZ;
    }

    @Override
    public ServerLevelPlot getPlot(class_1923 chunk) {
        if (!inBounds(chunk)) return null;
        int plotX = (chunk.field_9181 - GRID_ORIGIN_CHUNK) >> getLogPlotSize();
        int plotZ = (chunk.field_9180 - GRID_ORIGIN_CHUNK) >> getLogPlotSize();
        return plots[getIndex(plotX, plotZ)];
    }

    /** Creates a sub-level with the given id and pose in the free plot (plotX, plotZ). */
    public ServerSubLevel allocateSubLevel(UUID id, int plotX, int plotZ, Pose3d pose) {
        int side = 1 << getLogSideLength();
        if (plotX < 0 || plotZ < 0 || plotX >= side || plotZ >= side) {
            throw new IllegalArgumentException("Plot out of the grid: " + plotX + ", " + plotZ);
        }
        int index = getIndex(plotX, plotZ);
        if (occupancy.get(index)) throw new IllegalStateException("Plot is occupied: " + plotX + ", " + plotZ);
        if (subLevels.containsKey(id)) throw new IllegalStateException("Sub-level exists: " + id);
        class_1923 chunkMin = new class_1923(GRID_ORIGIN_CHUNK + (plotX << getLogPlotSize()),
            GRID_ORIGIN_CHUNK + (plotZ << getLogPlotSize()));
        ServerLevelPlot plot = new ServerLevelPlot(level, plotX, plotZ, getLogPlotSize(), chunkMin);
        ServerSubLevel subLevel = new ServerSubLevel(level, id, plot, pose);
        plot.setSubLevel(subLevel);
        plots[index] = plot;
        occupancy.set(index);
        subLevels.put(id, subLevel);
        physicsSystem.onSubLevelAdded(subLevel);
        return subLevel;
    }

    /** Takes the sub-level out of physics and empties and frees its plot. */
    public void removeSubLevel(ServerSubLevel subLevel, SubLevelRemovalReason reason) {
        if (subLevel.isRemoved() || subLevels.get(subLevel.getUniqueId()) != subLevel) return;
        physicsSystem.onSubLevelRemoved(subLevel, reason);
        subLevel.markRemoved();
        subLevels.remove(subLevel.getUniqueId());
        ServerLevelPlot plot = subLevel.getPlot();
        plot.clear();
        int index = getIndex(plot.getPlotX(), plot.getPlotZ());
        plots[index] = null;
        occupancy.clear(index);
    }

    void tick() {
        physicsSystem.tick();
    }
}
