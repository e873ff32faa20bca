/*
 * Checks deceleration fields in play and in isolation. The game tests start a field with the
 * activate key, spawn arrows at set x offsets, and compare how far each arrow moves along z in one
 * tick. The last test calls movementScale directly with hand-built spheres. stepOf runs one shared
 * tick for all the arrows it is given, so arrows measured together are compared under the same
 * conditions.
 */
package com.zalderex.combat;

import static org.junit.jupiter.api.Assertions.*;

import com.zalderex.ModTest;
import com.zalderex.TimeStopMod;
import com.zalderex.core.TimeMode;
import com.zalderex.core.TimeStopManager;
import com.zalderex.item.AbstractWatchItem;
import com.zalderex.item.rune.RuneType;
import com.zalderex.network.ModMessages;
import com.zalderex.network.ToggleMatrixRunePacket;
import com.zalderex.platform.EntityDataHelper;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1667;
import net.minecraft.class_1799;
import net.minecraft.class_243;

import org.junit.jupiter.api.Test;

class DecelerationFieldTest extends ModTest {
    private class_1667 arrow(class_1297 owner, double x, double z) {
        // Every arrow gets the same unit vector along z, so an unaffected arrow moves exactly 1.0
        // in z per tick, which is the baseline the asserts compare against.
        class_1667 arrow = class_1299.field_6122.method_5883(host.overworld());
        arrow.method_5814(x, 65.0, z);
        arrow.method_18799(new class_243(0.0, 0.0, 1.0));
        arrow.method_7432(owner);
        host.overworld().method_8649(arrow);
        return arrow;
    }

    /**
     * Records each z before one shared tick and returns the differences, index for index with the
     * arguments.
     */
    private double[] stepOf(class_1667... arrows) {
        double[] before = new double[arrows.length];
        for (int i = 0; i < arrows.length; i++) before[i] = arrows[i].method_23321();
        host.tick();
        double[] steps = new double[arrows.length];
        for (int i = 0; i < arrows.length; i++) steps[i] = arrows[i].method_23321() - before[i];
        return steps;
    }

    /** Job 11: a field activated by key slows another player's arrow inside it, never its owner's own. */
    @Test
    void localFieldSlowsOthersShotsButNotTheOwners() {
        class_1799 watch = hold(TimeStopMod.DIAMOND_WATCH);
        AbstractWatchItem.setMode(watch, TimeMode.DECELERATION_FIELD);
        host.tick();
        // The tick after the key press lets the server create the field before any arrow spawns.
        host.pressKey(82);
        host.tick();
        class_1297 alex = host.joinRemote("Alex");
        // Alex's arrow at x 4.5 and the player's own arrow at -3.5 are both near the player, while
        // Alex's arrow at 40.5 is far away. Only the first may slow, and it must move less than
        // half the free step.
        double[] steps = stepOf(arrow(alex, 4.5, 0.5), arrow(player, -3.5, 0.5), arrow(alex, 40.5, 0.5));
        assertEquals(1.0, steps[2], 1e-9);
        assertTrue(steps[0] > 0.0 && steps[0] < 0.5 * steps[2], "slowed inside: " + steps[0]);
        assertEquals(steps[2], steps[1], 1e-9);
    }

    /** The initiator of a global DECELERATION_FIELD stop carries a field of its watch's radius. */
    @Test
    void globalDecelerationStopInitiatorCarriesAField() {
        class_1799 watch = hold(TimeStopMod.DIAMOND_WATCH);
        AbstractWatchItem.setMode(watch, TimeMode.DECELERATION_FIELD);
        AbstractWatchItem.setGlobalScope(watch, true);
        host.tick();
        host.pressKey(82);
        host.tick();
        assertEquals(TimeMode.DECELERATION_FIELD, TimeStopManager.getCurrentMode());
        class_1297 alex = host.joinRemote("Alex");
        // The arrows at 4.5 and 12.5 are both slowed, and the one nearer the centre must step
        // less; the arrow at 40.5 is the free reference.
        double[] steps = stepOf(arrow(alex, 4.5, 0.5), arrow(alex, 12.5, 0.5), arrow(alex, 40.5, 0.5));
        assertTrue(steps[0] < steps[1] && steps[1] < steps[2], "deeper is slower: " + steps[0] + " " + steps[1]);
        // A second press ends the global stop, after which a new arrow at the deep position moves
        // freely again.
        host.pressKey(82);
        host.tick();
        assertEquals(1.0, stepOf(arrow(alex, 4.5, 0.5))[0], 1e-9);
    }

