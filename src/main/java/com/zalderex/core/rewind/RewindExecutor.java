package com.zalderex.core.rewind;

import com.zalderex.compat.TemporalWorldBridge;
import com.zalderex.compat.TemporalWorlds;
import com.zalderex.core.TemporalBubble;
import com.zalderex.core.TimeStopManager;
import com.zalderex.core.rewind.data.SubLevelSnapshot;
import com.zalderex.core.rewind.data.TickFrame;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3829;
import net.minecraft.server.MinecraftServer;

/**
 * Plays one recorded tick back: bodies, blocks, block entities and inventories. Bridge steps run
 * in the order the bridge relies on: validate before anything changes, blocks between preRewind
 * (which re-allocates plots and fills the remapping) and postRewind (which drops it).
 */
public final class RewindExecutor
{
    /** Flags 2, 16 and 32: tell clients, skip neighbour shape updates, skip drops. */
    private static final int RESTORE_FLAGS = 50;

    /**
     * Loads the tag into the block entity standing at the position; false where none stands, as the
     * block there has no block entity.
     */
    public static boolean restoreBlockEntity(class_3218 world, class_2338 pos, class_2487 tag)
    {
        // Loads into the block entity already standing there rather than placing a new one, so the
        // tag is applied to the live object.
        class_2586 blockEntity = world.method_8321(pos);
        if (blockEntity == null) return false;
        blockEntity.method_58690(tag, world.method_30349());
        blockEntity.method_5431();
        return true;
    }

    /** Plays a frame back over the whole server; an exempt initiator keeps its inventory. */
    static void playGlobal(MinecraftServer server, TickFrame frame)
    {
        // Null when no initiator is exempt; no player's id equals null, so then every inventory is
        // restored.
        UUID exempt = TimeStopManager.isInitiatorRewindExempt() ? TimeStopManager.getInitiatorUuid() : null;
        play(server, frame, frame.subLevels(), at -> true, player -> !player.method_5667().equals(exempt));
    }

    /**
     * Plays back what the field decides the time of: its bodies and those linked to them this tick,
     * its blocks and the blocks that moved with those bodies, and the inventories of the players in
     * it except its owner, whom the field leaves at full rate.
     */
    static void playLocal(MinecraftServer server, TickFrame frame, TemporalBubble field)
    {
        // Linked so the bodies keep the frame's order, which RewindPlan keeps in turn.
        Map<UUID, SubLevelSnapshot> targets = new LinkedHashMap<>();
        for (SubLevelSnapshot snapshot : frame.subLevels().values())
            if (LocalRewind.fieldOf(server.method_3847(snapshot.dimension()), snapshot) == field)
                targets.put(snapshot.bodyId(), snapshot);
        // Closes the set over this tick's links: bodies linked to a target, and bodies linked to
        // those, are rewound too. putIfAbsent queues each body only once, so cycles of links end.
        Deque<UUID> pending = new ArrayDeque<>(targets.keySet());
        while (!pending.isEmpty())
            for (UUID linked : frame.linkedSubLevels(pending.pop()))
            {
                SubLevelSnapshot snapshot = frame.subLevels().get(linked);
                // A linked body with no snapshot in this frame has no state to return to and is
                // skipped.
                if (snapshot != null && targets.putIfAbsent(linked, snapshot) == null) pending.push(linked);
            }
        // A block counts when it lies in the field or moved with a body being rewound, even
        // outside the field; a block with no dependency gives null, which no key matches.
        play(server, frame, targets,
            at -> LocalRewind.fieldAt(at.dimension(), class_243.method_24953(at.pos())) == field
                || targets.containsKey(frame.blockDependency(at)),
            player -> !player.method_5667().equals(field.getOwnerUuid())
                && LocalRewind.fieldAt(player.method_37908().method_27983(), player.method_19538()) == field);
    }

    private static void play(MinecraftServer server, TickFrame frame, Map<UUID, SubLevelSnapshot> targets,
        Predicate<TickFrame.Location> covers, Predicate<class_3222> restores)
    {
        TemporalWorldBridge bridge = TemporalWorlds.bridge();
        RewindPlan plan = new RewindPlan(targets);
        bridge.validateRewind(server, plan);
        bridge.preRewind(server, plan);
        for (Map.Entry<TickFrame.Location, TickFrame.BlockRecord> entry : frame.blocks().entrySet())
        {
            if (!covers.test(entry.getKey())) continue;
            class_3218 world = server.method_3847(entry.getKey().dimension());
            // Null for a missing dimension or a position inside a rewound body's plot, which the
            // bridge restores itself.
            class_2338 pos = target(world, plan, entry.getKey().pos());
            if (pos == null) continue;
            TickFrame.BlockRecord block = entry.getValue();
            // As a plot restore does: a replaced container is emptied first so it spills nothing.
            if (world.method_8320(pos).method_26204() != block.state().method_26204())
                class_3829.method_16825(world.method_8321(pos));
            // The tag is loaded after the state is set, so it reaches the block entity that state
            // has; where the state has none, the tag is dropped.
            world.method_8652(pos, block.state(), RESTORE_FLAGS);
            if (block.blockEntity() != null) restoreBlockEntity(world, pos, block.blockEntity());
        }
        for (Map.Entry<TickFrame.Location, class_2487> entry : frame.blockEntities().entrySet())
        {
            // A block recorded at the same place already carries its block entity as it was.
            if (frame.hasBlock(entry.getKey()) || !covers.test(entry.getKey())) continue;
            class_3218 world = server.method_3847(entry.getKey().dimension());
            class_2338 pos = target(world, plan, entry.getKey().pos());
            if (pos != null) restoreBlockEntity(world, pos, entry.getValue());
        }
        bridge.applySubLevelRewind(server, plan);
        bridge.postRewind(server, plan);
        // Inventories go last, outside the bridge steps. A player with no stacks in this frame is
        // left as is.
        for (class_3222 player : server.method_3760().method_14571())
        {
            List<class_1799> stacks = frame.inventories().get(player.method_5667());
            if (stacks != null && restores.test(player)) restoreInventory(player, stacks);
        }
    }

    /** Where a recorded position lies now; null where a rewound body's plot restore covers it. */
    private static class_2338 target(class_3218 world, RewindPlan plan, class_2338 pos)
    {
        if (world == null) return null;
        TemporalWorldBridge bridge = TemporalWorlds.bridge();
        // Every body in the plan is checked, not only the one that moved this block.
        for (SubLevelSnapshot body : plan.subLevelTargetStates().values())
            if (bridge.isSubLevelPlotBlock(world, pos, body)) return null;
        return bridge.remapBlockPos(world, pos);
    }

    /** Each watch comes back where it was, with the settings it has now. */
    private static void restoreInventory(class_3222 player, List<class_1799> stacks)
    {
        // Read before any slot is written, so each watch's present settings survive the restore.
        Map<UUID, class_1799> current = WatchPreferences.capture(player);
        Set<UUID> equipped = WatchPreferences.equippedIds(player);
        class_1661 inventory = player.method_31548();
        // Only slots present on both sides are touched: surplus recorded stacks are dropped and
        // surplus live slots are kept.
        for (int i = 0; i < Math.min(inventory.method_5439(), stacks.size()); i++)
            inventory.method_5447(i, WatchPreferences.restore(stacks.get(i), current, equipped));
    }

    private RewindExecutor() {}
}
