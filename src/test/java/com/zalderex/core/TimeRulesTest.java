/*
 * Pins down the core time rules through TemporalBubbleManager, TimeStopManager,
 * ClientBubbleManager and TimeStopConfig. It covers which field decides a point, the rate a field
 * gives each entity, how each global mode sets the server tick length, how SUPERHOT follows its
 * owner, that one global stop blocks another, and how the config file round-trips. Fields are
 * either created as stationary bubbles or started from a held watch by pressing key code 82 and
 * then ticking. The client mirror is checked only after a tick. Tests that change config values or
 * the file restore them in finally blocks.
 */
package com.zalderex.core;

import static org.junit.jupiter.api.Assertions.*;

import com.zalderex.ModTest;
import com.zalderex.TimeStopMod;
import com.zalderex.config.TimeStopConfig;
import com.zalderex.item.AbstractWatchItem;
import com.zalderex.item.WatchTarget;
import com.zalderex.network.ActivateWatchPacket;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.class_8921;

import org.junit.jupiter.api.Test;

class TimeRulesTest extends ModTest {
    private static final class_5321<class_1937> OVERWORLD = class_1937.field_25179;

    /** Rule: of overlapping fields the smallest containing the point decides, then the nearest center; the client mirror agrees. */
    @Test
    void dominantFieldIsTheSmallestThenTheNearest() {
        // big spans x -20 to 20, small x 0 to 10 and twin x 8 to 18, all at y 70.
        TemporalBubble big = TemporalBubbleManager.createStationaryBubble(OVERWORLD, new class_243(0, 70, 0), 20, TimeMode.SLOW_MOTION, null);
        TemporalBubble small = TemporalBubbleManager.createStationaryBubble(OVERWORLD, new class_243(5, 70, 0), 5, TimeMode.TIME_STOP, null);
        TemporalBubble twin = TemporalBubbleManager.createStationaryBubble(OVERWORLD, new class_243(13, 70, 0), 5, TimeMode.FAST_FORWARD, null);
        // x 4 lies inside big and small; the smaller radius wins.
        assertSame(small, TemporalBubbleManager.getDominantBubble(OVERWORLD, 4, 70, 0));
        // At x 8.5 both radius-5 fields contain the point, 3.5 from small's center and 4.5 from
        // twin's, so small decides. At 9.5 the distances swap and twin decides.
        assertSame(small, TemporalBubbleManager.getDominantBubble(OVERWORLD, 8.5, 70, 0));
        assertSame(twin, TemporalBubbleManager.getDominantBubble(OVERWORLD, 9.5, 70, 0));
        assertSame(big, TemporalBubbleManager.getDominantBubble(OVERWORLD, -10, 70, 0));
        // x 30 is outside all three fields. The nether key finds none because every field was made
        // for OVERWORLD.
        assertNull(TemporalBubbleManager.getDominantBubble(OVERWORLD, 30, 70, 0));
        class_5321<class_1937> nether = class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("the_nether"));
        assertNull(TemporalBubbleManager.getDominantBubble(nether, 4, 70, 0));
        // Stasis follows the deciding field's mode: the TIME_STOP field small counts at x 4, the
        // slow-motion field big does not at x -10.
        assertTrue(TemporalBubbleManager.isPositionInStasis(OVERWORLD, new class_243(4, 70, 0)));
        assertFalse(TemporalBubbleManager.isPositionInStasis(OVERWORLD, new class_243(-10, 70, 0)));
        // One tick lets the client mirror receive the fields before it is queried.
        host.tick();
        assertEquals(small.getId(), ClientBubbleManager.getDominantBubble(8.5, 70, 0).bubbleId);
        assertEquals(twin.getId(), ClientBubbleManager.getDominantBubble(9.5, 70, 0).bubbleId);
        assertEquals(big.getId(), ClientBubbleManager.getDominantBubble(-10, 70, 0).bubbleId);
    }

    /** Rule: a field's owner runs at full rate, except in SELF_ACCELERATION, where only the owner changes rate. */
    @Test
    void ownerIsExemptExceptInSelfAcceleration() {
        // The zombie is constructed but never added to the world; the rate is asked about it
        // directly.
        class_1297 zombie = new class_1642(class_1299.field_6051, host.overworld());
        class_3222 alex = host.joinRemote("Alex");
        class_243 center = new class_243(0, 65, 0);
        // All three fields share center, radius and owner, so only the mode differs between the
        // checks.
        TemporalBubble stop = TemporalBubbleManager.createStationaryBubble(OVERWORLD, center, 8, TimeMode.TIME_STOP, player.method_5667());
        TemporalBubble self = TemporalBubbleManager.createStationaryBubble(OVERWORLD, center, 8, TimeMode.SELF_ACCELERATION, player.method_5667());
        TemporalBubble slow = TemporalBubbleManager.createStationaryBubble(OVERWORLD, center, 8, TimeMode.COMBAT_SLOW, player.method_5667());
        assertEquals(1.0, stop.getTimeDilationFactor(player));
        assertEquals(0.0, stop.getTimeDilationFactor(alex));
        assertEquals(0.0, stop.getTimeDilationFactor(zombie));
        // In SELF_ACCELERATION the owner gets 5.0, while Alex and the zombie stay at 1.0.
        assertEquals(5.0, self.getTimeDilationFactor(player));
        assertEquals(1.0, self.getTimeDilationFactor(alex));
        assertEquals(1.0, self.getTimeDilationFactor(zombie));
        // COMBAT_SLOW leaves both players, owner and Alex, at 1.0 and slows only the zombie, to
        // 0.25.
        assertEquals(1.0, slow.getTimeDilationFactor(player));
        assertEquals(1.0, slow.getTimeDilationFactor(alex));
        assertEquals(0.25, slow.getTimeDilationFactor(zombie));
    }

    /** Rule: each global mode's server tick length, which the world's tick manager then lasts (frozen for TIME_STOP and REWIND); bad rates fall back. */
    @Test
    void globalModesSetTheServerTickLength() {
        class_1799 watch = hold(TimeStopMod.DIAMOND_WATCH);
        class_8921 ticks = host.overworld().method_54719();
        // Unlisted modes expect the normal 50 ms. Listed values divide 50 by the mode's default
        // rate, e.g. 50 / 0.25 = 200 for slow motion and 50 / 5 = 10 for fast forward.
        Map<TimeMode, Long> expected = Map.of(TimeMode.SLOW_MOTION, 200L, TimeMode.MATRIX, 200L,
            TimeMode.FAST_FORWARD, 10L, TimeMode.SUPERHOT, 1000L);
        for (TimeMode mode : TimeMode.values()) {
            // Each mode must be accepted, which relies on the previous pass ending its stop.
            assertTrue(TimeStopManager.startGlobalStop(player, mode, watch));
            long ms = expected.getOrDefault(mode, 50L);
            assertEquals(ms, TimeStopManager.getServerTickMs(), mode.name());
            assertEquals(ms, ticks.method_54749(), 1e-3, mode.name());
            // Only TIME_STOP and REWIND leave the tick manager frozen; their tick length is still
            // checked.
            assertEquals(mode == TimeMode.TIME_STOP || mode == TimeMode.REWIND, ticks.method_54754(), mode.name());
            // Ending must restore 50 ms and unfreeze, or the next pass would start from a changed
            // state.
            TimeStopManager.endGlobalStop();
            assertEquals(50L, TimeStopManager.getServerTickMs());
            assertEquals(50.0, ticks.method_54749(), 1e-3);
            assertFalse(ticks.method_54754());
        }
        try {
            // A fast-forward rate of 40 would give 1.25 ms but yields 5 ms. A slow-motion rate of
            // 0 yields the normal 50 ms.
            TimeStopConfig.COMMON.fastForwardRate.set(40.0);
            TimeStopConfig.COMMON.slowMotionRate.set(0.0);
            TimeStopManager.startGlobalStop(player, TimeMode.FAST_FORWARD, watch);
            assertEquals(5L, TimeStopManager.getServerTickMs());
            TimeStopManager.endGlobalStop();
            TimeStopManager.startGlobalStop(player, TimeMode.SLOW_MOTION, watch);
            assertEquals(50L, TimeStopManager.getServerTickMs());
        } finally {
            TimeStopConfig.COMMON.fastForwardRate.set(5.0);
            TimeStopConfig.COMMON.slowMotionRate.set(0.25);
        }
    }

    /** Rule: SUPERHOT activity rises while its owner moves and falls while it stands still, in a local field and a global stop. */
    @Test
    void superhotActivityFollowsItsOwnersMotion() {
        class_1799 watch = hold(TimeStopMod.DIAMOND_WATCH);
        AbstractWatchItem.setMode(watch, TimeMode.SUPERHOT);
        host.tick();
        host.pressKey(82);
        host.tick();
        TemporalBubble field = TemporalBubbleManager.getPlayerBubble(player.method_5667());
        // Moving 0.3 per tick for 5 ticks drives activity to its top, 1.0, and the client mirror
        // reports the same value.
        walk(0.3, 5);
        assertEquals(1.0F, field.getSuperhotActivity());
        assertEquals(1.0F, ClientBubbleManager.getSuperhotActivity(field.getId()));
        // Three still ticks take it from 1.0 to 0.7, a fall of 0.1 per still tick.
        walk(0, 3);
        assertEquals(0.7F, field.getSuperhotActivity(), 1e-4);

        // This press ends the local field, and scope is switched to global before the next press
        // starts a global stop.
        host.pressKey(82);
        AbstractWatchItem.setGlobalScope(watch, true);
        host.tick();
        host.pressKey(82);
        host.tick();
        // Standing still at the start gives the slowest tick, 1000 ms; moving brings it to 50 ms;
        // three still ticks leave it in between.
        assertEquals(1000L, TimeStopManager.getServerTickMs());
        walk(0.3, 5);
        assertEquals(50L, TimeStopManager.getServerTickMs());
        walk(0, 3);
        long ms = TimeStopManager.getServerTickMs();
        assertTrue(ms > 50 && ms < 1000, "" + ms);
        // The world's tick manager must use the same length as TimeStopManager reports.
        assertEquals(ms, host.overworld().method_54719().method_54749(), 1e-3);
    }

    /**
     * Shifts the player by dx on x before each tick; dx 0 keeps it in place for the same number of
     * ticks.
     */
    private void walk(double dx, int ticks) {
        for (int i = 0; i < ticks; i++) {
            player.method_5814(player.method_23317() + dx, player.method_23318(), player.method_23321());
            host.tick();
        }
    }

    /** Rule: a global TIME_STOP freezes a mob (server and client mirror) while its initiator keeps moving; the mob goes on when it ends. */
    @Test
    void globalTimeStopFreezesMobsButNotItsInitiator() {
        class_1642 zombie = new class_1642(class_1299.field_6051, host.overworld());
        // The zombie starts in the air at y 75, so any fall shows it is running.
        zombie.method_5814(5.5, 75, 5.5);
        host.overworld().method_8649(zombie);
        AbstractWatchItem.setGlobalScope(hold(TimeStopMod.DIAMOND_WATCH), true);
        host.tick();
        host.pressKey(82);
        host.tick();
        class_243 frozenAt = zombie.method_19538();
        // The initiator is lifted to y 75 after the stop begins; falling below 74 within 5 ticks
        // shows it still runs.
        player.method_5814(0.5, 75, 0.5);
        player.method_24830(false);
        host.tick(5);
        assertEquals(TimeMode.TIME_STOP, TimeStopManager.getCurrentMode());
        assertEquals(frozenAt, zombie.method_19538());
        // The client's copy of the zombie must sit at the same held position.
        assertEquals(frozenAt, host.client().field_1687.method_8469(zombie.method_5628()).method_19538());
        assertTrue(player.method_23318() < 74, "initiator fell to " + player.method_23318());
        host.pressKey(82);
        // After the stop ends, 3 ticks must drop the zombie more than 0.1 below where it was held.
        host.tick(3);
        assertTrue(zombie.method_23318() < frozenAt.field_1351 - 0.1);
    }

    /** Rule: only one global stop at a time: another player's activation is refused until the first ends. */
    @Test
    void secondGlobalStopIsRefused() {
        AbstractWatchItem.setGlobalScope(hold(TimeStopMod.DIAMOND_WATCH), true);
        host.tick();
        host.pressKey(82);
        host.tick();
        class_3222 alex = host.joinRemote("Alex");
        class_1799 alexWatch = new class_1799(TimeStopMod.NETHERITE_WATCH);
        AbstractWatchItem.setGlobalScope(alexWatch, true);
        AbstractWatchItem.setMode(alexWatch, TimeMode.FAST_FORWARD);
        // Alex's watch is set to global FAST_FORWARD and placed in Alex's hand before the
        // activation packet is built from Alex.
        alex.method_6122(class_1268.field_5808, alexWatch);
        // One packet is built and handled twice; the first handling, during the player's stop,
        // must change nothing.
        ActivateWatchPacket alexPress = new ActivateWatchPacket(WatchTarget.forActivation(alex));
        alexPress.handle(alex);
        // A direct start is refused as well, and the initiator and mode stay the player's.
        assertFalse(TimeStopManager.startGlobalStop(alex, TimeMode.FAST_FORWARD, alexWatch));
        assertEquals(player.method_5667(), TimeStopManager.getInitiatorUuid());
        assertEquals(TimeMode.TIME_STOP, TimeStopManager.getCurrentMode());
        host.pressKey(82);
        host.tick();
        // Once the player's stop ends, the same packet starts Alex's fast-forward stop.
        alexPress.handle(alex);
        assertEquals(alex.method_5667(), TimeStopManager.getInitiatorUuid());
        assertEquals(TimeMode.FAST_FORWARD, TimeStopManager.getCurrentMode());
    }

    /** Rule: the config file is written and read back; an unreadable entry falls back to its default; a missing file is written. */
    @Test
    void configIsWrittenAndReadBack() throws Exception {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("timestop.properties");
        // The file's contents are kept so the finally block can write them back.
        String original = Files.readString(file);
        try {
            TimeStopConfig.COMMON.slowMotionRate.set(0.5);
            TimeStopConfig.COMMON.allowRewindExempt.set(false);
            // Values are saved, then changed in memory, so load must bring back 0.5 and false from
            // the file; isRewindExemptAllowed reflects the loaded setting.
            TimeStopConfig.save();
            TimeStopConfig.COMMON.slowMotionRate.set(0.1);
            TimeStopConfig.COMMON.allowRewindExempt.set(true);
            TimeStopConfig.load();
            assertEquals(0.5, TimeStopConfig.COMMON.slowMotionRate.get());
            assertFalse(TimeStopManager.isRewindExemptAllowed());
            // The unparsable matrixRate falls back to 0.25 and the valid entry loads as 7.0.
            // slowMotionRate, absent from this file, returns to its default 0.25 instead of
            // keeping 0.5.
            Files.writeString(file, "common.matrixRate=fast\ncommon.fastForwardRate=7\n");
            TimeStopConfig.load();
            assertEquals(0.25, TimeStopConfig.COMMON.matrixRate.get());
            assertEquals(7.0, TimeStopConfig.COMMON.fastForwardRate.get());
            assertEquals(0.25, TimeStopConfig.COMMON.slowMotionRate.get());
            // With the file deleted, load writes a new one holding the defaults, such as
            // common.fastForwardRate=5.0.
            Files.delete(file);
            TimeStopConfig.load();
            assertTrue(Files.readString(file).contains("common.fastForwardRate=5.0"));
        } finally {
            // Restores the original file and reloads it, so the in-memory config matches it again.
            Files.writeString(file, original);
            TimeStopConfig.load();
        }
    }
}
