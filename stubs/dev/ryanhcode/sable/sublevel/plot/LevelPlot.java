// Stand-in for Sable's LevelPlot: a square of 2^logSize chunks in the plot grid of a level that
// holds one sub-level's blocks; chunks are created as blocks need them.
package dev.ryanhcode.sable.sublevel.plot;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1923;
import net.minecraft.class_2338;

public abstract class LevelPlot {
    private final int plotX;
    private final int plotZ;
    private final int logSize;
    private final class_1923 chunkMin;
    protected final Map<Long, PlotChunkHolder> chunks = new LinkedHashMap<>();

    protected LevelPlot(int plotX, int plotZ, int logSize, class_1923 chunkMin) {
        this.plotX = plotX;
        this.plotZ = plotZ;
        this.logSize = logSize;
        this.chunkMin = chunkMin;
    }

    public int getPlotX() {
        return plotX;
    }

    public int getPlotZ() {
        return plotZ;
    }

    public int getLogSize() {
        return logSize;
    }

    /** The plot's lowest global chunk. */
    public class_1923 getChunkMin() {
        return chunkMin;
    }

    /** Middle of the plot, at y 64. */
    public class_2338 getCenterBlock() {
        return new class_2338(chunkMin.method_8326() + (8 << logSize), 64, chunkMin.method_8328() + (8 << logSize));
    }

    public boolean contains(class_1923 global) {
        int x = global.field_9181 - chunkMin.field_9181;
        int z = global.field_9180 - chunkMin.field_9180;
        return x >= 0 && z >= 0 && x < (1 << logSize) && z < (1 << logSize);
    }

    public class_1923 toGlobal(class_1923 local) {
        return new class_1923(chunkMin.field_9181 + local.field_9181, chunkMin.field_9180 + local.field_9180);
    }

    public class_1923 toLocal(class_1923 global) {
        return new class_1923(global.field_9181 - chunkMin.field_9181, global.field_9180 - chunkMin.field_9180);
    }

    /** The chunk at a plot-local chunk position, or null when it has none yet. */
    public PlotChunkHolder getChunk(class_1923 local) {
        return chunks.get(local.method_8324());
    }

    public Collection<PlotChunkHolder> getLoadedChunks() {
        return Collections.unmodifiableCollection(chunks.values());
    }

    /** Creates the empty chunk at a global chunk position of this plot (or returns the one there). */
    public abstract PlotChunkHolder newEmptyChunk(class_1923 global);
}
