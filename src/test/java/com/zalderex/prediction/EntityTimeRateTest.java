package com.zalderex.prediction;

import static org.junit.jupiter.api.Assertions.*;

import com.zalderex.ModTest;
import com.zalderex.TimeStopMod;
import com.zalderex.config.TimeStopConfig;
import com.zalderex.core.TemporalBubbleManager;
import com.zalderex.core.TimeMode;
import com.zalderex.item.AbstractWatchItem;
import com.zalderex.network.PredictionSnapshotPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1541;
import net.minecraft.class_1642;
import net.minecraft.class_1667;
import net.minecraft.class_1680;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_3218;

import org.junit.jupiter.api.Test;

class EntityTimeRateTest extends ModTest {
    private <T extends class_1297> T spawn(T entity, double x, double y, double z, double vx) {
        entity.method_5814(x, y, z);
        entity.method_18800(vx, 0, 0);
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

    /** An arrow, a snowball, a primed TNT, a falling zombie and a falling remote player around x. */
    private List<class_1297> spawnSet(double x, String name) {
        class_3218 world = host.overworld();
        class_1297 player = host.joinRemote(name);
        player.method_5814(x, 75, -8.5);
        return List.of(spawn(new class_1667(class_1299.field_6122, world), x, 70, 3.5, 0.5),
                spawn(new class_1680(class_1299.field_6068, world), x, 70, -3.5, 0.5),
                spawn(new class_1541(class_1299.field_6063, world), x - 3, 72, 0.5, 0),
                spawn(new class_1642(class_1299.field_6051, world), x + 3, 72, 0.5, 0), player);
    }

    /** Job: in a player's local field entities run at its rate (a quarter, five times, not at all); players are left alone. */
    @Test
    void entitiesInALocalFieldRunAtItsRate() {
        TimeMode[] modes = {TimeMode.SLOW_MOTION, TimeMode.FAST_FORWARD, TimeMode.TIME_STOP};
        int[] fieldTicks = {8, 2, 8}, twinTicks = {2, 10, 0};
        for (int m = 0; m < modes.length; m++) {
            activate(modes[m], false);
            List<class_1297> inside = spawnSet(0.5, "Alex" + m), twins = spawnSet(40.5, "Bob" + m);
            List<class_243> twinAt = new ArrayList<>(), insideAt = new ArrayList<>();
            class_243 twinPlayerAt = null;
            for (int tick = 0; tick <= Math.max(fieldTicks[m], twinTicks[m]); tick++) {
                if (tick == twinTicks[m]) twins.forEach(e -> twinAt.add(e.method_19538().method_1031(-40, 0, 0)));
                if (tick == fieldTicks[m]) {
                    inside.forEach(e -> insideAt.add(e.method_19538()));
                    twinPlayerAt = twins.get(4).method_19538().method_1031(-40, 0, 0);
                    assertEquals(80 - twinTicks[m], ((class_1541) inside.get(2)).method_6969(), modes[m].name());
                }
                host.tick();
            }
            for (int i = 0; i < 4; i++) {
                assertEquals(0, insideAt.get(i).method_1022(twinAt.get(i)), 0.1, modes[m] + " " + inside.get(i));
            }
            assertEquals(twinPlayerAt, insideAt.get(4), modes[m].name());
            host.pressKey(82);
            host.tick();
            inside.forEach(class_1297::method_31472);
            twins.forEach(class_1297::method_31472);
        }
    }

    /** Rule: the rate adds up as credit that turns into whole ticks, at most 50 a game tick; the leftover is the phase. */
    @Test
    void creditTurnsIntoWholeTicksAndTheLeftoverIsThePhase() {
        class_3218 world = host.overworld();
        double fastForward = TimeStopConfig.COMMON.fastForwardRate.get();
        TemporalBubbleManager.createStationaryBubble(world.method_27983(), new class_243(10.5, 64, 0.5), 4, TimeMode.SLOW_MOTION, null);
        TemporalBubbleManager.createStationaryBubble(world.method_27983(), new class_243(-10.5, 64, 0.5), 4, TimeMode.FAST_FORWARD, null);
        class_1541 slow = spawn(new class_1541(class_1299.field_6063, world), 10.5, 64, 0.5, 0);
        class_1541 fast = spawn(new class_1541(class_1299.field_6063, world), -10.5, 64, 0.5, 0);
        fast.method_6967(200);
        TimeStopConfig.COMMON.fastForwardRate.set(80.0);
        try {
            float[] phases = {0.25F, 0.5F, 0.75F, 0F, 0.25F};
            int[] fuses = {80, 80, 80, 79, 79};
            for (int i = 0; i < phases.length; i++) {
                host.tick();
                assertEquals(phases[i], ((PredictionTickClock) world).timestop$predictionPhase(slow), 1e-6);
                assertEquals(fuses[i], slow.method_6969());
                if (i == 0) assertEquals(150, fast.method_6969());
            }
        } finally {
            TimeStopConfig.COMMON.fastForwardRate.set(fastForward);
        }
    }

    /** Rule: in a local and a global prediction field the owner's forecast of an arrow and a primed TNT is where they then are; the blast is forecast. */
    @Test
    void forecastMatchesWhatThenHappensInAPredictionField() {
        for (boolean global : new boolean[] {false, true}) {
            activate(TimeMode.TIME_PREDICTION, global);
            class_3218 world = host.overworld();
            class_1667 arrow = spawn(new class_1667(class_1299.field_6122, world), -6.5, 70, 6.5, 1.0);
            class_1541 tnt = spawn(new class_1541(class_1299.field_6063, world), 3.5, 68, 6.5, 0.1);
            tnt.method_6967(8);
            host.tick(3);
            PredictionSnapshotPacket snapshot = PredictionServer.snapshot(player);
            PredictionEngine.Path arrowPath = null, tntPath = null;
            for (PredictionEngine.Path path : snapshot.forecasts()) {
                if (path.motion().entityId() == arrow.method_5628()) arrowPath = path;
                if (path.motion().entityId() == tnt.method_5628()) tntPath = path;
            }
            for (int ticks = 5; ticks <= 10; ticks += 5) {
                host.tick(5);
                assertEquals(0, arrow.method_19538().method_1022(arrowPath.positionAt(ticks * 0.05)), 1.0, "arrow, global " + global);
                assertEquals(0, tnt.method_19538().method_1022(tntPath.positionAt(ticks * 0.05)), 1.0, "TNT, global " + global);
            }
            PredictionOutcomes.Event blast = snapshot.outcomes().stream()
                    .filter(e -> e.sourceId() == tnt.method_5628()).findFirst().orElseThrow();
            int ticks = 10;
            while (!tnt.method_31481()) {
                host.tick();
                ticks++;
            }
            assertEquals(ticks, blast.seconds() * 20, 1.0, "blast, global " + global);
            host.pressKey(82);
            host.tick();
            arrow.method_31472();
        }
    }
}
