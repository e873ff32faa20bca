/*
 * Tests rewinding against Sable physics bodies, block entities and player inventories. A global
 * rewind plays recorded frames back one per tick, undoing block moves into a body's plot and
 * inventory edits while keeping the watch's current settings. A local rewind field reverts only
 * the body inside it. Further tests fix the history rules: at most 200 frames are kept, and
 * nothing is recorded during a local rewind. A rewind with nothing to play ends on the next tick,
 * and RewindExecutor.restoreBlockEntity fills only a block entity that already exists.
 */
package com.zalderex.core.rewind;

import static org.junit.jupiter.api.Assertions.*;

import com.zalderex.ModTest;
import com.zalderex.TimeStopMod;
import com.zalderex.core.TemporalBubble;
import com.zalderex.core.TemporalBubbleManager;
import com.zalderex.core.TimeMode;
import com.zalderex.core.TimeStopManager;
import com.zalderex.item.AbstractWatchItem;

import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2595;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class RewindTest extends ModTest {
    private static final class_2680 STONE = class_2246.field_10340.method_9564();
    private static final class_2680 CHEST = class_2246.field_10034.method_9564();

    /**
     * Places two stacked stones at (x, 70, 0), assembles them into a sub-level and gives it linear
     * velocity 4 along x, which the tests see as 0.2 of movement per tick.
     */
    private ServerSubLevel body(int x) {
        class_3218 world = host.overworld();
        class_2338 base = new class_2338(x, 70, 0);
        world.method_8652(base, STONE, 3);
        world.method_8652(base.method_10084(), STONE, 3);
        ServerSubLevel body = SubLevelAssemblyHelper.assembleBlocks(world, base, List.of(base, base.method_10084()));
        RigidBodyHandle.of(body).addLinearAndAngularVelocity(new Vector3d(4, 0, 0), new Vector3d());
        return body;
    }

    private static double x(ServerSubLevel body) {
        return body.logicalPose().position().x;
    }

    private class_2595 chest(class_2338 pos) {
        return (class_2595) host.overworld().method_8321(pos);
    }

    /** Job 19: a global REWIND stop plays bodies, moved blocks and inventories back tick by tick, keeping watch settings. */
    @Test
    void globalRewindPlaysHistoryBack() {
        class_3218 world = host.overworld();
        class_1799 watch = hold(TimeStopMod.DIAMOND_WATCH);
        AbstractWatchItem.setMode(watch, TimeMode.SLOW_MOTION);
        player.method_31548().method_5447(5, new class_1799(class_1802.field_8107, 5));
        ServerSubLevel body = body(4);
        // xs collects the body's x after each tick, so entry i is the position after tick i + 1.
        List<Double> xs = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            host.tick();
            xs.add(x(body));
        }
        class_2338 loose = new class_2338(9, 70, 3);
        // inPlot is the cell beside the body plot's centre; moving the loose stone by the offset
        // from loose to inPlot carries it onto the body.
        class_2338 inPlot = body.getPlot().getCenterBlock().method_10069(1, 0, 0);
        world.method_8652(loose, STONE, 3);
        SubLevelAssemblyHelper.moveBlocks(world,
            new SubLevelAssemblyHelper.AssemblyTransform(world, inPlot.method_10059(loose)), List.of(loose));
        // The stack in slot 5 grows from 5 to 12 after recording has begun, so the rewind must
        // bring back 5.
        player.method_31548().method_5438(5).method_7939(12);
        for (int i = 0; i < 3; i++) {
            host.tick();
            xs.add(x(body));
        }
        AbstractWatchItem.setMode(watch, TimeMode.REWIND);
        AbstractWatchItem.setGlobalScope(watch, true);
        host.pressKey(82);
        host.tick();
        // The activation tick's x is added too, giving 8 entries; each following tick must match
        // the entry one step further back.
        xs.add(x(body));
        assertEquals(TimeMode.REWIND, TimeStopManager.getCurrentMode());

        for (int back = 1; back <= 4; back++) {
            host.tick();
            // With 8 entries, back 1 expects xs[6] and back 4 expects xs[3].
            assertEquals(xs.get(xs.size() - 1 - back), x(body), 1e-9);
        }
        // After four steps the block move and the stack change, both made between the fourth and
        // fifth recorded ticks, are still in place.
        assertTrue(world.method_8320(loose).method_26215());
        assertEquals(STONE, world.method_8320(inPlot));
        assertEquals(12, player.method_31548().method_5438(5).method_7947());
        // The fifth step reaches xs[2], the frame before the move: the stone is back at loose, the
        // plot cell is empty and the stack holds 5 again.
        host.tick();
        assertEquals(xs.get(2), x(body), 1e-9);
        assertEquals(STONE, world.method_8320(loose));
        assertTrue(world.method_8320(inPlot).method_26215());
        assertEquals(5, player.method_31548().method_5438(5).method_7947());
        // The held watch keeps REWIND and global scope, which were set after recording, instead of
        // returning to the recorded SLOW_MOTION.
        class_1799 restored = player.method_31548().method_5438(player.method_31548().field_7545);
        assertEquals(TimeMode.REWIND, AbstractWatchItem.getMode(restored));
        assertTrue(AbstractWatchItem.isGlobalScope(restored));

        host.pressKey(82);
        host.tick();
        assertFalse(TimeStopManager.isGlobalTimeStopActive());
        double end = x(body);
        host.tick();
        // Once the stop ends, the body moves on at 0.2 per tick again.
        assertEquals(0.2, x(body) - end, 1e-6);
    }

    /** Job 19: a chest a body carries off and sets down again gets its recorded contents back tick by tick. */
    @Test
    void globalRewindRestoresMovedChest() {
        // Timeline: chest with 5 items, assembled into a body, emptied there, moved back to at,
        // then given 2 items in slot 1; the rewind undoes these one per tick in reverse.
        class_3218 world = host.overworld();
        class_2338 at = new class_2338(4, 70, 0);
        world.method_8652(at, CHEST, 3);
        chest(at).method_5447(0, new class_1799(class_1802.field_8107, 5));
        host.tick();
        class_2338 inPlot = SubLevelAssemblyHelper.assembleBlocks(world, at, List.of(at)).getPlot().getCenterBlock();
        host.tick();
        chest(inPlot).method_5447(0, class_1799.field_8037);
        host.tick();
        SubLevelAssemblyHelper.moveBlocks(world,
            new SubLevelAssemblyHelper.AssemblyTransform(world, at.method_10059(inPlot)), List.of(inPlot));
        host.tick();
        chest(at).method_5447(1, new class_1799(class_1802.field_8107, 2));
        TimeStopManager.startGlobalStop(player, TimeMode.REWIND, hold(TimeStopMod.DIAMOND_WATCH));
        host.tick();
        // Step one clears slot 1; step two returns the chest to the plot, still empty; step three
        // restores its 5 items; step four puts it back at at with them.
        assertTrue(chest(at).method_5438(1).method_7960());
        host.tick();
        assertNull(chest(at));
        assertTrue(chest(inPlot).method_5438(0).method_7960());
        host.tick();
        assertEquals(5, chest(inPlot).method_5438(0).method_7947());
        host.tick();
        assertNull(chest(inPlot));
        assertEquals(5, chest(at).method_5438(0).method_7947());
    }

    /** Job 19: a local REWIND field rewinds the body inside it and leaves the one outside running. */
    @Test
    void localRewindCoversOnlyItsField() {
        class_1799 watch = hold(TimeStopMod.DIAMOND_WATCH);
        AbstractWatchItem.setMode(watch, TimeMode.REWIND);
        ServerSubLevel inside = body(3);
        ServerSubLevel outside = body(40);
        List<Double> xs = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            host.tick();
            xs.add(x(inside));
        }
        host.pressKey(82);
        host.tick();
        xs.add(x(inside));
        assertNotNull(TemporalBubbleManager.getPlayerBubble(player.method_5667()));
        // At each step back the inside body takes its earlier recorded x while the outside body
        // still gains 0.2.
        for (int back = 1; back <= 3; back++) {
            double outsideBefore = x(outside);
            host.tick();
            assertEquals(xs.get(xs.size() - 1 - back), x(inside), 1e-9);
            assertEquals(0.2, x(outside) - outsideBefore, 1e-6);
        }
    }

    /** Ticks a global rewind runs: one a frame, and one more that finds none and ends it. */
    private int globalRewindTicks() {
        assertTrue(TimeStopManager.startGlobalStop(player, TimeMode.REWIND, hold(TimeStopMod.DIAMOND_WATCH)));
        int ticks = 0;
        // Counts ticks until the stop ends, so the result is the number of frames played plus the
        // one tick that finds none.
        while (TimeStopManager.isGlobalTimeStopActive()) {
            host.tick();
            ticks++;
        }
        return ticks;
    }

    /** Rule: history keeps 200 frames and records nothing while a local rewind plays; a global rewind plays it all back. */
    @Test
    void historyIsBoundedAndPausedByRewinds() {
        // 10 ticks are recorded; recording is off while the rewind field is up, so the global
        // rewind below plays 10 frames plus the ending tick, giving 11.
        host.tick(10);
        TemporalBubble field = TemporalBubbleManager.createPlayerBubble(player, TimeMode.REWIND, 8);
        host.tick(3);
        assertFalse(TickRecorder.getInstance().isRecording());
        TemporalBubbleManager.removeBubble(field.getId());
        assertEquals(11, globalRewindTicks());
        // 205 more ticks exceed the 200-frame limit, so only 200 frames are played back, plus the
        // ending tick, giving 201.
        host.tick(205);
        assertEquals(201, globalRewindTicks());
    }

    /** Rule: a rewind that finds no history ends at once and recording resumes. */
    @Test
    void rewindWithoutHistoryEndsCleanly() {
        assertTrue(TimeStopManager.startGlobalStop(player, TimeMode.REWIND, hold(TimeStopMod.DIAMOND_WATCH)));
        // The overworld flag read through method_54719().method_54754() is set while the rewind
        // stop runs and is cleared once it ends on the next tick.
        assertTrue(host.overworld().method_54719().method_54754());
        host.tick();
        assertFalse(TimeStopManager.isGlobalTimeStopActive());
        assertFalse(host.overworld().method_54719().method_54754());
        host.tick(2);
        assertTrue(TickRecorder.getInstance().isRecording());
    }

    /** Rule: a block entity is restored only where one stands, and then takes the tag's contents. */
    @Test
    void restoreBlockEntityNeedsOne() {
        class_3218 world = host.overworld();
        class_2338 at = new class_2338(0, 80, 0);
        class_2487 tag = new class_2487();
        // The tag holds only a chest id and no contents.
        tag.method_10582("id", "minecraft:chest");
        // y 63 holds stone and (0, 80, 0) holds nothing, so neither has a block entity; both calls
        // return false and leave the world unchanged.
        assertFalse(RewindExecutor.restoreBlockEntity(world, new class_2338(0, 63, 0), tag));
        assertFalse(RewindExecutor.restoreBlockEntity(world, at, tag));
        assertEquals(STONE, world.method_8320(new class_2338(0, 63, 0)));
        assertNull(world.method_8321(at));
        world.method_8652(at, CHEST, 3);
        chest(at).method_5447(4, new class_1799(class_1802.field_8107, 3));
        // The chest is saved with 3 items in slot 4 and then emptied, so the successful restore
        // must bring those 3 back.
        class_2487 saved = chest(at).method_38242(world.method_30349());
        chest(at).method_5447(4, class_1799.field_8037);
        assertTrue(RewindExecutor.restoreBlockEntity(world, at, saved));
        assertEquals(3, chest(at).method_5438(4).method_7947());
    }
}
