/*
 * Turns predicted paths that carry an effect profile into outcome events (an explosion or area
 * effect with its center, radius, time and the entities it reaches) and serializes those events.
 * events() ranks candidate paths by a preview built without targets, builds full events in that
 * order until four exist, and then re-sorts them by priority for the viewer. event() takes the
 * center and time from the path end or the creeper fuse. It then tests each target path's position
 * at that time against the radius, plus an exposure or bounds test and an effect-acceptance test.
 * Event's constructor and read each reject more than 17 affected targets.
 */
package com.zalderex.prediction;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1291;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1528;
import net.minecraft.class_1548;
import net.minecraft.class_1628;
import net.minecraft.class_1639;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_3483;
import net.minecraft.class_5762;
import net.minecraft.class_7923;

public final class PredictionOutcomes {
    /**
     * One entity reached by an outcome: its predicted position at the outcome time and a strength
     * that the Event constructor requires to lie in [0, 1].
     */
    public record Affected(int entityId, class_243 position, float strength) {}

    public record Event(int sourceId, PredictionEffects.Kind kind, class_243 center, float radius,
                        double seconds, int color, boolean conditional, List<Affected> affected) {
        /**
         * Rejects events with more than 17 targets, a center whose method_1027 value is not
         * finite, a radius outside (0, 256] or a time outside [0, 60.01]. The list is copied
         * first, so the check applies to the stored list.
         */
        public Event {
            affected = List.copyOf(affected);
            if (affected.size() > 17 || !Double.isFinite(center.method_1027()) || !Float.isFinite(radius)
                    || radius <= 0 || radius > 256 || !Double.isFinite(seconds)
                    || seconds < 0 || seconds > 60.01) {
                throw new IllegalArgumentException("Invalid prediction outcome");
            }
            // Each target needs a finite method_1027 position value and a strength in [0, 1].
            if (affected.stream().anyMatch(a -> !Double.isFinite(a.position().method_1027())
                    || !Float.isFinite(a.strength()) || a.strength() < 0 || a.strength() > 1)) {
                throw new IllegalArgumentException("Invalid affected target");
            }
        }

        /**
         * EXPLOSION, TNT and CREEPER count as explosions; event() repeats this test inline when
         * sizing the radius and deciding whether to scale strength by exposure.
         */
        public boolean explosion() {
            return kind == PredictionEffects.Kind.EXPLOSION
                    || kind == PredictionEffects.Kind.TNT
                    || kind == PredictionEffects.Kind.CREEPER;
        }

        /**
         * Seconds are narrowed to a float here, so a decoded event can differ slightly from the
         * original. read consumes the fields in this same order.
         */
        public void write(class_2540 b) {
            b.method_10804(sourceId); b.method_10817(kind); PredictionMotion.writeVec(b, center);
            b.method_52941(radius); b.method_52941((float) seconds); b.method_53002(color);
            b.method_52964(conditional); b.method_10804(affected.size());
            for (Affected a : affected) {
                b.method_10804(a.entityId()); PredictionMotion.writeVec(b, a.position());
                b.method_52941(a.strength());
            }
        }

        public static Event read(class_2540 b) {
            int id = b.method_10816();
            PredictionEffects.Kind kind = b.method_10818(PredictionEffects.Kind.class);
            class_243 center = PredictionMotion.readVec(b);
            float radius = b.readFloat();
            // Read as a float to mirror write, then widened back to double.
            double seconds = b.readFloat();
            int color = b.readInt();
            boolean conditional = b.readBoolean();
            int count = b.method_10816();
            // Checked before the loop, so a bad count fails before any target is decoded; the
            // constructor applies the 17 limit again.
            if (count < 0 || count > 17) throw new IllegalArgumentException("Invalid outcome targets");
            ArrayList<Affected> targets = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                targets.add(new Affected(b.method_10816(), PredictionMotion.readVec(b), b.readFloat()));
            }
            return new Event(id, kind, center, radius, seconds, color, conditional, targets);
        }
    }

    private PredictionOutcomes() {}

    /**
     * Returns at most four events, sorted by priority. Paths with no effect kind are dropped and
     * the rest are ordered by a preview event computed with an empty target map. A null preview
     * sorts last, and paths owned by the viewer get a 1000 bonus, since lower sorts first. Full
     * events with targets are then built in that order.
     */
    public static List<Event> events(class_1937 level, List<PredictionEngine.Path> paths,
                                     Map<Integer, PredictionEngine.Path> targets, int viewer, class_243 position) {
        ArrayList<PredictionEngine.Path> candidates = new ArrayList<>(paths);
        candidates.removeIf(p -> p.motion().effects().kind() == PredictionEffects.Kind.NONE);
        candidates.sort(Comparator.comparingDouble(p -> {
            Event preview = event(level, p, Map.of());
            return preview == null ? Double.MAX_VALUE
                    : priority(preview, viewer, position) + (p.motion().ownerId() == viewer ? -1000 : 0);
        }));
        ArrayList<Event> result = new ArrayList<>();
        for (PredictionEngine.Path path : candidates) {
            Event event = event(level, path, targets);
            if (event != null) result.add(event);
            // Stops at the fourth non-null event, so lower-ranked paths are never scanned against
            // targets.
            if (result.size() == 4) break;
        }
        // Re-sorted because the final ranking can differ from the previews once affected targets
        // are known, for example when the viewer is among them.
        result.sort(Comparator.comparingDouble(e -> priority(e, viewer, position)));
        return List.copyOf(result);
    }

    /**
     * Lower is more urgent. An explosion subtracts 100000 when its radius covers position (the
     * method_1025 value is under radius squared) or when the viewer is among its targets. A source
     * id of -1 subtracts 50000, then each second adds 100 and the method_1025 value is added.
     * Example: a non-danger event at 2 s with a method_1025 value of 9 scores 209.
     */
    public static double priority(Event e, int viewer, class_243 position) {
        boolean danger = e.explosion() && (e.center().method_1025(position) < e.radius() * e.radius()
                || e.affected().stream().anyMatch(a -> a.entityId() == viewer));
        return (danger ? -100000 : 0) + (e.sourceId() == -1 ? -50000 : 0) + e.seconds() * 100
                + e.center().method_1025(position);
    }

    /**
     * Returns null when the profile has no kind, when a non-creeper path does not end on impact,
     * when the creeper check fails, when a creeper or TNT time exceeds 3 s, or when the radius is
     * not positive.
     */
    public static Event event(class_1937 level, PredictionEngine.Path path,
                              Map<Integer, PredictionEngine.Path> targets) {
        PredictionMotion motion = path.motion();
        PredictionEffects.Profile profile = motion.effects();
        PredictionEffects.Kind kind = profile.kind();
        if (kind == PredictionEffects.Kind.NONE) return null;

        double seconds = path.end().seconds();
        class_243 center = path.end().position();
        boolean explosion = kind == PredictionEffects.Kind.EXPLOSION || kind == PredictionEffects.Kind.TNT
                || kind == PredictionEffects.Kind.CREEPER;
        if (kind == PredictionEffects.Kind.CREEPER) {
            // A creeper outcome is only reported when the creeper is alive and either it is
            // ignited or its fuse speed is above zero.
            if (!(level.method_8469(motion.entityId()) instanceof class_1548 creeper) || !creeper.method_5805()
                    || !creeper.method_7000() && creeper.method_7007() <= 0) return null;
            // Fuse is counted in ticks
            seconds = profile.fuse() * 0.05;
            // At 0.05 s per tick, a fuse of 30 gives 1.5 s and is kept, while 80 gives 4 s and is
            // dropped. The center becomes the creeper's own predicted position at that moment
            // instead of the path end.
            if (seconds > 3.0) return null;
            center = path.positionAt(seconds);
        } else if (!path.impact()) {
            return null;
        }
        // TNT keeps the path end time and raises the center by a sixteenth of the motion height; a
        // height of 0.98 lifts it by 0.06125.
        if (kind == PredictionEffects.Kind.TNT) {
            if (seconds > 3.0) return null;
            center = center.method_1031(0, motion.height() * 0.0625, 0);
        }
        // Explosions reach twice their power, so power 3 gives radius 6; lingering clouds get 3
        // and other kinds 4. Zero or negative power yields no event.
        float radius = explosion ? profile.power() * 2f
                : kind == PredictionEffects.Kind.LINGERING ? 3f
                : 4f;
        if (radius <= 0) return null;
        ArrayList<Affected> affected = new ArrayList<>();
        // Lingering clouds list no targets. Any other target is skipped if it is the source
        // itself, is not a class_1309, fails method_5805, or passes method_7325.
        if (kind != PredictionEffects.Kind.LINGERING) for (PredictionEngine.Path target : targets.values()) {
            if (target.motion().entityId() == motion.entityId()) continue;
            class_1297 living = level.method_8469(target.motion().entityId());
            if (!(living instanceof class_1309 entity) || !entity.method_5805() || entity.method_7325()) continue;
            // A target whose path ends before the outcome time is still sampled only if it is
            // stationary, stopped within 0.1 of its last route waypoint, or ended on impact.
            boolean stationary = target.motion().velocity().method_1027() < 1.0E-8
                    && target.motion().routeSpeed() == 0;
            boolean plannedStop = !target.motion().route().isEmpty()
                    && target.end().position().method_1025(target.motion().route().getLast()) < 0.01;
            if (seconds > target.end().seconds() && !stationary && !plannedStop && !target.impact()) continue;
            class_243 pos = target.positionAt(seconds);
            double distance = pos.method_1022(center);
            boolean rehydrate = kind == PredictionEffects.Kind.WATER && entity instanceof class_5762;
            // Axolotls are always counted for water, at full strength and whatever
            // their distance.
            if (distance >= radius && !rehydrate) continue;
            // Strength falls linearly from 1 at the center to 0 at the radius, so 1 from the
            // center of a radius-4 event gives 0.75.
            float strength = rehydrate ? 1f : (float) (1 - distance / radius);
            // Explosions scale strength by exposure. Other kinds instead require the target's
            // bounds to pass method_994 against the source bounds at the center after
            // method_1009(4, 2, 4).
            if (explosion) {
                strength *= exposure(level, center, PredictionEngine.bounds(target.motion(), pos));
            } else if (!PredictionEngine.bounds(target.motion(), pos)
                    .method_994(PredictionEngine.bounds(motion, center).method_1009(4, 2, 4))) {
                continue;
            } else {
                // For water, only entities passing method_29503 or method_5809, or class_5762
                // instances, are kept.
                if (kind == PredictionEffects.Kind.WATER) {
                    if (!entity.method_29503() && !entity.method_5809() && !(entity instanceof class_5762)) continue;
                } else {
                    // Other kinds need method_6086, and a direct hit on this entity forces
                    // strength 1. The target is kept only if some registered effect passes
                    // method_5561, or is accepted and has a duration of -1 or a strength-scaled
                    // duration above 20. At 0.1 strength a duration of 200 rounds to 20 and fails;
                    // at 0.15 it gives 30 and passes.
                    if (!entity.method_6086()) continue;
                    if (path.hitEntity() == entity.method_5628()) strength = 1;
                    float intensity = strength;
                    boolean effective = profile.effects().stream().anyMatch(effect -> {
                        class_1291 type = class_7923.field_41174.method_10223(effect.id());
                        return type != null && (type.method_5561()
                                || acceptsVanillaEffect(entity, type)
                                && (effect.duration() == -1 || (int) (intensity * effect.duration() + 0.5) > 20));
                    });
                    if (!effective) continue;
                }
            }
            if (strength > 0) affected.add(new Affected(entity.method_5628(), pos, strength));
        }
        // Strongest first, so the 17-target limit keeps the most strongly affected entities.
        affected.sort(Comparator.comparingDouble(a -> -a.strength()));
        return new Event(motion.entityId(), kind, center, radius, seconds, profile.color(),
                profile.conditional(), affected.stream().limit(17).toList());
    }

    /**
     * Rejects three pairings: class_1628 with field_5899, entities tagged field_46232 with
     * field_5899 or field_5924, and class_1639 or class_1528 with field_5920. Every other pairing
     * is accepted.
     */
    private static boolean acceptsVanillaEffect(class_1309 entity, class_1291 effect) {
        if (effect == class_1294.field_5899.comp_349() && entity instanceof class_1628) return false;
        if (entity.method_5864().method_20210(class_3483.field_46232)
                && (effect == class_1294.field_5899.comp_349() || effect == class_1294.field_5924.comp_349())) {
            return false;
        }
        return effect != class_1294.field_5920.comp_349()
                || !(entity instanceof class_1639 || entity instanceof class_1528);
    }

    // Share of sample points in the box with an unobstructed line to the center
    public static float exposure(class_1937 level, class_243 center, class_238 box) {
        // Step fraction per axis. A box 0.6 wide gives 1/(1.2+1) ≈ 0.4545, so x takes 0, 0.45 and
        // 0.91, three samples in all.
        double dx = 1 / (((box.field_1320 - box.field_1323) * 2.0) + 1.0);
        double dy = 1 / (((box.field_1325 - box.field_1322) * 2.0) + 1.0);
        double dz = 1 / (((box.field_1324 - box.field_1321) * 2.0) + 1.0);
        // Horizontal offsets shift the grid. In that 0.6 example, floor(2.2) = 2 gives ox = (1 −
        // 0.909)/2 ≈ 0.045; y gets no offset.
        double ox = (1 - Math.floor(1 / dx) * dx) / 2;
        double oz = (1 - Math.floor(1 / dz) * dz) / 2;
        int seen = 0, total = 0;
        for (double x = 0; x <= 1; x += dx) {
            for (double y = 0; y <= 1; y += dy) {
                for (double z = 0; z <= 1; z += dz) {
                    class_243 sample = new class_243(
                            box.field_1323 + (box.field_1320 - box.field_1323) * x + ox,
                            box.field_1322 + (box.field_1325 - box.field_1322) * y,
                            box.field_1321 + (box.field_1324 - box.field_1321) * z + oz);
                    // A sample is seen only when loadedSegment holds and the clip toward the
                    // center yields field_1333; every sample counts toward the total.
                    if (PredictionEngine.loadedSegment(level, sample, center)
                            && PredictionEngine.clip(level, sample, center).method_17783() == class_239.class_240.field_1333) {
                        seen++;
                    }
                    total++;
                }
            }
        }
        // Fraction of samples seen, from 0 to 1, or 0 when no sample was taken.
        return total == 0 ? 0 : (float) seen / total;
    }
}
