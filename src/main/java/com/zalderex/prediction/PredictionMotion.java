/*
 * Holds an immutable snapshot of one entity's motion: position, velocity, acceleration, gravity
 * and drag factors, size, flags, time rate, an optional waypoint route, an effects profile, step
 * height and jump boost. It is serialized to and from a buffer. The shorter constructors fill the
 * trailing fields with defaults and chain down to the canonical one, which copies the route and
 * caps its length. The at and with… methods return modified copies instead of mutating. read
 * consumes fields in exactly the order write emits them, so the two must change together, and
 * finite() is a separate range check callers can apply to a decoded value.
 */
package com.zalderex.prediction;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_2540;

public record PredictionMotion(
        int entityId, int ownerId, Kind kind, class_243 position, class_243 velocity, class_243 acceleration,
        double gravity, double drag, double waterDrag, float width, float height, boolean grounded,
        boolean noGravity, boolean free, float phase, double timeRate,
        List<class_243> route, double routeSpeed, PredictionEffects.Profile effects, float stepHeight, float jumpBoost
) {
    /**
     * The route is copied before the size check, so later changes to the caller's list cannot
     * reach this record. Any route longer than MAX_ROUTE is rejected, including one passed through
     * withRoute.
     */
    public PredictionMotion {
        route = List.copyOf(route);
        if (route.size() > MAX_ROUTE) throw new IllegalArgumentException("Prediction route exceeds limit");
    }

    /**
     * Omits step height and jump boost. Living and enderman kinds get a step height of 0.6 and
     * every other kind 0, and jump boost is always 0.
     */
    public PredictionMotion(
            int entityId, int ownerId, Kind kind, class_243 position, class_243 velocity, class_243 acceleration,
            double gravity, double drag, double waterDrag, float width, float height,
            boolean grounded, boolean noGravity, boolean free, float phase, double timeRate,
            List<class_243> route, double routeSpeed, PredictionEffects.Profile effects
    ) {
        this(entityId, ownerId, kind, position, velocity, acceleration,
                gravity, drag, waterDrag, width, height, grounded,
                noGravity, free, phase, timeRate, route, routeSpeed, effects, (kind == Kind.LIVING || kind == Kind.ENDERMAN) ? 0.6F : 0.0F, 0.0F);
    }

    /**
     * Omits the effects profile, using PredictionEffects.NONE, and then takes the kind-based
     * step-height default above.
     */
    public PredictionMotion(
            int entityId, int ownerId, Kind kind, class_243 position, class_243 velocity, class_243 acceleration,
            double gravity, double drag, double waterDrag, float width, float height,
            boolean grounded, boolean noGravity, boolean free, float phase, double timeRate,
            List<class_243> route, double routeSpeed
    ) {
        this(entityId, ownerId, kind, position, velocity, acceleration,
                gravity, drag, waterDrag, width, height, grounded, noGravity,
                free, phase, timeRate, route, routeSpeed, PredictionEffects.NONE);
    }

    /**
     * Omits the route, passing an empty list and a route speed of 0, so the motion has no
     * waypoints.
     */
    public PredictionMotion(
            int entityId, int ownerId, Kind kind, class_243 position, class_243 velocity, class_243 acceleration,
            double gravity, double drag, double waterDrag, float width, float height,
            boolean grounded, boolean noGravity, boolean free, float phase, double timeRate) {
        this(entityId, ownerId, kind, position, velocity, acceleration,
                gravity, drag, waterDrag, width, height, grounded, noGravity,
                free, phase, timeRate, List.of(), 0);
    }

    /**
     * Upper bound on route waypoints, enforced by the canonical constructor and by read before any
     * waypoint is decoded.
     */
    static final int MAX_ROUTE = 24;

    public enum Kind { LIVING, ARROW, THROWABLE, FIREBALL, NATIVE, UNKNOWN, ENDERMAN, TNT }

    public boolean living() { return kind == Kind.LIVING || kind == Kind.ENDERMAN; }
    /**
     * Living kinds and UNKNOWN count as approximate; ARROW, THROWABLE, FIREBALL, NATIVE and TNT do
     * not.
     */
    public boolean approximate() { return living() || kind == Kind.UNKNOWN; }

    /**
     * Copy with a new position and velocity; every other field, including route, effects, step
     * height and jump boost, carries over.
     */
    public PredictionMotion at(class_243 position, class_243 velocity) {
        return new PredictionMotion(entityId, ownerId, kind, position, velocity, acceleration,
                gravity, drag, waterDrag, width, height, grounded, noGravity, free, phase,
                timeRate, route, routeSpeed, effects, stepHeight, jumpBoost);
    }

    public PredictionMotion withRoute(List<class_243> route, double speed) {
        return new PredictionMotion(entityId, ownerId, kind, position, velocity, acceleration,
                gravity, drag, waterDrag, width, height, grounded, noGravity, free, phase,
                timeRate, route, speed, effects, stepHeight, jumpBoost);
    }

    public PredictionMotion withEffects(PredictionEffects.Profile effects) {
        return new PredictionMotion(entityId, ownerId, kind, position, velocity, acceleration,
                gravity, drag, waterDrag, width, height, grounded, noGravity, free, phase,
                timeRate, route, routeSpeed, effects, stepHeight, jumpBoost);
    }

    public PredictionMotion withStepHeight(float value) {
        return new PredictionMotion(entityId, ownerId, kind, position, velocity, acceleration,
                gravity, drag, waterDrag, width, height, grounded, noGravity, free, phase,
                timeRate, route, routeSpeed, effects, value, jumpBoost);
    }

    public PredictionMotion withJumpBoost(float boost) {
        return new PredictionMotion(entityId, ownerId, kind, position, velocity, acceleration,
                gravity, drag, waterDrag, width, height, grounded, noGravity, free, phase,
                timeRate, route, routeSpeed, effects, stepHeight, boost);
    }

    /**
     * This sequence is the wire format. The route length goes before its waypoints, and the
     * effects profile, step height and jump boost come last; read must decode the same order.
     */
    public void write(class_2540 buf) {
        buf.method_10804(entityId); buf.method_10804(ownerId); buf.method_10817(kind); writeVec(buf, position); writeVec(buf, velocity);
        writeVec(buf, acceleration); buf.method_52940(gravity); buf.method_52940(drag); buf.method_52940(waterDrag); buf.method_52941(width);
        buf.method_52941(height); buf.method_52964(grounded); buf.method_52964(noGravity); buf.method_52964(free);
        buf.method_52941(phase); buf.method_52940(timeRate); buf.method_10804(route.size()); route.forEach(v -> writeVec(buf, v));
        buf.method_52940(routeSpeed); effects.write(buf); buf.method_52941(stepHeight); buf.method_52941(jumpBoost);
    }

    /**
     * Builds a value from the leading fields with the short constructor, then reads the route and
     * the trailing fields and applies them through with… copies. Java evaluates arguments and
     * chained calls left to right, so route speed, effects, step height and jump boost are
     * consumed in write's order.
     */
    public static PredictionMotion read(class_2540 buf) {
        PredictionMotion value = new PredictionMotion(
                buf.method_10816(), buf.method_10816(), buf.method_10818(Kind.class), readVec(buf), readVec(buf), readVec(buf),
                buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readFloat(), buf.readFloat(),
                buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readFloat(), buf.readDouble());
        int size = buf.method_10816();
        // The count is checked before allocating or looping, so a negative or oversized count
        // fails before any waypoint is read.
        if (size < 0 || size > MAX_ROUTE) throw new IllegalArgumentException("Invalid prediction route size");
        ArrayList<class_243> route = new ArrayList<>(size);
        for (int i = 0; i < size; i++) route.add(readVec(buf));
        return value.withRoute(route, buf.readDouble()).withEffects(PredictionEffects.Profile.read(buf)).withStepHeight(buf.readFloat()).withJumpBoost(buf.readFloat());
    }

    public static void writeVec(class_2540 buf, class_243 v) { buf.method_52940(v.field_1352); buf.method_52940(v.field_1351); buf.method_52940(v.field_1350); }
    public static class_243 readVec(class_2540 buf) { return new class_243(buf.readDouble(), buf.readDouble(), buf.readDouble()); }

    /**
     * True only when every number is finite and sizes and rates are in range: width and height in
     * (0, 32), step height and jump boost in [0, 32), route speed in [0, 10], time rate in [0,
     * 50], and each waypoint finite. Gravity, drag, water drag and phase are checked only for
     * finiteness.
     */
    public boolean finite() {
        return finite(position) && finite(velocity) && finite(acceleration)
                && Double.isFinite(gravity) && Double.isFinite(drag) && Double.isFinite(waterDrag)
                && Double.isFinite(timeRate) && Float.isFinite(jumpBoost)
                && jumpBoost >= 0 && jumpBoost < 32 && Float.isFinite(stepHeight)
                && stepHeight >= 0 && stepHeight < 32 && Float.isFinite(width) && Float.isFinite(height)
                && Float.isFinite(phase) && Double.isFinite(routeSpeed) && routeSpeed >= 0 && routeSpeed <= 10
                && route.stream().allMatch(PredictionMotion::finite)
                && width > 0 && width < 32 && height > 0 && height < 32
                && timeRate >= 0 && timeRate <= 50;
    }

    private static boolean finite(class_243 v) { return Double.isFinite(v.field_1352) && Double.isFinite(v.field_1351) && Double.isFinite(v.field_1350); }
}
