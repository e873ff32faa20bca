/*
 * Carries one prediction snapshot to the client: entity motions, an optional gun motion, forecast
 * paths, teleport previews and outcome events, tagged with a field UUID, a dimension and a
 * validity in milliseconds. toBytes writes these sections in a fixed order and read consumes them
 * in the same order, so a change to one must be mirrored in the other. Forecasts and outcomes
 * refer to motions by entity id, so read builds an id map from the motion section first and
 * rejects references it cannot resolve.
 */
package com.zalderex.network;

import com.zalderex.client.PredictionClient;
import com.zalderex.prediction.PredictionEngine;
import com.zalderex.prediction.PredictionMotion;
import com.zalderex.prediction.PredictionOutcomes;
import com.zalderex.prediction.PredictionTeleports;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/** Server-to-client snapshot of predicted motions, paths, teleports and outcomes. */
public record PredictionSnapshotPacket(UUID field, class_2960 dimension, long validityMs,
                                       List<PredictionMotion> motions, PredictionMotion gun,
                                       List<PredictionEngine.Path> forecasts,
                                       List<PredictionTeleports.Preview> teleports,
                                       List<PredictionOutcomes.Event> outcomes) implements IClientboundPacket {
    public static final class_2960 ID = class_2960.method_60655("timestop", "prediction_snapshot");

    /**
     * Copies the lists into unmodifiable ones, so List.copyOf throws on null lists or null
     * elements. It then enforces caps of 52 motions, 28 forecasts, 4 teleports and 4 outcomes, the
     * same maxima that read passes to count.
     */
    public PredictionSnapshotPacket {
        motions = List.copyOf(motions);
        forecasts = List.copyOf(forecasts);
        teleports = List.copyOf(teleports);
        outcomes = List.copyOf(outcomes);
        if (motions.size() > 52 || forecasts.size() > 28 || teleports.size() > 4
                || outcomes.size() > 4)
            throw new IllegalArgumentException("Prediction snapshot exceeds limit");
    }

    public PredictionSnapshotPacket(UUID field, class_2960 dimension, long validityMs,
                                    List<PredictionMotion> motions, PredictionMotion gun,
                                    List<PredictionEngine.Path> forecasts,
                                    List<PredictionTeleports.Preview> teleports) {
        this(field, dimension, validityMs, motions, gun, forecasts, teleports, List.of());
    }

    /**
     * Shorthand with only motions and the gun; forecasts, teleports and outcomes are all empty.
     */
    public PredictionSnapshotPacket(UUID field, class_2960 dimension, long validityMs,
                                    List<PredictionMotion> motions, PredictionMotion gun) {
        this(field, dimension, validityMs, motions, gun, List.of(), List.of());
    }

    /**
     * Decoding goes through the static read because a constructor's this(...) call must come
     * first. read builds a full instance whose components the private copy constructor passes on,
     * so the copies and caps run again.
     */
    public PredictionSnapshotPacket(class_2540 buf) { this(read(buf)); }
    private PredictionSnapshotPacket(PredictionSnapshotPacket p) {
        this(p.field, p.dimension, p.validityMs, p.motions, p.gun, p.forecasts, p.teleports, p.outcomes);
    }

    /**
     * Rejects counts outside 0..max, so a corrupt length cannot drive an oversized loop; for
     * example, 60 with a max of 52 throws.
     */
    private static int count(class_2540 buf, int max) {
        int count = buf.method_10816();
        if (count < 0 || count > max) throw new IllegalArgumentException("Invalid prediction snapshot size");
        return count;
    }

    private static PredictionSnapshotPacket read(class_2540 buf) {
        UUID field = buf.method_10790();
        class_2960 dimension = buf.method_10810();
        // Clamps the validity into 750..15000 ms instead of rejecting it: 20000 becomes 15000 and
        // 100 becomes 750.
        long validity = Math.max(750, Math.min(15_000, buf.method_10792()));
        List<PredictionMotion> motions = new ArrayList<>();
        // Maps each entity id to its motion for forecast and outcome lookups; if two motions share
        // an id, the later one wins.
        Map<Integer, PredictionMotion> byId = new HashMap<>();
        int count = count(buf, 52);
        for (int i = 0; i < count; i++) {
            PredictionMotion motion = PredictionMotion.read(buf);
            if (!motion.finite()) throw new IllegalArgumentException("Nonfinite prediction motion");
            motions.add(motion);
            byId.put(motion.entityId(), motion);
        }
        // The gun is read only when its flag is set, and it must be finite like the other motions.
        PredictionMotion gun = buf.readBoolean() ? PredictionMotion.read(buf) : null;
        if (gun != null && !gun.finite()) throw new IllegalArgumentException("Invalid gun forecast");
        List<PredictionEngine.Path> forecasts = new ArrayList<>();
        count = count(buf, 28);
        for (int i = 0; i < count; i++) {
            // The forecast's entity must already appear in the motion section, and its position
            // becomes the base that the point offsets are added to.
            PredictionMotion motion = byId.get(buf.method_10816());
            if (motion == null) throw new IllegalArgumentException("Missing prediction entity");
            boolean impact = buf.readBoolean();
            int hit = buf.method_10816();
            // The point count is capped at 193 and read before the normal, but a count of zero is
            // rejected only after the normal has been consumed.
            int size = count(buf, 193);
            class_243 normal = PredictionMotion.readVec(buf);
            if (!Double.isFinite(normal.method_1027()) || normal.method_1027() > 1.001)
                throw new IllegalArgumentException("Invalid contact normal");
            if (size == 0) throw new IllegalArgumentException("Empty prediction path");
            List<PredictionEngine.Point> points = new ArrayList<>();
            // Starting from -1, times must be non-decreasing and at most 60.01: 0.0, 0.5, 0.5
            // passes, while 0.5 followed by 0.4 throws.
            double last = -1;
            for (int j = 0; j < size; j++) {
                // Points arrive as float offsets from the entity's position
                var offset = new Vec3Offset(buf.readFloat(), buf.readFloat(), buf.readFloat());
                double time = buf.readFloat();
                if (!offset.finite() || !Double.isFinite(time) || time < last || time > 60.01)
                    throw new IllegalArgumentException("Invalid prediction point");
                // Rebuilds an absolute point by applying method_1031 with the offset to the
                // motion's position, undoing the subtraction in toBytes.
                points.add(new PredictionEngine.Point(
                        motion.position().method_1031(offset.x, offset.y, offset.z), time));
                last = time;
            }
            forecasts.add(new PredictionEngine.Path(motion, points, impact, hit, normal));
        }
        List<PredictionTeleports.Preview> teleports = new ArrayList<>();
        count = count(buf, 4);
        for (int i = 0; i < count; i++) {
            int id = buf.method_10816();
            class_243 from = PredictionMotion.readVec(buf), to = PredictionMotion.readVec(buf);
            int ticks = buf.method_10816();
            // Both vectors must be finite and the remaining ticks must lie in 0..WINDUP_TICKS;
            // unlike forecasts, the id is not looked up among the motions.
            if (!Double.isFinite(from.method_1027()) || !Double.isFinite(to.method_1027())
                    || ticks < 0 || ticks > PredictionTeleports.WINDUP_TICKS)
                throw new IllegalArgumentException("Invalid teleport preview");
            teleports.add(new PredictionTeleports.Preview(id, from, to, ticks));
        }
        List<PredictionOutcomes.Event> outcomes = new ArrayList<>();
        count = count(buf, 4);
        for (int i = 0; i < count; i++) {
            var event = PredictionOutcomes.Event.read(buf);
            // An outcome is kept only if its source id names a motion from this snapshot.
            if (!byId.containsKey(event.sourceId()))
                throw new IllegalArgumentException("Missing outcome source");
            outcomes.add(event);
        }
        return new PredictionSnapshotPacket(field, dimension, validity, motions, gun,
                forecasts, teleports, outcomes);
    }

    /**
     * Each component must be finite and within 256.01 of the base position, so an offset of 300 on
     * any axis fails.
     */
    private record Vec3Offset(float x, float y, float z) {
        boolean finite() {
            return Float.isFinite(x) && Float.isFinite(y) && Float.isFinite(z)
                    && Math.abs(x) <= 256.01 && Math.abs(y) <= 256.01 && Math.abs(z) <= 256.01;
        }
    }

    /**
     * Uses the player's UUID and current dimension, with no motions, no gun, empty lists and the
     * 750 ms minimum validity.
     */
    public static PredictionSnapshotPacket empty(class_3222 player) {
        return new PredictionSnapshotPacket(player.method_5667(), player.method_37908()
                .method_27983().method_29177(), 750, List.of(), null);
    }

    @Override public class_2960 getId() { return ID; }

    /**
     * Writes in exactly the order read expects: header, motions, gun flag and gun, forecasts,
     * teleports, then outcomes.
     */
    @Override public void toBytes(class_2540 buf) {
        buf.method_10797(field);
        buf.method_10812(dimension);
        buf.method_10791(validityMs);
        buf.method_10804(motions.size());
        motions.forEach(m -> m.write(buf));
        buf.method_52964(gun != null);
        if (gun != null) gun.write(buf);
        buf.method_10804(forecasts.size());
        for (PredictionEngine.Path full : forecasts) {
            // Each path is compacted before writing, and only the compact form's data is sent;
            // read accepts only 1..193 points per path.
            var path = full.compact();
            buf.method_10804(path.motion().entityId());
            buf.method_52964(path.impact());
            buf.method_10804(path.hitEntity());
            buf.method_10804(path.points().size());
            PredictionMotion.writeVec(buf, path.normal());
            for (PredictionEngine.Point point : path.points()) {
                // Points go out as float offsets from the motion's position, plus float seconds,
                // which loses double precision; read rejects offsets beyond 256.01.
                class_243 delta = point.position().method_1020(path.motion().position());
                buf.method_52941((float) delta.field_1352);
                buf.method_52941((float) delta.field_1351);
                buf.method_52941((float) delta.field_1350);
                buf.method_52941((float) point.seconds());
            }
        }
        buf.method_10804(teleports.size());
        for (PredictionTeleports.Preview p : teleports) {
            buf.method_10804(p.entityId());
            PredictionMotion.writeVec(buf, p.origin());
            PredictionMotion.writeVec(buf, p.destination());
            buf.method_10804(p.ticksLeft());
        }
        buf.method_10804(outcomes.size());
        outcomes.forEach(e -> e.write(buf));
    }

    /**
     * Hands the decoded snapshot to PredictionClient.receive.
     */
    @Override public void handleClient() { PredictionClient.receive(this); }
}
