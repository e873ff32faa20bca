/*
 * Predicts where an entity or projectile will travel by stepping its motion in 0.05-second ticks
 * and recording one timed point per tick in a Path. A rate function scales each tick's progress by
 * position. Deceleration fields slow non-living movers, living movers walk along their route nodes
 * and collide with blocks, and other movers clip against blocks and against the forecast boxes of
 * living targets. The forecast ends at the first hit, at the range sphere around the start, where
 * method_22340 fails, or after the step budget. Paths can then be sampled by time, trimmed to a
 * new start, or thinned to at most 193 points.
 */
package com.zalderex.prediction;

import com.zalderex.combat.DecelerationFieldManager;
import com.zalderex.config.TimeStopConfig;
import com.zalderex.core.ClientBubbleManager;
import com.zalderex.core.TemporalBubble;
import com.zalderex.core.TemporalBubbleManager;
import com.zalderex.core.TimeMode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.PriorityQueue;
import java.util.TreeSet;
import java.util.function.ToDoubleFunction;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_3486;
import net.minecraft.class_3532;
import net.minecraft.class_3726;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

/**
 * Static-only utility; the private constructor prevents instances.
 */
public final class PredictionEngine {
    public static final double HORIZON = 2.0;
    /**
     * Default radius around the start beyond which trace cuts the path; also used for
     * living-entity forecasts.
     */
    public static final double RANGE = 48.0;
    public record Point(class_243 position, double seconds) {}
    /**
     * hitEntity is the struck entity's id or -1. normal is the struck block face's direction for a
     * block hit, and field_1353 for an entity hit or no hit.
     */
    public record Path(PredictionMotion motion, List<Point> points, boolean impact, int hitEntity,
                       class_243 normal) {
        /**
         * Stores an immutable copy, so later edits to the caller's list don't change the path;
         * List.copyOf also rejects null points.
         */
        public Path { points = List.copyOf(points); }
        public Path(PredictionMotion motion, List<Point> points, boolean impact, int hitEntity) {
            this(motion, points, impact, hitEntity, class_243.field_1353);
        }
        /**
         * Assumes a non-empty list; each path built in this class starts with at least one point.
         */
        public Point end() { return points.get(points.size() - 1); }
        /**
         * Binary search finds the first point whose time is at least the requested time, then
         * interpolates from its predecessor. For points at 0.00, 0.05 and 0.10 s, a request for
         * 0.07 s gives low = 2 and a fraction of 0.02 / 0.05 = 0.4. Times past the end clamp to
         * the last point, so a finished path reports its resting place.
         */
        public class_243 positionAt(double seconds) {
            if (seconds <= 0.0) return points.get(0).position();
            int low = 0, high = points.size() - 1;
            while (low < high) { int mid = (low + high) >>> 1; if (points.get(mid).seconds() < seconds) low = mid + 1; else high = mid; }
            // low is 0 when the first point's time already reaches the request, which happens
            // after trimFrom gives the first point a later time.
            if (low == 0 || seconds >= end().seconds()) return points.get(low).position();
            Point a = points.get(low - 1), b = points.get(low);
            return a.position().method_35590(b.position(), (seconds - a.seconds()) / Math.max(1.0E-9, b.seconds() - a.seconds()));
        }
        /**
         * Projects origin onto every segment, with the fraction clamped to the segment, and keeps
         * the closest one; on equal distances the earliest wins. Times are not rebased. The new
         * first point is origin at the projected time, followed by the old points from that
         * segment's end onward.
         */
        public Path trimFrom(class_243 origin) {
            if (points.size() < 2) return this;
            int first = 1; double nearest = Double.MAX_VALUE, time = points.get(0).seconds();
            for (int i = 1; i < points.size(); i++) {
                Point a = points.get(i - 1), b = points.get(i); class_243 delta = b.position().method_1020(a.position());
                double fraction = Math.max(0.0, Math.min(1.0, origin.method_1020(a.position()).method_1026(delta) / Math.max(1.0E-9, delta.method_1027())));
                double distance = origin.method_1025(a.position().method_35590(b.position(), fraction));
                if (distance < nearest) { nearest = distance; first = i; time = a.seconds() + fraction * (b.seconds() - a.seconds()); }
            }
            ArrayList<Point> remaining = new ArrayList<>(); remaining.add(new Point(origin, time)); remaining.addAll(points.subList(first, points.size()));
            return new Path(motion, remaining, impact, hitEntity, normal);
        }
        // Reduces the path to at most 193 points, keeping the points that deviate most from a straight interpolation.
        public Path compact() {
            // Paths of 193 points or fewer come back unchanged.
            if (points.size() <= 193) return this;
            // Sorted indices keep the result in time order, and both endpoints are always kept.
            TreeSet<Integer> retained = new TreeSet<>(); retained.add(0); retained.add(points.size() - 1);
            // Max-first queue, so each round splits the span whose worst point strays furthest
            // from its time-interpolated position.
            PriorityQueue<Span> pending = new PriorityQueue<>(Comparator.comparingDouble(Span::error).reversed());
            pending.add(span(0, points.size() - 1));
            while (retained.size() < 193 && !pending.isEmpty()) {
                // A span with no interior point has split -1 and error 0. Because the queue is
                // max-first, once the top span is within 0.0001 (a squared distance, so 0.01
                // blocks) every remaining span is too.
                Span next = pending.remove(); if (next.split() < 0 || next.error() <= 0.0001) break;
                retained.add(next.split()); pending.add(span(next.from(), next.split())); pending.add(span(next.split(), next.to()));
            }
            ArrayList<Point> result = new ArrayList<>(); for (int index : retained) result.add(points.get(index));
            return new Path(motion, result, impact, hitEntity, normal);
        }
        /**
         * split is the interior index with the largest squared deviation, or -1 when from and to
         * are adjacent.
         */
        private record Span(int from, int to, int split, double error) {}
        /**
         * Deviation is measured against the position interpolated at the point's own time, not the
         * nearest point on the chord. This also catches changes of speed along a straight line.
         */
        private Span span(int from, int to) {
            Point first = points.get(from), last = points.get(to); int split = -1; double error = 0.0;
            for (int i = from + 1; i < to; i++) {
                Point point = points.get(i);
                double fraction = (point.seconds() - first.seconds()) / Math.max(1.0E-9, last.seconds() - first.seconds());
                double distance = point.position().method_1025(first.position().method_35590(last.position(), fraction));
                if (distance > error) { error = distance; split = i; }
            }
            return new Span(from, to, split, error);
        }
    }
    private PredictionEngine() {}
    /**
     * Short preview: 10 ticks (0.5 s) for UNKNOWN kinds and 40 ticks (2 s) otherwise, limited to
     * RANGE. Living targets are forecast first so collisions can test their moving boxes.
     */
    public static Path trace(class_1937 level, PredictionMotion motion, ToDoubleFunction<class_243> rate, List<PredictionMotion> targets) {
        return trace(level, motion, rate, targetPaths(level, targets), motion.kind() == PredictionMotion.Kind.UNKNOWN ? 10 : 40, RANGE);
    }
    public static Path forecast(class_1937 level, PredictionMotion motion, ToDoubleFunction<class_243> rate, List<PredictionMotion> targets) {
        return forecast(level, motion, rate, targetPaths(level, targets));
    }
    /**
     * TNT goes to PredictionTnt. Living movers get 60 ticks (3 s), or 120 with a route, inside
     * RANGE. Non-living movers get 120 ticks for UNKNOWN kinds, else 1200 ticks (60 s), inside 256
     * blocks.
     */
    public static Path forecast(class_1937 level, PredictionMotion motion, ToDoubleFunction<class_243> rate, Map<Integer, Path> targets) {
        if (motion.kind() == PredictionMotion.Kind.TNT) return PredictionTnt.forecast(level, motion, rate);
        int steps = motion.living() ? (motion.route().isEmpty() ? 60 : 120) : (motion.kind() == PredictionMotion.Kind.UNKNOWN ? 120 : 1200);
        return trace(level, motion, rate, targets, steps, motion.living() ? RANGE : 256.0);
    }
    /**
     * Only living targets are forecast, each at its own constant timeRate and with no targets of
     * its own, so the recursion stops at one level. A repeated entityId overwrites the earlier
     * path.
     */
    private static Map<Integer, Path> targetPaths(class_1937 level, List<PredictionMotion> targets) {
        Map<Integer, Path> result = new HashMap<>();
        for (PredictionMotion target : targets) if (target.living()) result.put(target.entityId(), forecast(level, target, value -> target.timeRate(), Map.of()));
        return result;
    }
    private static Path trace(class_1937 level, PredictionMotion motion, ToDoubleFunction<class_243> rate, Map<Integer, Path> targets, int steps, double range) {
        // The start point at 0 s guarantees at least one point in every returned path.
        List<Point> points = new ArrayList<>(); points.add(new Point(motion.position(), 0.0));
        // A non-finite motion or a start that fails method_22340 yields a one-point path with no
        // impact.
        if (!motion.finite() || !level.method_22340(class_2338.method_49638(motion.position()))) return new Path(motion, points, false, -1);
        // A living entity at rest stays in place for the whole forecast.
        if (motion.living() && motion.velocity().method_37268() < 1.0E-8 && motion.routeSpeed() == 0.0
                && ((motion.noGravity() || motion.gravity() == 0.0) && Math.abs(motion.velocity().field_1351) < 1.0E-4
                || motion.grounded() && motion.velocity().field_1351 <= 0.0 && !level.method_18026(bounds(motion, motion.position()).method_989(0.0, -0.001, 0.0)))) {
            // One end point at the full duration, for example 60 × 0.05 = 3.0 s, so positionAt
            // returns the start at any time.
            points.add(new Point(motion.position(), steps * 0.05));
            return new Path(motion, points, false, -1);
        }
        // credit carries fractional native steps across ticks and starts from the motion's phase.
        class_243 pos = motion.position(), velocity = motion.velocity(); double credit = motion.phase(); boolean grounded = motion.grounded();
        // jumpedNode records the node a jump was already made for, so each node triggers at most
        // one jump.
        int routeIndex = 0, jumpedNode = -1;
        // Skip route nodes already reached or left behind.
        while (routeIndex < motion.route().size() - 1) {
            class_243 toNode = motion.route().get(routeIndex).method_1020(pos).method_18805(1.0, 0.0, 1.0);
            // Stops at the first node more than 0.5 blocks away horizontally (squared 0.25) that
            // lies ahead of the horizontal velocity. The last node is never skipped.
            if (toNode.method_1027() > 0.25 && toNode.method_1026(velocity.method_18805(1.0, 0.0, 1.0)) >= 0.0) break;
            routeIndex++;
        }
        // Collected once for the whole trace; living movers get an empty list.
        List<DecelerationFieldManager.Sphere> fields = decelerationFields(level, motion);
        for (int tick = 1; tick <= steps; tick++) {
            // The rate is clamped to 0–50 native steps per tick.
            double seconds = tick * 0.05, factor = Math.max(0.0, Math.min(50.0, rate.applyAsDouble(pos)));
            credit += factor;
            // For example, a rate of 0.3 gives no step on ticks 1–3, then one step on tick 4 with
            // 0.2 credit left. The 1.0E-7 lets rounded sums such as 0.9999999 still count as a
            // step.
            int nativeSteps = Math.min(50, (int) (credit + 1.0E-7)); credit -= nativeSteps;
            boolean continuous = motion.living() || motion.kind() != PredictionMotion.Kind.UNKNOWN;
            // Only UNKNOWN non-living kinds use the credit scheme. The others take exactly one
            // step per tick when the rate is positive, scaled by the rate itself, and stand still
            // at rate 0.
            if (continuous) { nativeSteps = factor > 0.0 ? 1 : 0; credit = 0.0; }
            for (int step = 0; step < nativeSteps; step++) {
                if (motion.living() && grounded && !motion.noGravity() && motion.routeSpeed() > 0.0
                        && routeIndex < motion.route().size() && jumpedNode != routeIndex) {
                    class_243 node = motion.route().get(routeIndex).method_1020(pos);
                    // Jumps only when the current node rises above stepHeight and method_37268 of
                    // the offset to it is below max(1, width).
                    if (node.field_1351 > motion.stepHeight() && node.method_37268() < Math.max(1.0F, motion.width())) {
                        float jumpFactor = level.method_8320(class_2338.method_49638(pos)).method_26204().method_23350();
                        // A factor of exactly 1.0 at the feet falls back to the block half a block
                        // lower.
                        if (jumpFactor == 1.0F) jumpFactor = level.method_8320(class_2338.method_49638(pos.method_1031(0.0, -0.5, 0.0))).method_26204().method_23350();
                        velocity = new class_243(velocity.field_1352, 0.42F * jumpFactor + motion.jumpBoost(), velocity.field_1350);
                        grounded = false; jumpedNode = routeIndex;
                    }
                }
                // Keeps the pre-step vertical speed so the later velocity update can be blended by
                // movementScale.
                double beforeVertical = velocity.field_1351;
                double movementScale = motion.living() ? 1.0 : DecelerationFieldManager.movementScale(pos, velocity, fields, TimeStopConfig.COMMON.decelerationDrag.get());
                if (continuous) movementScale *= factor;
                class_243 next = pos.method_1019(velocity.method_1021(movementScale));
                // With a route, horizontal motion follows the nodes at routeSpeed × scale and only
                // vertical motion comes from velocity. Gravity-bound movers aim horizontally,
                // while noGravity movers close the full 3D gap. For example, with a budget of 0.2
                // and a node 0.15 away, the mover reaches that node and spends the remaining 0.05
                // toward the next.
                if (motion.living() && !motion.route().isEmpty()) {
                    double remaining = motion.routeSpeed() * movementScale;
                    next = pos.method_1031(0.0, velocity.field_1351 * movementScale, 0.0);
                    while (remaining > 1.0E-6 && routeIndex < motion.route().size()) {
                        class_243 delta = motion.route().get(routeIndex).method_1020(next); if (!motion.noGravity()) delta = delta.method_18805(1.0, 0.0, 1.0);
                        double distance = delta.method_1033();
                        if (distance <= remaining) { next = next.method_1019(delta); routeIndex++; remaining -= distance; }
                        else { next = next.method_1019(delta.method_1021(remaining / distance)); remaining = 0.0; }
                    }
                }
                // Measured before any truncation so the tick's duration can be scaled by the
                // distance actually covered.
                double fullDistance = pos.method_1022(next);
                boolean rangeEnd = next.method_1025(motion.position()) > range * range;
                if (rangeEnd) {
                    // Cut the step where it crosses the range sphere around the start.
                    class_243 delta = next.method_1020(pos), relative = pos.method_1020(motion.position());
                    double quadA = delta.method_1027(), quadB = 2.0 * relative.method_1026(delta), quadC = relative.method_1027() - range * range;
                    // Takes the larger root of |relative + t·delta|² = range². For a start at the
                    // origin, pos at x = 47, delta of 2 along x and range 48: quadA = 4, quadB =
                    // 188, quadC = −95, root = (−188 + 192) / 8 = 0.5, so next lands at x = 48.
                    double fraction = quadA < 1.0E-12 ? 0.0 : (-quadB + Math.sqrt(Math.max(0.0, quadB * quadB - 4.0 * quadA * quadC))) / (2.0 * quadA);
                    next = pos.method_35590(next, Math.max(0.0, Math.min(1.0, fraction)));
                }
                double loaded = loadedFraction(level, pos, next); boolean loadedEnd = loaded < 1.0;
                if (loadedEnd) next = pos.method_35590(next, loaded);
                // If no progress is possible before the first failing chunk, the path ends without
                // recording this step.
                if (loadedEnd && next.method_1025(pos) < 1.0E-12) return new Path(motion, points, false, -1);
                // A step cut to half its length takes half a tick; a step with no movement still
                // takes a full tick.
                double duration = fullDistance < 1.0E-9 ? 0.05 : 0.05 * pos.method_1022(next) / fullDistance;
                double endSeconds = seconds - 0.05 + duration;
                // Living movers are tested from mid-height, and their block response comes later
                // from livingCollision rather than clip.
                class_243 origin = motion.living() ? pos.method_1031(0.0, motion.height() * 0.5, 0.0) : pos, dest = motion.living() ? next.method_1031(0.0, motion.height() * 0.5, 0.0) : next;
                class_3965 wall = motion.living() ? class_3965.method_17778(dest, class_2350.field_11036, class_2338.method_49638(dest)) : clip(level, origin, dest);
                class_243 hit = wall.method_17783() == class_239.class_240.field_1333 ? null : wall.method_17784();
                int hitEntity = -1; double hitSeconds = motion.living() ? seconds : endSeconds;
                // Block hit time is interpolated by the distance to the hit within this step.
                if (hit != null && !motion.living()) hitSeconds = seconds - 0.05 + duration * pos.method_1022(hit) / Math.max(1.0E-9, pos.method_1022(next));
                if (!motion.living()) {
                    // nearest starts at the block hit's squared distance, so an entity counts only
                    // if it is reached first.
                    double nearest = hit == null ? Double.MAX_VALUE : pos.method_1025(hit);
                    for (Path targetPath : targets.values()) {
                        PredictionMotion target = targetPath.motion(); if (target.entityId() == motion.ownerId() || target.entityId() == motion.entityId()) continue;
                        if (target.kind() == PredictionMotion.Kind.ENDERMAN && motion.kind() == PredictionMotion.Kind.ARROW) continue;
                        // plannedStop: the target's forecast ends within 0.1 blocks of its last
                        // route node.
                        boolean plannedStop = !target.route().isEmpty() && targetPath.end().position().method_1025(target.route().get(target.route().size() - 1)) < 0.01;
                        boolean stationary = target.velocity().method_1027() < 1.0E-8 && target.routeSpeed() == 0.0;
                        // Beyond a target forecast's end, positionAt clamps to the final position.
                        // That position is trusted only when the target is known to stay there: it
                        // stops at its route end, is stationary, or its forecast ended in an
                        // impact.
                        if (endSeconds <= targetPath.end().seconds() || plannedStop || stationary || targetPath.impact()) {
                            // Test against the target's box moving with it during this step.
                            class_243 before = targetPath.positionAt(seconds - 0.05), after = targetPath.positionAt(endSeconds);
                            // Subtracting the target's displacement over this step tests a fixed
                            // box against the relative motion.
                            class_243 relativeEnd = next.method_1020(after.method_1020(before));
                            class_238 box = bounds(target, before).method_1014(motion.kind() == PredictionMotion.Kind.NATIVE ? motion.width() * 0.5 : 0.3);
                            Optional<class_243> intersection = box.method_1006(pos) ? Optional.of(pos) : box.method_992(pos, relativeEnd);
                            if (intersection.isPresent()) {
                                double relativeLength = pos.method_1022(relativeEnd);
                                // The fraction along the relative segment is applied to the
                                // absolute step, giving the contact point and its time.
                                double fraction = relativeLength < 1.0E-9 ? 0.0 : pos.method_1022(intersection.get()) / relativeLength;
                                class_243 contact = pos.method_35590(next, Math.min(1.0, fraction));
                                if (pos.method_1025(contact) < nearest) { hit = contact; nearest = pos.method_1025(hit); hitEntity = target.entityId(); hitSeconds = seconds - 0.05 + duration * Math.min(1.0, fraction); }
                            }
                        }
                    }
                }
                if (hit != null) {
                    if (motion.living()) hit = hit.method_1023(0.0, motion.height() * 0.5, 0.0);
                    points.add(new Point(hit, hitSeconds));
                    // Living hits are shifted back down from mid-height to the feet.
                    return new Path(motion, points, true, hitEntity, hitEntity < 0 ? class_243.method_24954(wall.method_17780().method_10163()) : class_243.field_1353);
                }
                if (motion.living()) {
                    class_243 requested = next.method_1020(pos);
                    class_238 box = bounds(motion, pos);
                    double stepHeight = motion.stepHeight();
                    // Any chunk column under the swept box, grown by stepHeight + 1, that fails
                    // method_8393 ends the path without impact.
                    if (!loadedBounds(level, box.method_18804(requested).method_1014(stepHeight + 1.0))) return new Path(motion, points, false, -1);
                    class_243 movement = livingCollision(level, box, requested, grounded, stepHeight);
                    next = pos.method_1019(movement);
                    // A blocked vertical move zeroes vertical speed, whether the mover landed or
                    // hit a ceiling.
                    if (movement.field_1351 != requested.field_1351) velocity = new class_243(velocity.field_1352, 0.0, velocity.field_1350);
                    grounded = velocity.field_1351 <= 0.0 && !level.method_18026(bounds(motion, next).method_989(0.0, -0.001, 0.0));
                }
                pos = next;
                // A range or chunk cut is recorded at its shortened end time, and the path ends
                // without impact.
                if (rangeEnd || loadedEnd) { points.add(new Point(pos, endSeconds)); return new Path(motion, points, false, -1); }
                // After the last route node, horizontal velocity is cleared.
                if (motion.living() && !motion.route().isEmpty() && routeIndex >= motion.route().size()) velocity = new class_243(0.0, velocity.field_1351, 0.0);
                boolean water = level.method_8316(class_2338.method_49638(pos)).method_15767(class_3486.field_15517);
                // Blends drag by the step's scale: scale 1 applies the full drag, scale 0 none.
                // For example, drag 0.99 at scale 0.5 gives 0.995.
                double drag = water ? motion.waterDrag() : motion.drag(), elapsedDrag = 1.0 + (drag - 1.0) * movementScale;
                if (motion.living()) {
                    double gravity = motion.noGravity() ? 0.0 : motion.gravity();
                    // Only vertical speed changes for living movers: the full-step value (vy −
                    // gravity) × drag, blended from beforeVertical by the scale.
                    velocity = new class_243(velocity.field_1352, beforeVertical + ((velocity.field_1351 - gravity) * drag - beforeVertical) * movementScale, velocity.field_1350);
                } else if (motion.kind() == PredictionMotion.Kind.FIREBALL) velocity = velocity.method_1021(elapsedDrag).method_1019(motion.acceleration().method_1021(drag * movementScale));
                else {
                    // NATIVE movers fall at 0.6 of their gravity in water.
                    double gravity = motion.noGravity() ? 0.0 : motion.gravity(); if (water && motion.kind() == PredictionMotion.Kind.NATIVE) gravity *= 0.6;
                    velocity = velocity.method_1021(elapsedDrag).method_1031(0.0, -gravity * movementScale, 0.0);
                }
            }
            // One point per tick, even when no native step ran.
            points.add(new Point(pos, seconds));
        }
        return new Path(motion, points, false, -1);
    }
    // Collides the requested movement with blocks and the world border, stepping up ledges up to stepHeight.
    private static class_243 livingCollision(class_1937 level, class_238 box, class_243 requested, boolean grounded, double stepHeight) {
        // The only extra collision shape is the one from method_8621().method_17903().
        List<class_265> shapes = List.of(level.method_8621().method_17903());
        class_243 movement = class_1297.method_20736(null, requested, box, level, shapes);
        boolean horizontal = requested.field_1352 != movement.field_1352 || requested.field_1350 != movement.field_1350;
        // A step is tried only when horizontal motion was blocked and the mover is grounded or a
        // downward move was stopped during this step.
        if (stepHeight > 0.0 && horizontal && (grounded || requested.field_1351 < 0.0 && requested.field_1351 != movement.field_1351)) {
            class_243 step = class_1297.method_20736(null, new class_243(requested.field_1352, stepHeight, requested.field_1350), box, level, shapes);
            // The alternative rises first from the horizontally stretched box and then moves
            // sideways from the raised box. The taller route is kept only if it gets further.
            class_243 up = class_1297.method_20736(null, new class_243(0.0, stepHeight, 0.0), box.method_1012(requested.field_1352, 0.0, requested.field_1350), level, shapes);
            if (up.field_1351 < stepHeight) {
                class_243 alternative = class_1297.method_20736(null, new class_243(requested.field_1352, 0.0, requested.field_1350), box.method_997(up), level, shapes).method_1019(up);
                if (alternative.method_37268() > step.method_37268()) step = alternative;
            }
            if (step.method_37268() > movement.method_37268())
                movement = step.method_1019(class_1297.method_20736(null, new class_243(0.0, requested.field_1351 - step.field_1351, 0.0), box.method_997(step), level, shapes));
        }
        return movement;
    }
    private static boolean loadedBounds(class_1937 level, class_238 box) {
        // Converts block coordinates to chunk columns (>> 4 floors by 16) and visits every column
        // the box touches.
        for (int x = class_3532.method_15357(box.field_1323) >> 4; x <= class_3532.method_15357(box.field_1320) >> 4; x++)
            for (int z = class_3532.method_15357(box.field_1321) >> 4; z <= class_3532.method_15357(box.field_1324) >> 4; z++)
                if (!level.method_8393(x, z)) return false;
        return true;
    }
    /**
     * The box spans width/2 on each side of the x/z centre, from the feet up to the mover's
     * height.
     */
    public static class_238 bounds(PredictionMotion motion, class_243 pos) { double r = motion.width() * 0.5; return new class_238(pos.field_1352 - r, pos.field_1351, pos.field_1350 - r, pos.field_1352 + r, pos.field_1351 + motion.height(), pos.field_1350 + r); }
    public static class_3965 clip(class_1937 level, class_243 from, class_243 to) { return level.method_17742(new class_3959(from, to, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, class_3726.method_16194())); }
    public static boolean loadedSegment(class_1937 level, class_243 a, class_243 b) { return loadedFraction(level, a, b) >= 1.0; }
    // Fraction of the segment from a to b that lies in loaded chunks before the first unloaded one.
    private static double loadedFraction(class_1937 level, class_243 a, class_243 b) {
        List<Double> cuts = new ArrayList<>(); cuts.add(0.0); cuts.add(1.0);
        for (int axis = 0; axis < 2; axis++) {
            double from = axis == 0 ? a.field_1352 : a.field_1350, to = axis == 0 ? b.field_1352 : b.field_1350, delta = to - from;
            // Each chunk boundary strictly between the ends becomes a parametric cut along the
            // segment.
            if (Math.abs(delta) < 1.0E-9) continue; int low = (int) Math.floor(Math.min(from, to) / 16.0), high = (int) Math.floor(Math.max(from, to) / 16.0);
            for (int chunk = low + 1; chunk <= high; chunk++) cuts.add((chunk * 16 - from) / delta);
        }
        // The margin keeps the returned point about 1.0E-6 blocks short of the boundary, whatever
        // the segment's length.
        cuts.sort(Double::compare); if (!level.method_22340(class_2338.method_49638(a))) return 0.0; double margin = 1.0E-6 / Math.max(1.0, a.method_1022(b));
        // Tests the midpoint of each piece between cuts. For a.x = 10 and b.x = 40, the cuts are
        // 0, 0.2, 0.733 and 1; if the middle piece fails, the result is 0.2 minus the margin.
        for (int i = 1; i < cuts.size(); i++) if (!level.method_22340(class_2338.method_49638(a.method_35590(b, (cuts.get(i - 1) + cuts.get(i)) * 0.5)))) return Math.max(0.0, cuts.get(i - 1) - margin);
        return level.method_22340(class_2338.method_49638(b)) ? 1.0 : Math.max(0.0, 1.0 - margin);
    }
    private static List<DecelerationFieldManager.Sphere> decelerationFields(class_1937 level, PredictionMotion motion) {
        // Living movers ignore deceleration fields.
        List<DecelerationFieldManager.Sphere> fields = new ArrayList<>(); if (motion.living()) return fields;
        // The client reads synced bubbles and the server reads authoritative ones. Only
        // stationary deceleration fields in this dimension count here; a player's own field is
        // its personal field, added below for everyone but its owner.
        if (level.field_9236) {
            for (ClientBubbleManager.ClientBubble bubble : ClientBubbleManager.getActiveBubbles())
                if (bubble.stationary && bubble.mode == TimeMode.DECELERATION_FIELD && bubble.dimensionId.equals(level.method_27983().method_29177().toString())) fields.add(new DecelerationFieldManager.Sphere(bubble.getCenter(), bubble.radius));
        } else for (TemporalBubble bubble : TemporalBubbleManager.getActiveBubbles().values())
            if (bubble.isStationary() && bubble.getMode() == TimeMode.DECELERATION_FIELD && bubble.getDimension().equals(level.method_27983())) fields.add(new DecelerationFieldManager.Sphere(bubble.getCenter(), bubble.getRadius()));
        for (class_1657 player : level.method_18456()) {
            // Skips the projectile's owner and players failing method_5805 or passing method_7325.
            if (player.method_5628() == motion.ownerId() || !player.method_5805() || player.method_7325()) continue;
            double radius = DecelerationFieldManager.getDecelerationRadius(player);
            // Each personal field is a sphere centred at the player's position raised by half of
            // method_5751.
            if (radius > 0.0) fields.add(new DecelerationFieldManager.Sphere(player.method_19538().method_1031(0.0, player.method_5751() * 0.5, 0.0), radius));
        }
        return fields;
    }
}
