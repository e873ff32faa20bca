/*
 * Exercises prediction, combat slow and local field rates by spawning entities around the player
 * and activating a diamond watch through the key. Tests compare snapshots, client display state
 * and actual motion. Before each test the client receiver for PredictionSnapshotPacket is wrapped
 * so every snapshot lands in received and is still handled. After each test the receiver and the
 * prediction rate are put back. activate sets a watch's mode and scope and presses the key with a
 * tick on each side. spawnSet builds the same group of moving entities at a given x, so a group
 * inside a field can be compared with a twin group 40 blocks away.
 */
package com.zalderex.prediction;

import static org.junit.jupiter.api.Assertions.*;

import com.tacz.guns.item.ModernKineticGunItem;
import com.zalderex.ModTest;
import com.zalderex.TimeStopMod;
import com.zalderex.client.PredictionClient;
import com.zalderex.client.PredictionSilhouettes;
import com.zalderex.config.TimeStopConfig;
import com.zalderex.core.TemporalBubbleManager;
import com.zalderex.core.TimeMode;
import com.zalderex.core.TimeStopManager;
import com.zalderex.fabric.platform.FabricNetworkHelper;
import com.zalderex.item.AbstractWatchItem;
import com.zalderex.item.WatchTarget;
import com.zalderex.mixin.EndermanTeleportAccessor;
import com.zalderex.network.ActivateWatchPacket;
import com.zalderex.network.PredictionSnapshotPacket;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.impl.networking.LocalConnection;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1541;
import net.minecraft.class_1560;
import net.minecraft.class_1613;
import net.minecraft.class_1642;
import net.minecraft.class_1667;
import net.minecraft.class_1680;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PredictionJobsTest extends ModTest {
    private final List<PredictionSnapshotPacket> received = new ArrayList<>();
    /**
     * Read when the test instance is built, before any test changes it, so restore can reset it.
     */
    private final double rate = TimeStopConfig.COMMON.predictionRate.get();
    private ClientPlayNetworking.PlayPayloadHandler<?> receiver;

    @BeforeEach
    @SuppressWarnings({"unchecked", "rawtypes"})
    void watchSnapshots() {
        // The unwrapped handler, kept so the wrapper can forward to it and restore can reinstall
        // it.
        receiver = LocalConnection.CLIENT_RECEIVERS.get(PredictionSnapshotPacket.ID);
        ClientPlayNetworking.PlayPayloadHandler original = receiver;
        LocalConnection.CLIENT_RECEIVERS.put(PredictionSnapshotPacket.ID, (payload, context) -> {
            received.add((PredictionSnapshotPacket) ((FabricNetworkHelper.PacketPayload) payload).packet());
            original.receive(payload, context);
        });
    }

    @AfterEach
    void restore() {
        LocalConnection.CLIENT_RECEIVERS.put(PredictionSnapshotPacket.ID, receiver);
        TimeStopConfig.COMMON.predictionRate.set(rate);
    }

    /**
     * Sets the position before adding the entity to the overworld and returns it as its own type.
     */
    private <T extends class_1297> T spawn(T entity, double x, double y, double z) {
        entity.method_5814(x, y, z);
        host.overworld().method_8649(entity);
        return entity;
    }

    private void activate(TimeMode mode, boolean global) {
        class_1799 watch = hold(TimeStopMod.DIAMOND_WATCH);
        AbstractWatchItem.setMode(watch, mode);
        AbstractWatchItem.setGlobalScope(watch, global);
        host.tick();
        host.pressKey(82);
        host.tick();
    }

    /** Job 16: the owner of a local prediction field gets forecasts, the client draws them, they stop with the field. */
    @Test
    void localPredictionFieldForecastsForItsOwner() throws Exception {
        class_3218 world = host.overworld();
        class_1642 zombie = spawn(new class_1642(class_1299.field_6051, world), 0.5, 64, 6.5);
        class_1613 skeleton = spawn(new class_1613(class_1299.field_6137, world), 4.5, 64, 12.5);
        // The skeleton draws a bow and targets the player; the forecast lists its shot under id -2
        // minus the skeleton's id.
        skeleton.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8102));
        skeleton.method_6019(class_1268.field_5808);
        skeleton.method_5980(player);
        class_1541 tnt = spawn(new class_1541(class_1299.field_6063, world), 0.5, 64, 24.5);
        // A fuse of 40 gives a blast that appears as the snapshot's first outcome.
        tnt.method_6967(40);
        class_1667 arrow = spawn(new class_1667(class_1299.field_6122, world), -8.5, 70, 20.5);
        arrow.method_18800(1.0, 0.2, 0.0);
        class_1560 enderman = spawn(new class_1560(class_1299.field_6091, world), -5.5, 64, 10.5);
        activate(TimeMode.TIME_PREDICTION, false);
        // Inside the field the teleport call succeeds but is held back: z stays 10.5, the snapshot
        // lists the destination at y 64 rather than 70, and the move happens only when the field
        // ends.
        assertTrue(((EndermanTeleportAccessor) enderman).timestop$teleport(-5.5, 70, 16.5));
        assertEquals(10.5, enderman.method_23321());
        host.tick();

        PredictionSnapshotPacket snapshot = received.get(received.size() - 1);
        List<Integer> paths = snapshot.forecasts().stream().map(p -> p.motion().entityId()).toList();
        assertTrue(paths.containsAll(List.of(zombie.method_5628(), tnt.method_5628(), arrow.method_5628(),
                -2 - skeleton.method_5628())), paths::toString);
        assertEquals(new class_243(-5.5, 64, 16.5), snapshot.teleports().get(0).destination());
        assertEquals(tnt.method_5628(), snapshot.outcomes().get(0).sourceId());
        assertTrue(PredictionClient.active());
        assertEquals(enderman.method_5628(), PredictionClient.teleports().get(0).entityId());

        // The watch moves to slot 1 and a bow is held so an aimed path appears; the 200 ms sleep
        // lets a fresh snapshot go out under the at-most-every-100 ms limit.
        player.method_31548().method_5447(1, player.method_6047());
        hold(class_1802.field_8102);
        host.tick();
        Thread.sleep(200);
        host.tick();
        // Rendering at partial tick 0.5 fills the silhouettes, frame paths and frame outcomes read
        // next.
        host.render(0.5F);
        assertTrue(PredictionSilhouettes.projectileCount() > 0);
        List<PredictionClient.DisplayPath> shown = PredictionClient.framePaths(0.5F);
        assertTrue(shown.stream().anyMatch(PredictionClient.DisplayPath::aimed));
        assertTrue(shown.stream().anyMatch(PredictionClient.DisplayPath::prepared));
        assertFalse(PredictionClient.frameOutcomes().isEmpty());

        // Ending the field sends a snapshot with no motions and stops client prediction; the held
        // teleport to z 16.5 then happens, and no more snapshots arrive.
        host.pressKey(82);
        host.tick(2);
        assertTrue(received.get(received.size() - 1).motions().isEmpty());
        assertFalse(PredictionClient.active());
        assertEquals(16.5, enderman.method_23321());
        int count = received.size();
        host.tick(3);
        assertEquals(count, received.size());
    }

    /** Job 16: a global prediction stop reaches its initiator only. */
    @Test
    void globalPredictionReachesOnlyItsInitiator() {
        // A remote player starts a global prediction stop by handling an activation packet
        // directly; the local player receives no snapshots from it.
        class_3222 alex = host.joinRemote("Alex");
        class_1799 watch = new class_1799(TimeStopMod.DIAMOND_WATCH);
        AbstractWatchItem.setMode(watch, TimeMode.TIME_PREDICTION);
        AbstractWatchItem.setGlobalScope(watch, true);
        alex.method_31548().method_5447(alex.method_31548().field_7545, watch);
        new ActivateWatchPacket(WatchTarget.forActivation(alex)).handle(alex);
        host.tick(3);
        assertEquals(alex.method_5667(), TimeStopManager.getInitiatorUuid());
        assertTrue(received.isEmpty());
        // The second packet ends that stop so the local player's own global prediction can start;
        // its snapshots name the local player as field.
        new ActivateWatchPacket(WatchTarget.forActivation(alex)).handle(alex);
        activate(TimeMode.TIME_PREDICTION, true);
        host.tick();
        assertEquals(player.method_5667(), received.get(received.size() - 1).field());
        assertTrue(PredictionClient.active());
    }

    /** Job 16: a held TACZ gun's bullet data reaches its owner's snapshot and aim preview; an unknown gun and a plain item give neither. */
    @Test
    void heldGunIsForecastFromItsBulletData() throws Exception {
        activate(TimeMode.TIME_PREDICTION, false);
        player.method_31548().method_5447(1, player.method_6047());
        // Three cases in one field: a known gun id, an unknown gun id, and a plain stack that is
        // not the gun item.
        for (String gunId : new String[] {"tacz:rifle", "tacz:unknown", null}) {
            class_1799 stack = hold(gunId == null ? class_1802.field_8107 : ModernKineticGunItem.ITEM);
            // Stores the id as the string GunId in the stack's NBT data.
            if (gunId != null) class_9279.method_57452(class_9334.field_49628, stack, nbt -> nbt.method_10582("GunId", gunId));
            Thread.sleep(110); // snapshots go out at most every 100 ms
            host.tick();
            host.render(0.5F);
            PredictionMotion gun = received.get(received.size() - 1).gun();
            List<PredictionClient.DisplayPath> aimed = PredictionClient.framePaths(0.5F).stream()
                    .filter(PredictionClient.DisplayPath::aimed).toList();
            if (!"tacz:rifle".equals(gunId)) {
                assertNull(gun, gunId);
                assertTrue(aimed.isEmpty(), gunId);
                continue;
            }
            // For the rifle the motion starts at player.method_33571() with velocity 15 along the
            // look vector, gravity 0.02 and drag 0.99, and exactly one aimed path of kind NATIVE
            // is shown.
            assertEquals(player.method_33571(), gun.position());
            assertTrue(gun.velocity().method_1020(player.method_5720().method_1021(15.0)).method_1033() < 1e-6);
            assertEquals(0.02, gun.gravity(), 1e-6);
            assertEquals(0.99, gun.drag(), 1e-6);
            assertEquals(1, aimed.size());
            assertEquals(PredictionMotion.Kind.NATIVE, aimed.get(0).path().motion().kind());
            assertEquals(15.0, aimed.get(0).path().motion().velocity().method_1033(), 1e-6);
        }
    }

    /** Job 17: a combat slow field blends a mob's motion by its rate; mobs outside move normally. */
    @Test
    void combatSlowBlendsMobMotion() {
        activate(TimeMode.COMBAT_SLOW, false);
        class_3218 world = host.overworld();
        class_1642 inside = spawn(new class_1642(class_1299.field_6051, world), 4.5, 70, 0.5);
        class_1642 outside = spawn(new class_1642(class_1299.field_6051, world), 40.5, 70, 0.5);
        host.tick();
        // The outside zombie's one-tick fall speed is the reference; the inside one must fall at
        // that speed times slowMotionRate.
        double vy = outside.method_18798().field_1351;
        assertTrue(vy < -0.05);
        assertEquals(vy * TimeStopConfig.COMMON.slowMotionRate.get(), inside.method_18798().field_1351, 1e-9);
    }

    /** Job 17 rule: at rate 0.4 a mob's full AI runs on its 3rd, 5th and 8th AI step. */
    @Test
    void slowedMobAiRunsOnAccumulatedTime() {
        // At 0.4 the credit runs 0.4, 0.8, 1.2, 1.6, 2.0, 2.4, 2.8, 3.2, and full AI runs on each
        // step that crosses a whole unit: steps 3, 5 and 8.
        TimeStopConfig.COMMON.predictionRate.set(0.4);
        activate(TimeMode.TIME_PREDICTION, false);
        int[] steps = {0};
        List<Integer> full = new ArrayList<>();
        // This zombie counts each call of method_6023 and records the count whenever method_5958
        // is reached, without running the original.
        spawn(new class_1642(class_1299.field_6051, host.overworld()) {
            @Override
            protected void method_6023() {
                steps[0]++;
                super.method_6023();
            }

            @Override
            protected void method_5958() {
                full.add(steps[0]);
            }
        }, 3.5, 64, 3.5);
        while (steps[0] < 8) host.tick();
        assertEquals(List.of(3, 5, 8), full);
    }

    /** An arrow, a snowball, a primed TNT, a falling zombie and a falling remote player around x. */
    private List<class_1297> spawnSet(double x, String name) {
        class_3218 world = host.overworld();
        // The remote player starts at y 75 so it falls, and it is index 4 of the list.
        class_1297 player = host.joinRemote(name);
        player.method_5814(x, 75, -8.5);
        class_1297 arrow = spawn(new class_1667(class_1299.field_6122, world), x, 70, 3.5);
        class_1297 snowball = spawn(new class_1680(class_1299.field_6068, world), x, 70, -3.5);
        arrow.method_18800(0.5, 0, 0);
        snowball.method_18800(0.5, 0, 0);
        // Order is arrow, snowball, TNT, zombie, player; the test compares the groups entry by
        // entry.
        return List.of(arrow, snowball, spawn(new class_1541(class_1299.field_6063, world), x - 3, 72, 0.5),
                spawn(new class_1642(class_1299.field_6051, world), x + 3, 72, 0.5), player);
    }

    /** Job 15: in a player's local field entities run at its rate (a quarter, five times, not at all); players are left alone. */
    @Test
    void entitiesInALocalFieldRunAtItsRate() {
        TimeMode[] modes = {TimeMode.SLOW_MOTION, TimeMode.FAST_FORWARD, TimeMode.TIME_STOP};
        // The inside group after fieldTicks must match the twins after twinTicks: 8 slow ticks at
        // a quarter make 2, 2 fast ticks at five times make 10, and time stop makes 0.
        int[] fieldTicks = {8, 2, 8}, twinTicks = {2, 10, 0};
        for (int m = 0; m < modes.length; m++) {
            activate(modes[m], false);
            List<class_1297> inside = spawnSet(0.5, "Alex" + m), twins = spawnSet(40.5, "Bob" + m);
            List<class_243> twinAt = new ArrayList<>(), insideAt = new ArrayList<>();
            class_243 twinPlayerAt = null;
            for (int tick = 0; tick <= Math.max(fieldTicks[m], twinTicks[m]); tick++) {
                // Twin positions are shifted by -40 in x to line up with the inside group.
                if (tick == twinTicks[m]) twins.forEach(e -> twinAt.add(e.method_19538().method_1031(-40, 0, 0)));
                if (tick == fieldTicks[m]) {
                    inside.forEach(e -> insideAt.add(e.method_19538()));
                    twinPlayerAt = twins.get(4).method_19538().method_1031(-40, 0, 0);
                    // The inside TNT's fuse has dropped from 80 by the effective ticks, e.g. to 70
                    // in fast-forward.
                    assertEquals(80 - twinTicks[m], ((class_1541) inside.get(2)).method_6969(), modes[m].name());
                }
                host.tick();
            }
            // The first four entities must lie within 0.1 of their twins; the player must match
            // its twin exactly because players are left at normal speed.
            for (int i = 0; i < 4; i++) {
                assertEquals(0, insideAt.get(i).method_1022(twinAt.get(i)), 0.1, modes[m] + " " + inside.get(i));
            }
            assertEquals(twinPlayerAt, insideAt.get(4), modes[m].name());
            host.pressKey(82);
            host.tick();
            // Both groups are discarded before the next mode spawns new ones.
            inside.forEach(class_1297::method_31472);
            twins.forEach(class_1297::method_31472);
        }
    }

    /** Job 15 rule: the rate adds up as credit that turns into whole ticks, at most 50 a game tick; the leftover is the phase. */
    @Test
    void creditTurnsIntoWholeTicksAndTheLeftoverIsThePhase() {
        class_3218 world = host.overworld();
        double fastForward = TimeStopConfig.COMMON.fastForwardRate.get();
        // Two stationary fields of radius 4, ten blocks either side of the origin, each with a TNT
        // at its centre.
        TemporalBubbleManager.createStationaryBubble(world.method_27983(), new class_243(10.5, 64, 0.5), 4, TimeMode.SLOW_MOTION, null);
        TemporalBubbleManager.createStationaryBubble(world.method_27983(), new class_243(-10.5, 64, 0.5), 4, TimeMode.FAST_FORWARD, null);
        class_1541 slow = spawn(new class_1541(class_1299.field_6063, world), 10.5, 64, 0.5);
        class_1541 fast = spawn(new class_1541(class_1299.field_6063, world), -10.5, 64, 0.5);
        // The fast TNT gets fuse 200 and the rate is raised to 80, above the 50-tick cap, so one
        // game tick takes it to 200 - 50 = 150.
        fast.method_6967(200);
        TimeStopConfig.COMMON.fastForwardRate.set(80.0);
        try {
            // The slow TNT gains 0.25 credit a tick: phase 0.25, 0.5, 0.75, then a full 1.0 turns
            // into one tick that drops the fuse from 80 to 79 and leaves phase 0.
            float[] phases = {0.25F, 0.5F, 0.75F, 0F, 0.25F};
            int[] fuses = {80, 80, 80, 79, 79};
            for (int i = 0; i < phases.length; i++) {
                host.tick();
                assertEquals(phases[i], ((PredictionTickClock) world).timestop$predictionPhase(slow), 1e-6);
                assertEquals(fuses[i], slow.method_6969());
                if (i == 0) assertEquals(150, fast.method_6969());
            }
        } finally {
            // Restores the fast-forward rate even when an assertion fails.
            TimeStopConfig.COMMON.fastForwardRate.set(fastForward);
        }
    }

    /** Job 16 rule: in a local and a global prediction field the owner's forecast of an arrow and a primed TNT is where they then are; the blast is forecast. */
    @Test
    void forecastMatchesWhatThenHappensInAPredictionField() {
        // Runs once with a local field and once with a global stop.
        for (boolean global : new boolean[] {false, true}) {
            activate(TimeMode.TIME_PREDICTION, global);
            class_3218 world = host.overworld();
            class_1667 arrow = spawn(new class_1667(class_1299.field_6122, world), -6.5, 70, 6.5);
            class_1541 tnt = spawn(new class_1541(class_1299.field_6063, world), 3.5, 68, 6.5);
            arrow.method_18800(1.0, 0, 0);
            tnt.method_18800(0.1, 0, 0);
            tnt.method_6967(8);
            host.tick(3);
            // The snapshot is taken straight from PredictionServer after 3 ticks, not from
            // received.
            PredictionSnapshotPacket snapshot = PredictionServer.snapshot(player);
            PredictionEngine.Path arrowPath = null, tntPath = null;
            for (PredictionEngine.Path path : snapshot.forecasts()) {
                if (path.motion().entityId() == arrow.method_5628()) arrowPath = path;
                if (path.motion().entityId() == tnt.method_5628()) tntPath = path;
            }
            // Checks at 5 and 10 ticks after the snapshot; positionAt takes seconds, so ticks x
            // 0.05 gives 0.25 and 0.5, and each position must lie within 1 block.
            for (int ticks = 5; ticks <= 10; ticks += 5) {
                host.tick(5);
                assertEquals(0, arrow.method_19538().method_1022(arrowPath.positionAt(ticks * 0.05)), 1.0, "arrow, global " + global);
                assertEquals(0, tnt.method_19538().method_1022(tntPath.positionAt(ticks * 0.05)), 1.0, "TNT, global " + global);
            }
            PredictionOutcomes.Event blast = snapshot.outcomes().stream()
                    .filter(e -> e.sourceId() == tnt.method_5628()).findFirst().orElseThrow();
            // Counts game ticks from the snapshot until the TNT is removed; the forecast blast
            // time in seconds times 20 must be within one tick of that count.
            int ticks = 10;
            while (!tnt.method_31481()) {
                host.tick();
                ticks++;
            }
            assertEquals(ticks, blast.seconds() * 20, 1.0, "blast, global " + global);
            // Ends the field and discards the arrow before the next scope begins.
            host.pressKey(82);
            host.tick();
            arrow.method_31472();
        }
    }
}
