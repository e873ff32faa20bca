/*
 * Checks the prediction rules on the test host's world and player from ModTest. PredictionEngine
 * forecasts are compared against blocks, against another motion's forecast and against a real
 * arrow simulated tick by tick. Snapshot packets go through their byte form. The client's
 * per-frame outcomes are probed with two packets sent within one millisecond. The helpers build a
 * fixed arrow motion and round-trip a packet through toBytes and the buffer constructor.
 */
package com.zalderex.prediction;

import static org.junit.jupiter.api.Assertions.*;

import com.zalderex.ModTest;
import com.zalderex.client.PredictionClient;
import com.zalderex.core.TemporalBubbleManager;
import com.zalderex.core.TimeMode;
import com.zalderex.network.ModMessages;
import com.zalderex.network.PredictionSnapshotPacket;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1299;
import net.minecraft.class_1541;
import net.minecraft.class_156;
import net.minecraft.class_1667;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3218;

import org.junit.jupiter.api.Test;

class PredictionRulesTest extends ModTest {
    private static final class_243 ZERO = class_243.field_1353;

    /**
     * Motion with id 50, -1 as its second id and kind ARROW, at x and z 0.5 and the given height,
     * moving only along z at vz; every other argument is fixed, so tests vary just height and
     * speed.
     */
    private static PredictionMotion arrow(double y, double vz) {
        return new PredictionMotion(50, -1, PredictionMotion.Kind.ARROW, new class_243(0.5, y, 0.5),
                new class_243(0, 0, vz), ZERO, 0.05, 0.99, 0.6, 0.5F, 0.5F, false, false, false, 0F, 1.0);
    }

    /**
     * Encodes with toBytes and decodes a new packet from the same buffer, so an exception thrown
     * by either side surfaces from this one call.
     */
    private static PredictionSnapshotPacket wire(PredictionSnapshotPacket packet) {
        class_2540 buf = new class_2540();
        packet.toBytes(buf);
        return new PredictionSnapshotPacket(buf);
    }

    /** PredictionEngine: a path ends where it hits, on the face of a block or at a target's box. */
    @Test
    void pathEndsWhereItHits() {
        class_3218 world = host.overworld();
        for (int y = 64; y < 68; y++) world.method_8652(new class_2338(0, y, 8), class_2246.field_10340.method_9564(), 3);
        PredictionEngine.Path wall = PredictionEngine.forecast(world, arrow(65, 1.5), p -> 1, Map.of());
        assertTrue(wall.impact());
        assertEquals(-1, wall.hitEntity());
        // The arrow starts at z 0.5 going +z, so it stops on the wall's near face at z 8.0, and
        // the normal points back along -z toward where it came from.
        assertEquals(8.0, wall.end().position().field_1350, 1e-6);
        assertEquals(new class_243(0, 0, -1), wall.normal());

        PredictionMotion zombie = new PredictionMotion(60, -1, PredictionMotion.Kind.LIVING, new class_243(0.5, 64, 4.5),
                ZERO, ZERO, 0.08, 0.98, 0.8, 0.6F, 1.95F, true, false, false, 0F, 1.0);
        // The target's forecast is supplied keyed by its id 60, so the arrow is tested against
        // where the target is forecast to be.
        PredictionEngine.Path hit = PredictionEngine.forecast(world, arrow(65, 1.5), p -> 1,
                Map.of(60, PredictionEngine.forecast(world, zombie, p -> 1, Map.of())));
        assertTrue(hit.impact());
        assertEquals(60, hit.hitEntity());
        // Ending at z 3.9, well before the wall at z 8, shows the target's box stopped the path
        // first.
        assertEquals(3.9, hit.end().position().field_1350, 1e-6);
    }

    /** PredictionEngine: a shot inside a deceleration field is forecast as slowed as the real arrow flies. */
    @Test
    void forecastShotIsSlowedInADecelerationField() {
        class_3218 world = host.overworld();
        // Field centred at (0.5, 66, 10.5), at the arrow's height; the arrow starts at z 1.5
        // heading +z at 1.2.
        TemporalBubbleManager.createStationaryBubble(world.method_27983(), new class_243(0.5, 66, 10.5), 6,
                TimeMode.DECELERATION_FIELD, null);
        class_1667 arrow = new class_1667(class_1299.field_6122, world);
        arrow.method_5814(0.5, 66, 1.5);
        arrow.method_18800(0, 0.1, 1.2);
        world.method_8649(arrow);
        PredictionEngine.Path path = PredictionEngine.forecast(world, PredictionServer.capture(arrow), p -> 1, Map.of());
        host.tick(12);
        // Read at ticks over 20: 12 ticks give 0.6 here and 3 ticks give 0.15 below, so forecast
        // and arrow are compared at the same moment.
        class_243 forecast = path.positionAt(0.6);
        // Twelve unslowed ticks at 1.2 from z 1.5 would carry the arrow well past z 10, so staying
        // short shows the field acted.
        assertTrue(forecast.field_1350 < 10, forecast::toString);
        assertEquals(0, arrow.method_19538().method_1022(forecast), 1e-5);

        // The shooter's own field slows neither its shot nor the shot's forecast.
        TemporalBubbleManager.createPlayerBubble(player, TimeMode.DECELERATION_FIELD, 6);
        class_1667 own = new class_1667(class_1299.field_6122, world);
        own.method_7432(player);
        own.method_5814(0.5, 65.5, -0.5);
        own.method_18800(0, 0, -1.2);
        world.method_8649(own);
        path = PredictionEngine.forecast(world, PredictionServer.capture(own), p -> 1, Map.of());
        host.tick(3);
        assertEquals(0, own.method_19538().method_1022(path.positionAt(0.15)), 1e-5);
    }

