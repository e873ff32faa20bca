package com.zalderex.core.rewind.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_5321;

/**
 * One recorded tick, held as the state everything had when the tick began, so playing the frame
 * back returns the world to that start. The first record of a thing in a tick wins.
 */
public final class TickFrame
{
    public record Location(class_5321<class_1937> dimension, class_2338 pos) {}

    /** A block as it was, with its block entity's tag, or null when it had none. */
    public record BlockRecord(class_2680 state, class_2487 blockEntity) {}

    private final long sequence;
    /**
     * Insertion-ordered, so playback and plans follow recording order.
     */
    private final Map<UUID, SubLevelSnapshot> subLevels = new LinkedHashMap<>();
    private final Map<Location, BlockRecord> blocks = new LinkedHashMap<>();
    private final Map<Location, class_2487> blockEntities = new LinkedHashMap<>();
    private final Map<Location, UUID> blockDependencies = new HashMap<>();
    private final Map<UUID, Set<UUID>> subLevelLinks = new HashMap<>();
    private final Map<UUID, List<class_1799>> inventories = new HashMap<>();

    public TickFrame(long sequence)
    {
        this.sequence = sequence;
    }

    public long sequence()
    {
        return sequence;
    }

    public void putSubLevelSnapshot(SubLevelSnapshot snapshot)
    {
        subLevels.putIfAbsent(snapshot.bodyId(), snapshot);
    }

    public Map<UUID, SubLevelSnapshot> subLevels()
    {
        // Read-only views over the live maps, so later puts show through them.
        return Collections.unmodifiableMap(subLevels);
    }

    public boolean hasBlock(Location at)
    {
        return blocks.containsKey(at);
    }

    public void putBlock(Location at, class_2680 state, class_2487 blockEntity)
    {
        blocks.putIfAbsent(at, new BlockRecord(state, blockEntity));
    }

    public Map<Location, BlockRecord> blocks()
    {
        return Collections.unmodifiableMap(blocks);
    }

    public void putBlockEntity(Location at, class_2487 tag)
    {
        blockEntities.putIfAbsent(at, tag);
    }

    public Map<Location, class_2487> blockEntities()
    {
        return Collections.unmodifiableMap(blockEntities);
    }

    /** The block moved into or out of that body this tick, so rewinding the body brings it back. */
    public void putBlockDependency(Location at, UUID bodyId)
    {
        blockDependencies.putIfAbsent(at, bodyId);
    }

    public UUID blockDependency(Location at)
    {
        return blockDependencies.get(at);
    }

    /** Bodies split or exchanged blocks this tick: one cannot be rewound without the other. */
    public void linkSubLevels(UUID a, UUID b)
    {
        // Stored both ways, so either body finds the link. A body linked to itself lists itself.
        subLevelLinks.computeIfAbsent(a, id -> new HashSet<>()).add(b);
        subLevelLinks.computeIfAbsent(b, id -> new HashSet<>()).add(a);
    }

    public Set<UUID> linkedSubLevels(UUID bodyId)
    {
        return subLevelLinks.getOrDefault(bodyId, Collections.emptySet());
    }

    public void putInventory(UUID playerId, List<class_1799> stacks)
    {
        // Unlike the other records, a later put replaces the earlier list.
        inventories.put(playerId, stacks);
    }

    public Map<UUID, List<class_1799>> inventories()
    {
        return Collections.unmodifiableMap(inventories);
    }

    /** Rough retained size; the bodies' plot saves dominate it. */
    public long estimateMemoryBytes()
    {
        // For example, with no bodies or blocks, two dependencies and one player with 41 stacks:
        // 256 + 128 + 48 + 2624 = 3056. One link between two bodies counts twice, once per body.
        long bytes = 256L;
        for (SubLevelSnapshot snapshot : subLevels.values()) bytes += snapshot.estimateMemoryBytes();
        for (BlockRecord block : blocks.values()) bytes += 96L + SubLevelSnapshot.estimateTagBytes(block.blockEntity());
        for (class_2487 tag : blockEntities.values()) bytes += 64L + SubLevelSnapshot.estimateTagBytes(tag);
        bytes += 64L * (blockDependencies.size() + subLevelLinks.size());
        for (List<class_1799> stacks : inventories.values()) bytes += 48L + 64L * stacks.size();
        return bytes;
    }
}