    /** The protector's runes act before any slowing: kinetic palm captures and drops, stasis orbit holds. */
    @Test
    void protectorsRunesActFirst() {
        class_1799 watch = hold(TimeStopMod.CREATIVE_WATCH);
        AbstractWatchItem.setMode(watch, TimeMode.DECELERATION_FIELD);
        host.tick();
        // Enables kinetic palm on the held watch before the field starts.
        ModMessages.sendToServer(new ToggleMatrixRunePacket(class_1268.field_5808, RuneType.KINETIC_PALM, true, false));
        host.pressKey(82);
        host.tick();
        class_1297 alex = host.joinRemote("Alex");
        class_1667 caught = arrow(alex, 4.5, 0.5);
        // In its first tick the captured arrow does not move at all, and its saved data carries
        // the capture flag.
        assertEquals(0.0, stepOf(caught)[0]);
        assertTrue(EntityDataHelper.getPersistentData(caught).method_10577("KineticPalmCaptured"));
        // Twenty ticks later the arrow must be gone rather than left hanging where it was caught.
        host.tick(20);
        assertTrue(caught.method_31481(), "dropped where it lands, not stuck there");

        ModMessages.sendToServer(new ToggleMatrixRunePacket(class_1268.field_5808, RuneType.KINETIC_PALM, false, false));
        ModMessages.sendToServer(new ToggleMatrixRunePacket(class_1268.field_5808, RuneType.STASIS_ORBIT, true, false));
        class_1667 held = arrow(alex, 4.5, 0.5);
        host.tick(20);
        assertTrue(EntityDataHelper.getPersistentData(held).method_10577("InStasisOrbit"));
        assertFalse(held.method_31481());
        // A held arrow must still sit exactly at its spawn point, compared with exact equality.
        assertEquals(new class_243(4.5, 65.0, 0.5), held.method_19538());
    }

    /** movementScale: 1 outside every sphere, lower inside, deeper slower, never below 0.05, deepest field decides. */
    @Test
    void movementScaleFallsWithDepth() {
        DecelerationFieldManager.Sphere field = new DecelerationFieldManager.Sphere(class_243.field_1353, 10.0);
        List<DecelerationFieldManager.Sphere> one = List.of(field);
        class_243 still = class_243.field_1353;
        // At distance 12 the point lies outside the radius-10 sphere, so the scale is exactly 1.
        assertEquals(1.0, DecelerationFieldManager.movementScale(new class_243(12, 0, 0), still, one, 0.9));
        double edge = DecelerationFieldManager.movementScale(new class_243(8, 0, 0), still, one, 0.9);
        double deep = DecelerationFieldManager.movementScale(new class_243(2, 0, 0), still, one, 0.9);
        assertTrue(1.0 > edge && edge > deep, edge + " " + deep);
        // At the centre, with 5.0 as the last argument, the result is expected to sit at the 0.05
        // floor.
        assertEquals(0.05, DecelerationFieldManager.movementScale(still, still, one, 5.0), 1e-9);
        assertEquals(1.0, DecelerationFieldManager.movementScale(still, still, List.of(), 0.9));
        assertEquals(1.0, DecelerationFieldManager.movementScale(still, still,
                List.of(new DecelerationFieldManager.Sphere(still, 0.0)), 0.9));
        DecelerationFieldManager.Sphere small = new DecelerationFieldManager.Sphere(new class_243(8, 0, 0), 1.0);
        // At x 8 the point is at the centre of the small sphere and near the edge of the big one.
        // It must get the same scale as from the small sphere alone, so the deeper field decides
        // and the two scales are not multiplied.
        assertEquals(DecelerationFieldManager.movementScale(new class_243(8, 0, 0), still, List.of(small), 0.9),
                DecelerationFieldManager.movementScale(new class_243(8, 0, 0), still, List.of(field, small), 0.9), 1e-9);
    }
}
