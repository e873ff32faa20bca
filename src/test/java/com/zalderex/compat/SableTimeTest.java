/*
 * Checks how time fields act on Sable physics bodies. body() builds a two-block body at (x, 70, 0)
 * moving along x, and moved() reports how far its logical pose travels on x during a run of ticks.
 * Each test compares that distance with what the field's rate predicts. Fields are started and
 * ended by pressing key code 82 and then ticking, or are created directly. The last two tests also
 * read anchored positions and rates straight from the bridge and SableBodyTimeManager.
 */
package com.zalderex.compat;

import static org.junit.jupiter.api.Assertions.*;

import com.zalderex.ModTest;
import com.zalderex.TimeStopMod;
import com.zalderex.compat.sable.SableBodyTimeManager;
import com.zalderex.core.TemporalBubble;
import com.zalderex.core.TemporalBubbleManager;
import com.zalderex.core.TimeMode;
import com.zalderex.core.TimeStopManager;
import com.zalderex.item.AbstractWatchItem;

import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class SableTimeTest extends ModTest {
    /**
     * Places the base block at (x, 70, 0) and the given top block above it, assembles both into
     * one sub-level, then adds linear velocity speed on x and no spin.
     */
    private ServerSubLevel body(int x, double speed, class_2680 top) {
        class_3218 world = host.overworld();
        class_2338 base = new class_2338(x, 70, 0);
        world.method_8652(base, class_2246.field_10340.method_9564(), 3);
        world.method_8652(base.method_10084(), top, 3);
        ServerSubLevel body = SubLevelAssemblyHelper.assembleBlocks(world, base, List.of(base, base.method_10084()));
        RigidBodyHandle.of(body).addLinearAndAngularVelocity(new Vector3d(speed, 0, 0), new Vector3d());
        return body;
    }

    /**
     * Reads x before and after the ticks, so the result is the signed distance along world x
     * covered by the logical pose.
     */
    private static double moved(ServerSubLevel body, Runnable ticks) {
        double start = body.logicalPose().position().x;
        ticks.run();
        return body.logicalPose().position().x - start;
    }

    /** Job 18: a local slow-motion field slows a body, a TIME_STOP field holds it and its impulses until it leaves. */
    @Test
    void bodiesRunAtTheirFieldsRate() {
        class_1799 watch = hold(TimeStopMod.DIAMOND_WATCH);
        AbstractWatchItem.setMode(watch, TimeMode.SLOW_MOTION);
        ServerSubLevel body = body(4, 4.0, class_2246.field_10340.method_9564());
        host.tick();
        // With no field active, the 4.0 push shows as 0.8 over 4 ticks, 0.2 per tick; every later
        // expectation scales from this.
        assertEquals(0.8, moved(body, () -> host.tick(4)), 1e-6);
        host.pressKey(82);
        host.tick();
        assertNotNull(TemporalBubbleManager.getPlayerBubble(player.method_5667()));
        // Inside the slow-motion field the same 4 ticks cover a quarter of that, 0.2.
        assertEquals(0.8 * 0.25, moved(body, () -> host.tick(4)), 1e-6);

        host.pressKey(82);
        host.tick();
        // The mode changes between the ending press and the next start press, so the new field
        // starts as TIME_STOP.
        AbstractWatchItem.setMode(watch, TimeMode.TIME_STOP);
        host.pressKey(82);
        host.tick();
        assertEquals(0.0, moved(body, () -> host.tick(3)), 1e-9);
        // An impulse of 4 applied while the body is held must not move it either; the 0.6 below
        // shows it was kept rather than dropped.
        SubLevelContainer.getContainer(host.overworld()).physicsSystem().getPipeline()
            .applyLinearAndAngularImpulse(body, new Vector3d(4, 0, 0), new Vector3d(), true);
        assertEquals(0.0, moved(body, () -> host.tick(2)), 1e-9);

        // Moving the player to x 60.5 takes the field off the body. The next 2 ticks cover 0.6,
        // 0.3 per tick instead of 0.2, because the held impulse now applies.
        player.method_5814(60.5, 64, 0.5);
        host.tick();
        assertEquals(0.6, moved(body, () -> host.tick(2)), 1e-6);
    }

    /** Job 18: a pure global time stop skips body physics; the body goes on when it ends. */
    @Test
    void globalStopFreezesBodies() {
        class_1799 watch = hold(TimeStopMod.DIAMOND_WATCH);
        AbstractWatchItem.setGlobalScope(watch, true);
        ServerSubLevel body = body(4, 4.0, class_2246.field_10340.method_9564());
        host.tick();
        host.pressKey(82);
        host.tick();
        assertTrue(TimeStopManager.isGlobalTimeStopActive());
        assertEquals(0.0, moved(body, () -> host.tick(3)), 1e-9);
        // Under a global stop the body is not marked held: its physics is skipped, not kept by the
        // per-body hold.
        assertFalse(SableBodyTimeManager.isBodyHeld(body));
        host.pressKey(82);
        host.tick();
        assertFalse(TimeStopManager.isGlobalTimeStopActive());
        // 0.4 in 2 ticks is the original 0.2 per tick, so the stop cost the body no speed.
        assertEquals(0.4, moved(body, () -> host.tick(2)), 1e-6);
    }

    /** Job 20: a point on a body is judged, random-ticked and resolved where the body is. */
    @Test
    void pointsOnABodyFollowIt() {
        class_3218 world = host.overworld();
        class_1799 watch = hold(TimeStopMod.DIAMOND_WATCH);
        ServerSubLevel body = body(4, 4.0, class_2246.field_10293.method_9564());
        // The crop is the top block in the body's plot, and onBody is a position built from that
        // plot block.
        class_2338 crop = body.getPlot().getCenterBlock().method_10084();
        class_243 onBody = class_243.method_24953(crop);
        // Anchoring records the owning body, so the point can be resolved after the body moves.
        TemporalPosition anchored = TemporalWorlds.bridge().anchor(world, onBody);
        assertEquals(body.getUniqueId(), anchored.bodyId());
        class_243 before = TemporalWorlds.toWorld(world, onBody);
        // The body was built at x 4, so the point maps to world x 4.5. After 5 ticks at 0.2 per
        // tick it must resolve 1.0 further, at 5.5, and toWorld must agree.
        assertEquals(4.5, before.field_1352, 1e-6);
        host.tick(5);
        Optional<class_243> resolved = TemporalWorlds.bridge().resolve(world, anchored);
        assertEquals(5.5, resolved.orElseThrow().field_1352, 1e-6);
        assertEquals(resolved.get().field_1352, TemporalWorlds.toWorld(world, onBody).field_1352, 1e-9);

        host.pressKey(82);
        host.tick();
        TemporalBubble field = TemporalBubbleManager.getPlayerBubble(player.method_5667());
        // The player's field is dominant for the plot position, so the point is judged where the
        // body sits in the world.
        assertSame(field, TemporalBubbleManager.getDominantBubble(world.method_27983(), onBody));
        class_2302 wheat = (class_2302) class_2246.field_10293;
        // The world's own random ticks may have reached the crop already.
        int age = wheat.method_9829(world.method_8320(crop));
        // Four random ticks inside the TIME_STOP field leave the age unchanged; once the field
        // ends, a single random tick raises it by exactly one.
        for (int i = 0; i < 4; i++) world.method_8320(crop).method_26199(world, crop, world.field_9229);
        assertEquals(age, wheat.method_9829(world.method_8320(crop)));
        host.pressKey(82);
        host.tick();
        age = wheat.method_9829(world.method_8320(crop));
        world.method_8320(crop).method_26199(world, crop, world.field_9229);
        assertEquals(age + 1, wheat.method_9829(world.method_8320(crop)));
    }

    /** Rule: a body's rate comes from the field deciding its center of mass, then from the global mode. */
    @Test
    void bodyRateAtTheEdgeOfTwoFields() {
        class_3218 world = host.overworld();
        // Speed 0 keeps the center of mass fixed, so the field placements below stay exact.
        ServerSubLevel body = body(4, 0.0, class_2246.field_10340.method_9564());
        host.tick();
        Vector3d c = SableBodyTimeManager.getBodyCenterOfMassWorld(body);
        class_243 com = new class_243(c.x, c.y, c.z);
        // Centered 6.5 blocks away with radius 7, the field holds the center of mass 0.5 inside
        // its edge, so TIME_STOP decides and the rate is 0.
        TemporalBubble stop = TemporalBubbleManager.createStationaryBubble(world.method_27983(),
            com.method_1031(-6.5, 0, 0), 7, TimeMode.TIME_STOP, null);
        assertEquals(0.0, SableBodyTimeManager.getBodyTimeRate(world, body), 1e-9);
        TemporalBubbleManager.removeBubble(stop.getId());
        // Radius 3 centered 3.1 above leaves the center of mass 0.1 outside, so this field does
        // not decide and the rate is 1.0.
        TemporalBubbleManager.createStationaryBubble(world.method_27983(), com.method_1031(0, 3.1, 0), 3,
            TimeMode.TIME_STOP, null);
        assertEquals(1.0, SableBodyTimeManager.getBodyTimeRate(world, body), 1e-9);
        // With a global slow-motion stop and no deciding field, the rate falls back to the global
        // 0.25.
        TimeStopManager.startGlobalStop(player, TimeMode.SLOW_MOTION, new class_1799(TimeStopMod.DIAMOND_WATCH));
        assertEquals(0.25, SableBodyTimeManager.getBodyTimeRate(world, body), 1e-9);
        // A fast-forward field of radius 2 around the center of mass decides over the global mode,
        // giving 5.0.
        TemporalBubbleManager.createStationaryBubble(world.method_27983(), com, 2, TimeMode.FAST_FORWARD, null);
        assertEquals(5.0, SableBodyTimeManager.getBodyTimeRate(world, body), 1e-9);
    }
}
