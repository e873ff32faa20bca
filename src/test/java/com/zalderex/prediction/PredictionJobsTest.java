package com.zalderex.prediction;

import static org.junit.jupiter.api.Assertions.*;

import com.zalderex.ModTest;
import com.zalderex.TimeStopMod;
import com.zalderex.client.PredictionClient;
import com.zalderex.client.PredictionSilhouettes;
import com.zalderex.config.TimeStopConfig;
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
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PredictionJobsTest extends ModTest {
    private final List<PredictionSnapshotPacket> received = new ArrayList<>();
    private final double rate = TimeStopConfig.COMMON.predictionRate.get();
    private ClientPlayNetworking.PlayPayloadHandler<?> receiver;

    @BeforeEach
    @SuppressWarnings({"unchecked", "rawtypes"})
    void watchSnapshots() {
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
        skeleton.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8102));
        skeleton.method_6019(class_1268.field_5808);
        skeleton.method_5980(player);
        class_1541 tnt = spawn(new class_1541(class_1299.field_6063, world), 0.5, 64, 24.5);
        tnt.method_6967(40);
        class_1667 arrow = spawn(new class_1667(class_1299.field_6122, world), -8.5, 70, 20.5);
        arrow.method_18800(1.0, 0.2, 0.0);
        class_1560 enderman = spawn(new class_1560(class_1299.field_6091, world), -5.5, 64, 10.5);
        activate(TimeMode.TIME_PREDICTION, false);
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

        player.method_31548().method_5447(1, player.method_6047());
        hold(class_1802.field_8102);
        host.tick();
        Thread.sleep(200);
        host.tick();
        host.render(0.5F);
        assertTrue(PredictionSilhouettes.projectileCount() > 0);
        List<PredictionClient.DisplayPath> shown = PredictionClient.framePaths(0.5F);
        assertTrue(shown.stream().anyMatch(PredictionClient.DisplayPath::aimed));
        assertTrue(shown.stream().anyMatch(PredictionClient.DisplayPath::prepared));
        assertFalse(PredictionClient.frameOutcomes().isEmpty());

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
        class_3222 alex = host.joinRemote("Alex");
        class_1799 watch = new class_1799(TimeStopMod.DIAMOND_WATCH);
        AbstractWatchItem.setMode(watch, TimeMode.TIME_PREDICTION);
        AbstractWatchItem.setGlobalScope(watch, true);
        alex.method_31548().method_5447(alex.method_31548().field_7545, watch);
        new ActivateWatchPacket(WatchTarget.forActivation(alex)).handle(alex);
        host.tick(3);
        assertEquals(alex.method_5667(), TimeStopManager.getInitiatorUuid());
        assertTrue(received.isEmpty());
        new ActivateWatchPacket(WatchTarget.forActivation(alex)).handle(alex);
        activate(TimeMode.TIME_PREDICTION, true);
        host.tick();
        assertEquals(player.method_5667(), received.get(received.size() - 1).field());
        assertTrue(PredictionClient.active());
    }

    /** Job 17: a combat slow field blends a mob's motion by its rate; mobs outside move normally. */
    @Test
    void combatSlowBlendsMobMotion() {
        activate(TimeMode.COMBAT_SLOW, false);
        class_3218 world = host.overworld();
        class_1642 inside = spawn(new class_1642(class_1299.field_6051, world), 4.5, 70, 0.5);
        class_1642 outside = spawn(new class_1642(class_1299.field_6051, world), 40.5, 70, 0.5);
        host.tick();
        double vy = outside.method_18798().field_1351;
        assertTrue(vy < -0.05);
        assertEquals(vy * TimeStopConfig.COMMON.slowMotionRate.get(), inside.method_18798().field_1351, 1e-9);
    }

    /** Job 17 rule: at rate 0.4 a mob's full AI runs on its 3rd, 5th and 8th AI step. */
    @Test
    void slowedMobAiRunsOnAccumulatedTime() {
        TimeStopConfig.COMMON.predictionRate.set(0.4);
        activate(TimeMode.TIME_PREDICTION, false);
        int[] steps = {0};
        List<Integer> full = new ArrayList<>();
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
}
