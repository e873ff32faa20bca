package com.zalderex.core.rewind;

import com.zalderex.TimeStopMod;
import com.zalderex.compat.TemporalWorlds;
import com.zalderex.core.TemporalBubble;
import com.zalderex.core.TimeMode;
import com.zalderex.core.TimeStopManager;
import com.zalderex.core.rewind.data.TickFrame;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Records a frame per server tick while no rewind plays, and plays frames back while one does.
 * A frame stays open from one tick's start to the next's, so changes made between ticks (packets,
 * commands) belong to the tick before them and the sub-level finish capture still sees every body
 * made in that span.
 */
public final class TickRecorder
{
    /** Ten seconds of ticks. */
    private static final int MAX_FRAMES = 200;
    /** Plot saves can be large; past this the oldest frames go even within ten seconds. */
    private static final long MAX_BYTES = 64L * 1024 * 1024;

    private static final TickRecorder INSTANCE = new TickRecorder();

    /**
     * Oldest frame first. frameBytes holds one size per frame in the same order, so both deques
     * are trimmed together.
     */
    private final Deque<TickFrame> history = new ArrayDeque<>();
    private final Deque<Long> frameBytes = new ArrayDeque<>();
    /** Block entities that moved with bodies, with their tag as the open frame began. */
    private final Map<TickFrame.Location, class_2487> observed = new HashMap<>();
    /** Per local field, the last frame it played. */
    private final Map<UUID, Long> localCursors = new HashMap<>();
    /**
     * Null before the first tick, while a rewind plays, and after clear().
     */
    private TickFrame open;
    /**
     * Never reset, not even by clear(), so sequences keep rising and local cursors can compare
     * against any frame.
     */
    private long sequence;
    private long historyBytes;

    public static TickRecorder getInstance()
    {
        return INSTANCE;
    }

    public boolean isRecording()
    {
        return open != null && !rewindPlaying();
    }

    /** Called before the change, so the world still holds what a rewind must bring back. */
    public void recordNativeBlockMove(class_3218 world, class_2338 pos, class_2680 state)
    {
        if (!isRecording()) return;
        TickFrame.Location at = new TickFrame.Location(world.method_27983(), pos.method_10062());
        // A block already recorded this tick keeps its earlier state, because the frame holds the
        // tick's start.
        if (open.hasBlock(at)) return;
        class_2586 blockEntity = world.method_8321(pos);
        // The block entity is saved as a tag now, before the move changes it.
        open.putBlock(at, world.method_8320(pos),
            blockEntity == null ? null : blockEntity.method_38242(world.method_30349()));
    }

    public void recordSubLevelBlockDependency(class_3218 world, UUID bodyId, class_2338 pos)
    {
        if (isRecording()) open.putBlockDependency(new TickFrame.Location(world.method_27983(), pos.method_10062()), bodyId);
    }

    public void recordSubLevelDependency(class_3218 world, UUID first, UUID second)
    {
        if (isRecording()) open.linkSubLevels(first, second);
    }

    /** A moved block entity is watched from here on, so later changes to it are rewound too. */
    public void observeBlockEntityExplicit(class_2586 blockEntity, class_2487 tag)
    {
        // A block entity outside any world has no location to watch.
        if (!isRecording() || blockEntity.method_10997() == null) return;
        observed.put(new TickFrame.Location(blockEntity.method_10997().method_27983(),
            blockEntity.method_11016().method_10062()), tag);
    }

    public void beginTick(MinecraftServer server)
    {
        // Files the frame just finished, even when a rewind starts now and no new frame opens.
        boolean continuing = close(server);
        if (rewindPlaying()) return;
        // A rewind may have changed watched block entities since they were last read.
        if (!continuing) syncObserved(server, null);
        // Bodies are captured at the frame's start, so they are held as they were when the tick
        // began.
        open = new TickFrame(++sequence);
        TemporalWorlds.bridge().captureSubLevelsBegin(server, open);
        // Every online player's inventory is snapshotted each tick, including players with nothing
        // to rewind.
        for (class_3222 player : server.method_3760().method_14571())
        {
            class_1661 inventory = player.method_31548();
            List<class_1799> stacks = new ArrayList<>(inventory.method_5439());
            for (int i = 0; i < inventory.method_5439(); i++) stacks.add(WatchPreferences.snapshot(inventory.method_5438(i)));
            open.putInventory(player.method_5667(), stacks);
        }
    }

    public void endTick(MinecraftServer server)
    {
        // Cursors only matter while a local rewind plays. Once none does, the next rewind starts
        // again from the newest frame.
        if (!rewindPlaying())
        {
            localCursors.clear();
            return;
        }
        // A rewind that began during this tick first takes back the tick itself.
        close(server);
        // A global rewind takes precedence over any local fields.
        if (globalRewind()) playGlobal(server);
        else playLocal(server);
    }

