// Stand-in for Sable's SubLevelContainer: the sub-levels of one level and the grid of plots that
// holds their blocks (2^logSideLength plots a side, each 2^logPlotSize chunks a side, far from
// spawn). Server levels get one on first use; the first also starts ticking physics at the end of
// every world tick.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3218;

public abstract class SubLevelContainer {
    /** Chunk coordinate of the grid's first plot on both axes. */
    public static final int GRID_ORIGIN_CHUNK = 1 << 16;

    private static final Map<class_3218, ServerSubLevelContainer> CONTAINERS = new WeakHashMap<>();
    private static boolean ticking;

    private final int logPlotSize;
    private final int logSideLength;

    protected SubLevelContainer(int logPlotSize, int logSideLength) {
        this.logPlotSize = logPlotSize;
        this.logSideLength = logSideLength;
    }

    /** Null for levels that hold no sub-levels (client levels here). */
    public static SubLevelContainer getContainer(class_1937 level) {
        return level instanceof class_3218 serverLevel ? getContainer(serverLevel) : null;
    }

    public static synchronized ServerSubLevelContainer getContainer(class_3218 level) {
        if (level == null) return null;
        ServerSubLevelContainer container = CONTAINERS.get(level);
        if (container == null) {
            container = new ServerSubLevelContainer(level);
            CONTAINERS.put(level, container);
            if (!ticking) {
                ticking = true;
                ServerTickEvents.END_WORLD_TICK.register(world -> {
                    ServerSubLevelContainer ticked;
                    synchronized (SubLevelContainer.class) {
                        ticked = CONTAINERS.get(world);
                    }
                    if (ticked != null) ticked.tick();
                });
            }
        }
        return container;
    }

    public int getLogPlotSize() {
        return logPlotSize;
    }

    public int getLogSideLength() {
        return logSideLength;
    }

    /** Whether the block lies in the plot grid. */
    public boolean inBounds(class_2338 pos) {
        return inBounds(new class_1923(pos));
    }

    public boolean inBounds(class_1923 chunk) {
        int size = 1 << (logPlotSize + logSideLength);
        int x = chunk.field_9181 - GRID_ORIGIN_CHUNK;
        int z = chunk.field_9180 - GRID_ORIGIN_CHUNK;
        return x >= 0 && z >= 0 && x < size && z < size;
    }

    public abstract List<? extends SubLevel> getAllSubLevels();

    /** Null when no sub-level has the id. */
    public abstract SubLevel getSubLevel(UUID id);

    /** The occupied plot holding a global chunk position, or null. */
    public abstract LevelPlot getPlot(class_1923 chunk);

    /** The plot chunk at a global chunk position, or null when none was created. */
    public PlotChunkHolder getChunk(class_1923 chunk) {
        LevelPlot plot = getPlot(chunk);
        return plot == null ? null : plot.getChunk(plot.toLocal(chunk));
    }
}
