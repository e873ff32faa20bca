// Stand-in for Sable's PlotChunkHolder: holds one real chunk of a plot, at its global position.
package dev.ryanhcode.sable.sublevel.plot;

import net.minecraft.class_1923;
import net.minecraft.class_2818;

public class PlotChunkHolder {
    private final class_1923 pos;
    private final class_2818 chunk;

    public PlotChunkHolder(class_1923 pos, class_2818 chunk) {
        this.pos = pos;
        this.chunk = chunk;
    }

    /** Global chunk position (ChunkHolder.getPos). */
    public class_1923 method_60473() {
        return pos;
    }

    public class_2818 getChunk() {
        return chunk;
    }
}