    public void clear()
    {
        open = null;
        clearHistory();
        observed.clear();
        localCursors.clear();
    }

    private static boolean globalRewind()
    {
        return TimeStopManager.isGlobalTimeStopActive() && TimeStopManager.getCurrentMode() == TimeMode.REWIND;
    }

    private static boolean rewindPlaying()
    {
        return globalRewind() || !LocalRewind.fields().isEmpty();
    }

    /**
     * Files the open frame into history; false when none was open. Trimming keeps at most 200
     * frames and drops frames past 64 MiB, but always keeps the newest, so one oversized frame is
     * still kept.
     */
    private boolean close(MinecraftServer server)
    {
        if (open == null) return false;
        TickFrame frame = open;
        open = null;
        TemporalWorlds.bridge().captureSubLevelsFinish(server, frame);
        // Watched block entities that changed during the tick enter this frame with their
        // start-of-tick tag.
        syncObserved(server, frame);
        long bytes = frame.estimateMemoryBytes();
        history.addLast(frame);
        frameBytes.addLast(bytes);
        historyBytes += bytes;
        // && binds before ||: the frame cap always applies, the byte cap only while more than one
        // frame remains.
        while (history.size() > MAX_FRAMES || historyBytes > MAX_BYTES && history.size() > 1)
        {
            history.pollFirst();
            historyBytes -= frameBytes.pollFirst();
        }
        return true;
    }

    /** Brings the watched tags up to date, recording into the frame the ones that changed. */
    private void syncObserved(MinecraftServer server, TickFrame frame)
    {
        for (Iterator<Map.Entry<TickFrame.Location, class_2487>> it = observed.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry<TickFrame.Location, class_2487> entry = it.next();
            class_3218 world = server.method_3847(entry.getKey().dimension());
            class_2338 pos = entry.getKey().pos();
            class_2586 blockEntity = world == null || !world.method_22340(pos) ? null : world.method_8321(pos);
            if (blockEntity == null)
            {
                // A watch whose world, position or block entity is gone is dropped for good.
                it.remove();
                continue;
            }
            class_2487 now = blockEntity.method_38242(world.method_30349());
            if (now.equals(entry.getValue())) continue;
            // With no frame, as when recording resumes after a rewind, the tag is only refreshed,
            // so the rewind's own changes are never recorded as history.
            if (frame != null) frame.putBlockEntity(entry.getKey(), entry.getValue());
            entry.setValue(now);
        }
    }

    private void playGlobal(MinecraftServer server)
    {
        // A global rewind consumes history newest first; the frame played is removed along with
        // its size.
        TickFrame frame = history.pollLast();
        if (frame == null)
        {
            TimeStopManager.endGlobalStop();
            return;
        }
        historyBytes -= frameBytes.pollLast();
        try
        {
            RewindExecutor.playGlobal(server, frame);
        }
        catch (RuntimeException e)
        {
            // Older frames build on this one, so none of them can be played any more.
            TimeStopMod.LOGGER.warn("[TimeStop] Rewind stopped: {}", e.getMessage());
            clearHistory();
            TimeStopManager.endGlobalStop();
        }
    }

    /** Each field walks back through the history on its own; history does not grow meanwhile. */
    private void playLocal(MinecraftServer server)
    {
        List<TemporalBubble> fields = LocalRewind.fields();
        // Cursors of fields that stopped rewinding are dropped, so a field that starts again
        // begins at the newest frame.
        localCursors.keySet().removeIf(id -> fields.stream().noneMatch(field -> field.getId().equals(id)));
        for (TemporalBubble field : fields)
        {
            // A field without a cursor starts above every sequence, so it takes the newest frame.
            long cursor = localCursors.getOrDefault(field.getId(), Long.MAX_VALUE);
            TickFrame frame = null;
            // Walking newest first, the first frame older than the cursor is the next one to play.
            // Local playback never removes frames.
            for (Iterator<TickFrame> it = history.descendingIterator(); it.hasNext() && frame == null; )
            {
                TickFrame candidate = it.next();
                if (candidate.sequence() < cursor) frame = candidate;
            }
            // Out of history, the field holds still.
            if (frame == null) continue;
            localCursors.put(field.getId(), frame.sequence());
            try
            {
                RewindExecutor.playLocal(server, frame, field);
            }
            catch (RuntimeException e)
            {
                TimeStopMod.LOGGER.warn("[TimeStop] Local rewind stopped: {}", e.getMessage());
                // MIN_VALUE lies below every sequence, so this field finds no frame and holds
                // still until its cursor is dropped.
                localCursors.put(field.getId(), Long.MIN_VALUE);
            }
        }
    }

    private void clearHistory()
    {
        history.clear();
        frameBytes.clear();
        historyBytes = 0;
    }

    private TickRecorder() {}
}
