// Stand-in for Sable's ServerLevelPlot: a server plot whose chunks are real chunks of its level,
// saved to and loaded from NBT (sections' paletted block states, block entities, scheduled ticks).
package dev.ryanhcode.sable.sublevel.plot;

import com.mojang.serialization.Codec;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.ArrayList;

import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2509;
import net.minecraft.class_2520;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_2841;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3611;
import net.minecraft.class_6755;
import net.minecraft.class_6762;
import net.minecraft.class_7923;

public class ServerLevelPlot extends LevelPlot {
    private static final Codec<class_2841<class_2680>> BLOCK_STATES = class_2841.method_44343(
        class_2248.field_10651,
        class_2680.field_24734,
        class_2841.class_6563.field_34569,
        class_2246.field_10124.method_9564());
    /** Flags 2 | 16 | 32: tell clients, no neighbor shape updates, no drops. */
    private static final int MOVE_FLAGS = 50;

    private final class_3218 level;
    private ServerSubLevel subLevel;

    public ServerLevelPlot(class_3218 level, int plotX, int plotZ, int logSize, class_1923 chunkMin) {
        super(plotX, plotZ, logSize, chunkMin);
        this.level = level;
    }

    public ServerSubLevel getSubLevel() {
        return subLevel;
    }

    public void setSubLevel(ServerSubLevel subLevel) {
        this.subLevel = subLevel;
    }

    @Override
    public PlotChunkHolder newEmptyChunk(class_1923 global) {
        if (!contains(global)) {
            throw new IllegalArgumentException("Chunk " + global + " is outside the plot");
        }
        long key = toLocal(global).method_8324();
        PlotChunkHolder holder = chunks.get(key);
        if (holder == null) {
            holder = new PlotChunkHolder(global, createChunk(global));
            chunks.put(key, holder);
        }
        return holder;
    }

    /** An empty chunk of the level at a global position of the grid. */
    private class_2818 createChunk(class_1923 global) {
        return level.loadEmptyChunk(global.field_9181, global.field_9180);
    }

    public class_2487 save() {
        class_2487 tag = new class_2487();
        tag.method_10569("data_version", 1);
        tag.method_10569("log_size", getLogSize());
        tag.method_10569("plot_x", getPlotX());
        tag.method_10569("plot_z", getPlotZ());
        tag.method_10582("biome", "minecraft:plains");
        class_2487 chunksTag = new class_2487();
        long time = level.method_8510();
        for (PlotChunkHolder holder : getLoadedChunks()) {
            class_2818 chunk = holder.getChunk();
            class_2487 chunkTag = new class_2487();
            class_2487 sections = new class_2487();
            for (int index = 0; index < chunk.method_32890(); index++) {
                class_2826 section = chunk.method_38259(index);
                if (section.method_38292()) continue;
                class_2487 sectionTag = new class_2487();
                sectionTag.method_10566("block_states",
                    BLOCK_STATES.encodeStart(class_2509.field_11560, section.method_12265()).getOrThrow());
                sections.method_10566(Integer.toString(index), sectionTag);
            }
            chunkTag.method_10566("sections", sections);
            class_2499 blockEntities = new class_2499();
            for (class_2586 blockEntity : chunk.method_12214().values()) {
                blockEntities.add(blockEntity.method_38242(level.method_30349()));
            }
            chunkTag.method_10566("block_entities", blockEntities);
            chunkTag.method_10566("block_ticks", ((class_6755<class_2248>) (Object) chunk.method_12013())
                .method_39365(time, block -> class_7923.field_41175.method_10221(block).toString()));
            chunkTag.method_10566("fluid_ticks", ((class_6755<class_3611>) (Object) chunk.method_12014())
                .method_39365(time, fluid -> class_7923.field_41173.method_10221(fluid).toString()));
            chunksTag.method_10566(Long.toString(toLocal(holder.method_60473()).method_8324()), chunkTag);
        }
        tag.method_10566("chunks", chunksTag);
        return tag;
    }

    /** Writes the saved blocks, block entities and scheduled ticks into this plot's chunks. */
    public void load(class_2487 tag) {
        class_2487 chunksTag = tag.method_10562("chunks");
        for (String key : chunksTag.method_10541()) {
            class_1923 local = new class_1923(Long.parseLong(key));
            PlotChunkHolder holder = getChunk(local);
            if (holder == null) holder = newEmptyChunk(toGlobal(local));
            class_2818 chunk = holder.getChunk();
            class_2487 chunkTag = chunksTag.method_10562(key);
            class_2487 sections = chunkTag.method_10562("sections");
            for (int index = 0; index < chunk.method_32890(); index++) {
                class_2487 sectionTag = sections.method_10562(Integer.toString(index));
                class_2841<class_2680> states = sectionTag.method_10573("block_states", 10)
                    ? BLOCK_STATES.parse(class_2509.field_11560, sectionTag.method_10562("block_states")).getOrThrow()
                    : null;
                class_2826 section = chunk.method_38259(index);
                if (states == null && section.method_38292()) continue;
                writeSection(holder, index, states);
            }
            for (class_2520 raw : chunkTag.method_10554("block_entities", 10)) {
                class_2487 blockEntityTag = (class_2487) raw;
                class_2338 pos = class_2586.method_38239(blockEntityTag);
                class_2586 blockEntity = class_2586.method_11005(pos, level.method_8320(pos), blockEntityTag, level.method_30349());
                if (blockEntity != null) level.method_8438(blockEntity);
            }
            class_6755<class_2248> blockTicks = class_6755.method_39368(chunkTag.method_10554("block_ticks", 10),
                id -> class_7923.field_41175.method_17966(class_2960.method_12829(id)), holder.method_60473());
            class_6755<class_3611> fluidTicks = class_6755.method_39368(chunkTag.method_10554("fluid_ticks", 10),
                id -> class_7923.field_41173.method_17966(class_2960.method_12829(id)), holder.method_60473());
            blockTicks.method_39364(level.method_8510());
            fluidTicks.method_39364(level.method_8510());
            blockTicks.method_39372().forEach(((class_6762) chunk.method_12013())::method_39363);
            fluidTicks.method_39372().forEach(((class_6762) chunk.method_12014())::method_39363);
        }
    }

    /** Empties every chunk of the plot, block entities first so nothing drops. */
    public void clear() {
        for (PlotChunkHolder holder : getLoadedChunks()) {
            for (class_2338 pos : new ArrayList<>(holder.getChunk().method_12214().keySet())) {
                level.method_8544(pos);
            }
            for (int index = 0; index < holder.getChunk().method_32890(); index++) {
                if (!holder.getChunk().method_38259(index).method_38292()) {
                    writeSection(holder, index, null);
                }
            }
        }
    }

    /** Sets the section's blocks to the given states (air where null) through the level. */
    private void writeSection(PlotChunkHolder holder, int index, class_2841<class_2680> states) {
        class_2818 chunk = holder.getChunk();
        class_2826 section = chunk.method_38259(index);
        class_2680 air = class_2246.field_10124.method_9564();
        int startX = holder.method_60473().method_8326();
        int startY = chunk.method_31604(index) << 4;
        int startZ = holder.method_60473().method_8328();
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                for (int z = 0; z < 16; z++) {
                    class_2680 state = states == null ? air : (class_2680) states.method_12321(x, y, z);
                    if (!section.method_12254(x, y, z).equals(state)) {
                        level.method_8652(new class_2338(startX + x, startY + y, startZ + z), state, MOVE_FLAGS);
                    }
                }
            }
        }
    }
}