    /** PredictionSnapshotPacket: a snapshot decodes unchanged; validity is clamped and an outcome without its source rejected. */
    @Test
    void snapshotSurvivesTheWire() {
        UUID field = UUID.randomUUID();
        class_2960 dimension = class_2960.method_60655("minecraft", "overworld");
        PredictionMotion living = new PredictionMotion(7, -1, PredictionMotion.Kind.LIVING, new class_243(0.5, 64, 0.5),
                new class_243(0.25, 0, -0.5), ZERO, 0.08, 0.98, 0.8, 0.6F, 1.95F, true, false, false, 0.5F, 0.2,
                List.of(new class_243(1.5, 64, 2.5)), 0.25, PredictionEffects.NONE, 0.6F, 0.1F);
        PredictionMotion tnt = new PredictionMotion(8, 7, PredictionMotion.Kind.TNT, new class_243(3.5, 64, 3.5),
                new class_243(0, 0.2, 0), ZERO, 0.04, 0.98, 0.8, 0.98F, 0.98F, false, false, false, 0F, 1.0, List.of(), 0,
                new PredictionEffects.Profile(PredictionEffects.Kind.TNT, class_2960.method_60655("minecraft", "tnt"),
                        0xFF0000, 4F, 40, true, List.of(new PredictionEffects.Effect(
                        class_2960.method_60655("minecraft", "speed"), 200, 1))), 0F, 0F);
        List<PredictionEngine.Path> paths = List.of(
                new PredictionEngine.Path(living, List.of(new PredictionEngine.Point(living.position(), 0),
                        new PredictionEngine.Point(new class_243(0.75, 64, 0), 0.25)), false, -1),
                new PredictionEngine.Path(tnt, List.of(new PredictionEngine.Point(tnt.position(), 0),
                        new PredictionEngine.Point(new class_243(3.5, 65, 3.5), 2)), true, 7, new class_243(0, 1, 0)));
        // One packet fills every list, the arrow serving as gun and the outcome's source 8 being
        // the TNT motion, so equality after the round trip covers each part's encoding.
        PredictionSnapshotPacket packet = new PredictionSnapshotPacket(field, dimension, 1000, List.of(living, tnt),
                arrow(70, 3), paths, List.of(new PredictionTeleports.Preview(7, living.position(), new class_243(4.5, 64, 4.5), 5)),
                List.of(new PredictionOutcomes.Event(8, PredictionEffects.Kind.TNT, new class_243(3.5, 65, 3.5), 8F, 2.0,
                        0xFF0000, false, List.of(new PredictionOutcomes.Affected(7, new class_243(0.75, 64, 0), 0.5F)))));
        assertEquals(packet, wire(packet));

        // This shorter constructor leaves the gun null; a validity of 100 comes back as 750, while
        // the 1000 above survives unchanged, so low values are raised.
        assertEquals(750, wire(new PredictionSnapshotPacket(field, dimension, 100, List.of(living), null)).validityMs());
        // Its outcome names source 8 but the packet holds only motion 7, so the outcome has no
        // source and the round trip must throw.
        PredictionSnapshotPacket orphan = new PredictionSnapshotPacket(field, dimension, 1000, List.of(living), null,
                List.of(), List.of(), List.of(packet.outcomes().get(0)));
        assertThrows(IllegalArgumentException.class, () -> wire(orphan));
    }

    /** PredictionClient.frameOutcomes: an outcome that arrives between two frames of one millisecond is drawn. */
    @Test
    void outcomeArrivingWithinOneMillisecondIsDrawn() throws Exception {
        TemporalBubbleManager.createPlayerBubble(player, TimeMode.TIME_PREDICTION, 16);
        class_1541 tnt = new class_1541(class_1299.field_6063, host.overworld());
        tnt.method_5814(0.5, 64, 24.5);
        tnt.method_6967(40);
        host.overworld().method_8649(tnt);
        host.tick(2);
        PredictionSnapshotPacket full = PredictionServer.snapshot(player);
        assertEquals(tnt.method_5628(), full.outcomes().get(0).sourceId());
        // The same snapshot without outcomes, built with the seven-argument constructor, so
        // sending bare then full adds the outcome between two renders.
        PredictionSnapshotPacket bare = new PredictionSnapshotPacket(full.field(), full.dimension(), full.validityMs(),
                full.motions(), full.gun(), full.forecasts(), full.teleports());
        // Start and end begin unequal so the loop runs; it retries, up to 1000 times, until the
        // times read around both renders are equal, meaning both frames fell in one millisecond.
        long start = 0, end = 1;
        for (int i = 0; i < 1000 && start != end; i++) {
            PredictionClient.clear();
            ModMessages.sendToPlayer(bare, player);
            start = class_156.method_658();
            host.render(0);
            ModMessages.sendToPlayer(full, player);
            host.render(0);
            end = class_156.method_658();
        }
        assertEquals(start, end);
        Thread.sleep(200);
        // The outcome must be listed for the frame even though a frame of that same millisecond
        // was drawn before it arrived.
        assertEquals(tnt.method_5628(), PredictionClient.frameOutcomes().get(0).event().sourceId());
    }
}
