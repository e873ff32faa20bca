// Stand-in for Sable's SubLevelContainer: the sub-levels of one level and the grid of plots that
// holds their blocks (2^logSideLength plots a side, each 2^logPlotSize chunks a side, far from
// spawn). Server levels get one on first use; the first also starts ticking physics at the end of
// every world tick. A client level sees the container of the latest server level of its dimension
// (the one-JVM host shares chunks between them), in place of Sable's client sync.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_5321;

public abstract class SubLevelContainer {
    /** Chunk coordinate of the grid's first plot on both axes. */
    public static final int GRID_ORIGIN_CHUNK = 1 << 16;

    private static final Map<class_3218, ServerSubLevelContainer> CONTAINERS = new WeakHashMap<>();
    private static final Map<class_5321<class_1937>, WeakReference<ServerSubLevelContainer>> LATEST = new HashMap<>();
    private static boolean ticking;

    private final int logPlotSize;
    private final int logSideLength;

    protected SubLevelContainer(int logPlotSize, int logSideLength) {
        this.logPlotSize = logPlotSize;
        this.logSideLength = logSideLength;
    }

    /** Null when no container exists for a client level's dimension. */
    public static SubLevelContainer getContainer(class_1937 level) {
        if (level instanceof class_3218 serverLevel) return getContainer(serverLevel);
        if (level == null) return null;
        synchronized (SubLevelContainer.class) {
            WeakReference<ServerSubLevelContainer> latest = LATEST.get(level.method_27983());
            return latest == null ? null : latest.get();
        }
    }

    public static synchronized ServerSubLevelContainer getContainer(class_3218 level) {
        if (level == null) return null;
        ServerSubLevelContainer container = CONTAINERS.get(level);
        if (container == null) {
            container = new ServerSubLevelContainer(level);
            CONTAINERS.put(level, container);
            LATEST.put(level.method_27983(), new WeakReference<>(container));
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
