/*
 * Checks two local-time rules. Random ticks stop inside a player's local rewind field but go on in
 * a chunk outside it. A pedestal's timed stasis field lasts its tick count however many extra
 * pedestal ticks run. The growth helper either plants wheat or sums its ages over one section of a
 * chunk, with z from 0 to 15.
 */
package com.zalderex.core.rewind;

import static org.junit.jupiter.api.Assertions.*;

import com.zalderex.ModTest;
import com.zalderex.TimeStopMod;
import com.zalderex.core.TemporalBubble;
import com.zalderex.core.TemporalBubbleManager;
import com.zalderex.core.TimeMode;
import com.zalderex.item.AbstractWatchItem;
import com.zalderex.pedestal.PedestalManager;

import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;

import org.junit.jupiter.api.Test;

class LocalTimeTest extends ModTest {
    private static final class_2302 WHEAT = (class_2302) class_2246.field_10293;

    /**
     * When plant is true it sets age-0 wheat across the section and returns 0; otherwise it
     * returns the summed ages.
     */
    private int growth(int chunkX, boolean plant) {
        class_3218 world = host.overworld();
        int sum = 0;
        for (int x = 0; x < 16; x++)
            for (int y = 64; y < 80; y++)
                for (int z = 0; z < 16; z++) {
                    class_2338 pos = new class_2338(chunkX * 16 + x, y, z);
                    if (plant) world.method_8652(pos, WHEAT.method_9564(), 2);
                    else sum += WHEAT.method_9829(world.method_8320(pos));
                }
        return sum;
    }

    /** Job 15: no random ticks inside a local rewind field, while they go on outside it. */
    @Test
    void noRandomTicksInsideALocalRewind() {
        class_1799 watch = hold(TimeStopMod.CREATIVE_WATCH);
        AbstractWatchItem.setMode(watch, TimeMode.REWIND);
        host.tick(3);
        host.pressKey(82);
        host.tick();
        assertEquals(TimeMode.REWIND, TemporalBubbleManager.getPlayerBubble(player.method_5667()).getMode());
        growth(0, true);
        growth(3, true);
        host.tick(10);
        // Chunk 0, inside the field, gains no age in 10 ticks; chunk 3, starting at x 48, gains
        // exactly 30.
        assertEquals(0, growth(0, false));
        assertEquals(30, growth(3, false));
    }

    /** Job 12: a timed stasis field holds for its ticks, however often the pedestal tick runs, then ends. */
    @Test
    void timedFieldEndsWhenItsTimeRunsOut() {
        class_3218 world = host.overworld();
        class_243 center = new class_243(0.5, 70, 0.5);
        // A stasis field with 3 and a duration of 5 ticks, which the assertions below bear out.
        TemporalBubble field = PedestalManager.addTimedField(world, center, 3, TimeMode.TIME_STOP, null, 5);
        host.tick(4);
        // Two extra direct pedestal ticks after four host ticks do not end it early; only the
        // fifth host tick removes it, so the duration counts host ticks, not serverTick calls.
        PedestalManager.serverTick();
        PedestalManager.serverTick();
        assertTrue(TemporalBubbleManager.getActiveBubbles().containsKey(field.getId()));
        assertTrue(TemporalBubbleManager.isPositionInStasis(world.method_27983(), center));
        host.tick();
        assertFalse(TemporalBubbleManager.getActiveBubbles().containsKey(field.getId()));
        assertFalse(TemporalBubbleManager.isPositionInStasis(world.method_27983(), center));
    }
}
