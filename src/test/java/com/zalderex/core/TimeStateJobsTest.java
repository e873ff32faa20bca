/*
 * Drives the mod through a test host's ticks and simulated key presses to check three behaviours.
 * The activation key toggles a watch's global stop or local field, and the client mirrors each
 * change one tick later. Self-acceleration scales only its owner's break speed, client delays and
 * fall. Stationary fields scale random ticks on planted wheat. Each test sets the watch's scope
 * and mode, ticks, presses the key, then asserts server state after one tick and client state
 * after the next. The two helpers fill and list one 16-by-16-by-16 block section of a chunk.
 */
package com.zalderex.core;

import static org.junit.jupiter.api.Assertions.*;

import com.zalderex.ModTest;
import com.zalderex.TimeStopMod;
import com.zalderex.item.AbstractWatchItem;
import com.zalderex.mixin.MultiPlayerGameModeAccessor;

import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class TimeStateJobsTest extends ModTest {
    /** Job 3: the activate key starts the watch's global stop or local field in its mode, ends it, and clients mirror it. */
    @Test
    void activationKeyStartsAndEndsTheWatchsStopOrField() {
        class_1799 watch = hold(TimeStopMod.DIAMOND_WATCH);
        AbstractWatchItem.setGlobalScope(watch, true);
        AbstractWatchItem.setMode(watch, TimeMode.SLOW_MOTION);
        host.tick();
        host.pressKey(82);
        host.tick();
        assertTrue(TimeStopManager.isGlobalTimeStopActive());
        assertEquals(TimeMode.SLOW_MOTION, TimeStopManager.getCurrentMode());
        assertEquals(player.method_5667(), TimeStopManager.getInitiatorUuid());
        // Server state is asserted right after the press tick and the client mirror only after a
        // second tick, so the mirror is read one tick behind the server.
        host.tick();
        assertTrue(ClientTimeStopManager.isGlobalTimeStopActive());
        assertEquals(TimeMode.SLOW_MOTION, ClientTimeStopManager.getCurrentMode());
        host.pressKey(82);
        host.tick();
        assertFalse(TimeStopManager.isGlobalTimeStopActive());
        host.tick();
        assertFalse(ClientTimeStopManager.isGlobalTimeStopActive());

        AbstractWatchItem.setGlobalScope(watch, false);
        AbstractWatchItem.setMode(watch, TimeMode.FAST_FORWARD);
        AbstractWatchItem.setBubbleRadius(watch, 10);
        host.tick();
        host.pressKey(82);
        host.tick();
        TemporalBubble field = TemporalBubbleManager.getPlayerBubble(player.method_5667());
        assertNotNull(field);
        assertFalse(TimeStopManager.isGlobalTimeStopActive());
        assertEquals(TimeMode.FAST_FORWARD, field.getMode());
        assertEquals(10.0, field.getRadius());
        assertFalse(field.isStationary());
        // The field is not stationary, so after this move it sits around the player: a point 6.5
        // blocks along x lies inside radius 10, while x -5 is about 11.5 blocks away and lies
        // outside.
        player.method_5814(6.5, 64, 0.5);
        host.tick();
        assertTrue(field.contains(new class_243(6.5, 65, 0.5)));
        assertFalse(field.contains(new class_243(-5, 65, 0.5)));
        // The client's dominant field at the player's spot must be this same field, matched by id,
        // with the same mode.
        ClientBubbleManager.ClientBubble mirror = ClientBubbleManager.getDominantBubble(6.5, 65, 0.5);
        assertNotNull(mirror);
        assertEquals(field.getId(), mirror.bubbleId);
        assertEquals(TimeMode.FAST_FORWARD, mirror.mode);
        host.pressKey(82);
        host.tick();
        assertNull(TemporalBubbleManager.getPlayerBubble(player.method_5667()));
        host.tick();
        assertTrue(ClientBubbleManager.getActiveBubbles().isEmpty());
    }

    /** Job 10: self-acceleration (local field, then global stop) speeds its owner's mining, client delays and fall, nobody else's. */
    @Test
    void selfAccelerationSpeedsMiningDelaysAndFalling() {
        class_1799 watch = hold(TimeStopMod.DIAMOND_WATCH);
        AbstractWatchItem.setMode(watch, TimeMode.SELF_ACCELERATION);
        host.tick();
        class_2680 stone = class_2246.field_10340.method_9564();
        // The baseline is taken before activation; measureSelf returns server and client break
        // speed, attack and destroy delay ticks used in one tick, and one-tick fall velocity, in
        // that order.
        double[] normal = measureSelf(stone);
        host.pressKey(82);
        host.tick();
        double[] fast = measureSelf(stone);
        // Break speeds scale by five, and each delay, starting from 20, loses four more ticks in
        // one tick than it does normally.
        assertEquals(5.0 * normal[0], fast[0], 1e-6);
        assertEquals(5.0 * normal[1], fast[1], 1e-6);
        assertEquals(normal[2] + 4, fast[2]);
        assertEquals(normal[3] + 4, fast[3]);
        // The fall must equal PersonalTime.acceleratedFall of the normal value with 0.08 and
        // factor 5, and be at least 0.2 further downward than normal.
        assertEquals(PersonalTime.acceleratedFall(normal[4], 0.08, 5.0), fast[4], 1e-6);
        assertTrue(fast[4] < normal[4] - 0.2);

        // This press ends the local field; the watch then switches to global scope, and the second
        // press starts a global stop in the same mode.
        host.pressKey(82);
        AbstractWatchItem.setGlobalScope(watch, true);
        host.tick();
        host.pressKey(82);
        host.tick(2);
        assertEquals(TimeMode.SELF_ACCELERATION, TimeStopManager.getCurrentMode());
        // Only the initiator is sped up: the server and client copies of the player get five times
        // the break speed, while a newly joined remote player keeps the baseline.
        assertEquals(5.0 * normal[0], player.method_7351(stone), 1e-6);
        assertEquals(5.0 * normal[1], host.client().field_1724.method_7351(stone), 1e-6);
        assertEquals(normal[0], host.joinRemote("Alex").method_7351(stone), 1e-6);
    }

    /** Server and client break speed, attack and destroy delay ticked off in one tick, and vertical velocity after one tick falling from rest. */
    private double[] measureSelf(class_2680 state) {
        class_310 client = host.client();
        MultiPlayerGameModeAccessor manager = (MultiPlayerGameModeAccessor) client.field_1761;
        // Both delays start at 20, so the amount used in the one tick below is read as 20 minus
        // what is left.
        client.field_1771 = 20;
        manager.timestop$setDestroyDelay(20);
        // The player is put at y 100 with zero velocity and not on the ground, so the vertical
        // velocity after one tick is one tick of falling from rest.
        player.method_5814(0.5, 100, 0.5);
        player.method_18799(class_243.field_1353);
        player.method_24830(false);
        host.tick();
        double[] out = {player.method_7351(state), client.field_1724.method_7351(state), 20 - client.field_1771,
            20 - manager.timestop$getDestroyDelay(), player.method_18798().field_1351};
        // The player is then returned to y 64 with zero velocity, so the next measurement starts
        // from the same place.
        player.method_5814(0.5, 64, 0.5);
        player.method_18799(class_243.field_1353);
        host.tick();
        return out;
    }

    /** Job 15: random ticks follow stationary fields: five times in fast-forward, a quarter in slow motion. */
    @Test
    void randomTicksFollowStationaryFields() {
        class_3218 world = host.overworld();
        class_2302 wheat = (class_2302) class_2246.field_10293;
        // The first chunk has no field and serves as the baseline; the other two get a stationary
        // field of radius 14 in fast-forward and in slow motion.
        TimeMode[] modes = {null, TimeMode.FAST_FORWARD, TimeMode.SLOW_MOTION};
        int[][] chunks = {{-3, -3}, {-3, 3}, {3, 3}};
        for (int i = 0; i < 3; i++) {
            fill(world, chunks[i], wheat.method_9828(0));
            if (modes[i] != null) {
                // The centre is the chunk's middle at y 72, e.g. (-40, 72, 56) for chunk (-3, 3);
                // a corner block of the section lies about sqrt(3 x 8 squared) = 13.9 from it,
                // inside radius 14.
                TemporalBubbleManager.createStationaryBubble(class_1937.field_25179,
                    new class_243(chunks[i][0] * 16 + 8, 72, chunks[i][1] * 16 + 8), 14.0, modes[i], null);
            }
        }
        host.tick(60);
        int[] growth = new int[3];
        for (int i = 0; i < 3; i++) {
            for (class_2338 pos : section(chunks[i])) {
                growth[i] += wheat.method_9829(world.method_8320(pos));
            }
        }
        // 4096 plants start at age 0; 60 normal ticks must give a total age of 151 to 180,
        // fast-forward more than four times that, and slow motion above zero but under half.
        assertTrue(growth[0] > 150 && growth[0] <= 180, "normal " + growth[0]);
        assertTrue(growth[1] > 4 * growth[0], "fast " + growth[1]);
        assertTrue(growth[2] > 0 && growth[2] < growth[0] / 2, "slow " + growth[2]);
    }

    private static void fill(class_3218 world, int[] chunk, class_2680 state) {
        for (class_2338 pos : section(chunk)) {
            world.method_8652(pos, state, 2);
        }
    }

    /**
     * Returns 16 x 16 x 16 = 4096 positions: x and z span the chunk, y runs from 64 to 79.
     */
    private static Iterable<class_2338> section(int[] chunk) {
        java.util.List<class_2338> positions = new java.util.ArrayList<>();
        for (int x = 0; x < 16; x++) {
            for (int y = 64; y < 80; y++) {
                for (int z = 0; z < 16; z++) {
                    positions.add(new class_2338(chunk[0] * 16 + x, y, chunk[1] * 16 + z));
                }
            }
        }
        return positions;
    }
}
