/*
 * Keeps the latest prediction snapshot the server sent and turns it into what the client draws
 * each frame: forecast paths for nearby entities and projectiles, a path for the shot the player
 * is aiming, teleport previews, and up to two outcome markers with fading alpha. receive stores a
 * snapshot for the current dimension, and clear resets every static field. active gates the other
 * entry points on the snapshot being fresh and the player owning the matching global prediction
 * stop or prediction bubble. tick rebuilds the ranked path list at most once per 50 ms, and
 * framePaths calls it and then adds the aimed path. frameOutcomes reads the aim outcomes that
 * framePaths leaves behind, so calling framePaths first in a frame keeps the two in step.
 */
package com.zalderex.client;

import com.zalderex.combat.ProjectileCombatHelper;
import com.zalderex.combat.TaczDeadEyeCompat;
import com.zalderex.config.TimeStopConfig;
import com.zalderex.core.ClientBubbleManager;
import com.zalderex.core.ClientTimeStopManager;
import com.zalderex.core.TimeMode;
import com.zalderex.network.PredictionSnapshotPacket;
import com.zalderex.prediction.PredictionEffects;
import com.zalderex.prediction.PredictionEngine;
import com.zalderex.prediction.PredictionMotion;
import com.zalderex.prediction.PredictionOutcomes;
import com.zalderex.prediction.PredictionPreparedShots;
import com.zalderex.prediction.PredictionTeleports;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1548;
import net.minecraft.class_156;
import net.minecraft.class_1676;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1835;
import net.minecraft.class_1890;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4537;
import net.minecraft.class_746;
import net.minecraft.class_9278;
import net.minecraft.class_9334;
import net.minecraft.class_9701;

public final class PredictionClient {
    /**
     * An outcome event paired with its own fade alpha in 0..1, before frameOutcomes scales it by
     * opacity().
     */
    public record DisplayOutcome(PredictionOutcomes.Event event, float alpha) {}
    /**
     * Last accepted packet; null until receive and after clear. targetPosition and aimedMotion
     * read it without a null check, so they need a snapshot to be held.
     */
    private static PredictionSnapshotPacket snapshot;
    private static List<DisplayPath> paths = List.of();
    /**
     * Clock reading in milliseconds when the snapshot arrived; validity and the age used to shift
     * forecast times are measured from it.
     */
    private static long receivedAt;
    /**
     * Time of the last tick rebuild; receive zeroes it so the next tick rebuilds at once, since
     * now - 0 passes the 50 ms throttle.
     */
    private static long updatedAt;
    /**
     * Player velocity on the previous and current sampled tick; aimedMotion interpolates between
     * them. velocityTick is -1 until the first sample.
     */
    private static class_243 lastVelocity = class_243.field_1353;
    private static class_243 currentVelocity = class_243.field_1353;
    private static int velocityTick = -1;
    /**
     * Outcomes currently fading in or out, keyed by source id and kept in insertion order across
     * frames.
     */
    private static final Map<Integer, DisplayOutcome> visibleOutcomes = new LinkedHashMap<>();
    /**
     * Holds zero or one event for the aimed shot, which framePaths rebuilds.
     */
    private static List<PredictionOutcomes.Event> aimOutcomes = List.of();
    /**
     * activatedAt starts the fade-in, fadeAt is the last frameOutcomes call, and aimUpdatedAt
     * throttles the aim outcome lookup.
     */
    private static long activatedAt;
    private static long fadeAt;
    private static long aimUpdatedAt;

    private PredictionClient() {}
    /**
     * Packets are dropped when there is no level or their dimension differs from the current one.
     * A packet with no motions clears all state.
     */
    public static void receive(PredictionSnapshotPacket packet) {
        class_310 minecraft = class_310.method_1551();
        if (minecraft.field_1687 == null
                || !packet.dimension().equals(minecraft.field_1687.method_27983().method_29177())) return;
        if (packet.motions().isEmpty()) { clear(); return; }
        // A different field means another stop or bubble, so the old paths are dropped.
        // activatedAt restarts only for a new or first field, so repeated updates of one field do
        // not fade in again.
        if (snapshot != null && !snapshot.field().equals(packet.field())) paths = List.of();
        if (snapshot == null || !snapshot.field().equals(packet.field())) activatedAt = class_156.method_658();
        snapshot = packet;
        receivedAt = class_156.method_658();
        updatedAt = 0L;
    }
    public static boolean active() {
        class_310 minecraft = class_310.method_1551();
        if (snapshot == null || minecraft.field_1724 == null || minecraft.field_1687 == null
                || !minecraft.field_1724.method_5805() || !snapshot.dimension()
                .equals(minecraft.field_1687.method_27983().method_29177())
                || class_156.method_658() - receivedAt > snapshot.validityMs()) return false;
        // Under a global stop the mode must be TIME_PREDICTION and the field must equal the
        // player's UUID. Otherwise some active bubble in that mode must have the field as its id
        // and the player as its owner.
        return ClientTimeStopManager.isGlobalTimeStopActive()
                ? ClientTimeStopManager.getCurrentMode() == TimeMode.TIME_PREDICTION
                && snapshot.field().equals(minecraft.field_1724.method_5667())
                : ClientBubbleManager.getActiveBubbles().stream().anyMatch(bubble ->
                bubble.mode == TimeMode.TIME_PREDICTION && bubble.bubbleId.equals(snapshot.field())
                && minecraft.field_1724.method_5667().equals(bubble.ownerUuid));
    }
    public static void tick() {
        class_310 minecraft = class_310.method_1551();
        // When inactive, all derived display state is emptied so nothing stale shows on
        // reactivation.
        if (!active()) { paths = List.of(); aimOutcomes = List.of(); visibleOutcomes.clear(); return; }
        if (minecraft.method_1493()) return;
        long now = class_156.method_658();
        // Throttles rebuilds to once per 50 ms; framePaths calls this every frame.
        if (now - updatedAt < 50L) return;
        List<PredictionEngine.Path> candidates = new ArrayList<>(snapshot.forecasts());
        Set<Integer> hitTargets = new HashSet<>();
        // These are entity ids that some forecast path hits. A living entity in this set keeps its
        // path even when far away or behind the player.
        for (var path : candidates) if (path.hitEntity() >= 0) hitTargets.add(path.hitEntity());
        candidates.removeIf(path -> {
            var motion = path.motion();
            class_1297 entity = minecraft.field_1687.method_8469(motion.entityId());
            // A prepared shot survives only while its owner is a living class_1308 that passes the
            // method_5756 check, and that owner is using an item or its held stack passes
            // class_1764.method_7781.
            if (PredictionPreparedShots.prepared(motion)) {
                class_1297 owner = minecraft.field_1687.method_8469(motion.ownerId());
                if (!(owner instanceof class_1308 mob) || !mob.method_5805() || mob.method_5756(minecraft.field_1724)
                        || (!mob.method_6115() && !class_1764.method_7781(mob.method_6047()))) return true;
            }
            // The player's own entity is dropped, and so is any path with fewer than two points,
            // since it cannot be drawn as a line.
            if (motion.entityId() == minecraft.field_1724.method_5628() || path.points().size() < 2) return true;
            if (entity != null && (!entity.method_5805() || entity.method_5756(minecraft.field_1724))) return true;
            if (entity instanceof class_1676 projectile && !ProjectileCombatHelper.isActiveInFlight(projectile)) return true;
            if (motion.living()) {
                if (entity == null) return true;
                if (hitTargets.contains(motion.entityId())) return false;
                // Distances are squared. 0.0025 is 0.05², which drops entities predicted to barely
                // move. 2304 is 48², which drops entities farther than 48 from the player. A
                // negative dot product drops entities behind the look direction.
                double toPredicted = path.end().position().method_1025(motion.position());
                double toPlayer = motion.position().method_1025(minecraft.field_1724.method_19538());
                double alignment = minecraft.field_1724.method_5720().method_1026(
                        motion.position().method_1020(minecraft.field_1724.method_33571()).method_1029());
                return toPredicted < 0.0025 || toPlayer > 2304.0 || alignment < 0.0;
            }
            return false;
        });
        // Ascending sort, so the smallest value comes first. Bonuses are 100000 for hit targets,
        // 50000 for paths hitting the player and 5000 for prepared shots. For example, a path
        // hitting the player with priority 300 scores -49700 and beats a non-hitting path at -200.
        candidates.sort(Comparator.comparingDouble((PredictionEngine.Path path) -> priority(path.motion())
                - (hitTargets.contains(path.motion().entityId()) ? 100000 : 0)
                - (path.hitEntity() == minecraft.field_1724.method_5628() ? 50000 : 0)
                - (PredictionPreparedShots.prepared(path.motion()) ? 5000 : 0)));
        List<DisplayPath> filtered = new ArrayList<>();
        int living = 0, projectiles = 0;
        for (var path : candidates) {
            // Caps the list at 3 living and 8 other paths in sorted order. The counter rises even
            // for skipped paths, so every path after the cap is skipped too.
            if (path.motion().living() ? ++living > 3 : ++projectiles > 8) continue;
            filtered.add(new DisplayPath(path, path.hitEntity() == minecraft.field_1724.method_5628(), false));
        }
        paths = List.copyOf(filtered);
        updatedAt = now;
    }
    public static List<DisplayPath> framePaths(float partialTick) {
        if (!active()) return List.of();
        tick();
        List<DisplayPath> result = new ArrayList<>();
        for (var display : paths) {
            var path = display.path();
            class_1297 entity = class_310.method_1551().field_1687.method_8469(path.motion().entityId());
            // Projectile paths are cut to start at the entity's position interpolated at
            // partialTick, so the line begins at the drawn projectile.
            if (!path.motion().living() && entity != null) path = path.trimFrom(entity.method_30950(partialTick));
            result.add(new DisplayPath(path, display.threat(), false));
        }
        class_310 minecraft = class_310.method_1551();
        // Velocity is sampled once per game tick. On the first sample both values take the current
        // velocity, so the interpolation starts flat.
        if (velocityTick != minecraft.field_1724.field_6012) {
            lastVelocity = velocityTick < 0 ? minecraft.field_1724.method_18798() : currentVelocity;
            currentVelocity = minecraft.field_1724.method_18798();
            velocityTick = minecraft.field_1724.field_6012;
        }
        PredictionMotion aim = aimedMotion(partialTick);
        if (aim != null && aim.finite()) {
            Map<Integer, PredictionEngine.Path> targets = new HashMap<>();
            // Seconds since the packet arrived; forecast times count from that moment.
            double age = Math.max(0.0, (class_156.method_658() - receivedAt) / 1000.0);
            // Each living forecast is rebased to now. The first point sits at positionAt(age) with
            // time 0, and later points are shifted by -age. With points at 0.5 s and 1.0 s and age
            // 0.3, the times become 0, 0.2 and 0.7.
            for (var path : snapshot.forecasts()) if (path.motion().living()) {
                List<PredictionEngine.Point> points = new ArrayList<>();
                points.add(new PredictionEngine.Point(path.positionAt(age), 0.0));
                for (var point : path.points()) if (point.seconds() > age)
                    points.add(new PredictionEngine.Point(point.position(), point.seconds() - age));
                var motion = path.motion().at(points.get(0).position(), path.motion().velocity());
                targets.put(motion.entityId(), new PredictionEngine.Path(motion, points,
                        path.impact(), path.hitEntity(), path.normal()));
            }
            // The aim path collides against the rebased targets, and timeRate gives the dilation
            // at each position along it.
            var path = PredictionEngine.forecast(minecraft.field_1687, aim,
                    position -> timeRate(aim, position), targets);
            result.add(new DisplayPath(path, false, true));
            long now = class_156.method_658();
            // The outcome lookup runs at most every 50 ms, but at once when the held item's effect
            // kind no longer matches the stored event.
            if (now - aimUpdatedAt >= 50L || (!aimOutcomes.isEmpty()
                    && aimOutcomes.get(0).kind() != aim.effects().kind())) {
                var aimed = PredictionOutcomes.event(minecraft.field_1687, path, targets);
                aimOutcomes = aimed == null ? List.of() : List.of(aimed);
                aimUpdatedAt = now;
            }
            // The event is rebuilt every frame at the fresh path end with id -1. Affected living
            // targets move to their predicted positions at the impact time, and others keep their
            // stored positions.
            if (!path.impact()) aimOutcomes = List.of(); else if (!aimOutcomes.isEmpty()) {
                var base = aimOutcomes.get(0);
                var affected = base.affected().stream().map(entry -> new PredictionOutcomes.Affected(
                        entry.entityId(), targets.containsKey(entry.entityId())
                        ? targets.get(entry.entityId()).positionAt(path.end().seconds()) : entry.position(),
                        entry.strength())).toList();
                aimOutcomes = List.of(new PredictionOutcomes.Event(-1, base.kind(),
                        path.end().position(), base.radius(), path.end().seconds(), base.color(),
                        base.conditional(), affected));
            }
        } else { aimOutcomes = List.of(); aimUpdatedAt = 0L; }
        return result;
    }
    /**
     * impactSeconds counting from now, as on a rebased aim path, is shifted by age onto the
     * snapshot's timeline when preview is set. Entities without a living forecast fall back to
     * their current position, or null if the level does not know the id.
     */
    public static class_243 targetPosition(int entityId, double impactSeconds, boolean preview) {
        double age = Math.max(0.0, (class_156.method_658() - receivedAt) / 1000.0);
        for (var path : snapshot.forecasts()) if (path.motion().entityId() == entityId
                && path.motion().living()) return path.positionAt(impactSeconds + (preview ? age : 0.0));
        class_1297 entity = class_310.method_1551().field_1687.method_8469(entityId);
        return entity == null ? null : entity.method_19538();
    }
    public static List<PredictionTeleports.Preview> teleports() {
        return active() ? snapshot.teleports() : List.of();
    }
    public static float opacity() {
        if (!active()) return 0.0F;
        long now = class_156.method_658();
        // Fades in over 180 ms after activation and out over the last 150 ms of validity. With
        // validity 1000 ms, 400 ms after activation and 900 ms after receipt, this gives 1 ×
        // 100/150 ≈ 0.67.
        return (float) Math.min(1.0, (now - activatedAt) / 180.0)
                * (float) Math.min(1.0, Math.max(0.0, (snapshot.validityMs() - (now - receivedAt)) / 150.0));
    }
    public static List<DisplayOutcome> frameOutcomes() {
        if (!active()) return List.of();
        class_310 minecraft = class_310.method_1551();
        long now = class_156.method_658();
        double age = (now - receivedAt) / 1000.0;
        List<PredictionOutcomes.Event> events = new ArrayList<>(aimOutcomes);
        for (var event : snapshot.outcomes()) {
            class_1297 source = minecraft.field_1687.method_8469(event.sourceId());
            // Skips events whose source is present but dead, and events already past (seconds
            // below age). A creeper event is also skipped unless its source is a class_1548 for
            // which method_7000 is true or method_7007 is above zero.
            if (source != null && !source.method_5805() || event.kind() == PredictionEffects.Kind.CREEPER
                    && (!(source instanceof class_1548 creeper) || !creeper.method_7000() && creeper.method_7007() <= 0)
                    || event.seconds() < age) continue;
            events.add(event);
        }
        // Sources already visible get 20 off their priority, so close ties do not swap markers
        // every frame.
        events.sort(Comparator.comparingDouble((PredictionOutcomes.Event event) ->
                PredictionOutcomes.priority(event, minecraft.field_1724.method_5628(), minecraft.field_1724.method_19538())
                - (visibleOutcomes.containsKey(event.sourceId()) ? 20 : 0)));
        Map<Integer, PredictionOutcomes.Event> selected = new LinkedHashMap<>();
        // Takes the first two distinct sources. A later event with an already chosen source
        // replaces the stored one while fewer than two are chosen.
        for (var event : events) { selected.put(event.sourceId(), event); if (selected.size() == 2) break; }
        // Fade step is the elapsed time over 150 ms, capped at 1. On the first call fadeAt is 0,
        // so the step is 1.
        float fade = (float) Math.min(1.0, (now - fadeAt) / 150.0);
        fadeAt = now;
        // Every entry loses one step and selected ones then gain two, for a net gain of one step.
        // Selected markers fade in over about 150 ms and dropped ones fade out over the same span.
        visibleOutcomes.replaceAll((id, item) -> new DisplayOutcome(item.event(),
                Math.max(0.0F, item.alpha() - fade)));
        for (var event : selected.values()) {
            var current = visibleOutcomes.get(event.sourceId());
            visibleOutcomes.put(event.sourceId(), new DisplayOutcome(event,
                    Math.min(1.0F, (current == null ? 0.0F : current.alpha()) + 2.0F * fade)));
        }
        visibleOutcomes.entrySet().removeIf(item -> item.getValue().alpha() <= 0.0F);
        List<DisplayOutcome> result = new ArrayList<>();
        for (Integer sourceId : selected.keySet()) {
            var item = visibleOutcomes.get(sourceId);
            // A newly selected outcome gains no alpha in a frame with no elapsed time and is removed above.
            if (item != null) result.add(new DisplayOutcome(item.event(), item.alpha() * opacity()));
        }
        // Fills up to two entries with markers that are still fading out.
        for (var item : visibleOutcomes.values()) if (result.size() < 2
                && !selected.containsKey(item.event().sourceId()))
            result.add(new DisplayOutcome(item.event(), item.alpha() * opacity()));
        return result;
    }
    public static List<DisplayPath> paths() {
        // Uses the client's current partial tick, so callers outside the render pass get the same
        // interpolation as framePaths.
        return active() ? framePaths(class_310.method_1551()
                .method_60646().method_60637(false)) : List.of();
    }

    // Lower values are shown first: close, in view, own shots and projectiles heading at the player.
    private static double priority(PredictionMotion motion) {
        // The value is the squared distance from the eye, minus 100000 for the player's own shots
        // and minus alignment × 400 (between -400 and 400). Foreign projectiles also lose up to
        // 2500 for flying toward the player. A projectile 10 away, dead ahead and flying straight
        // at the player, scores 100 - 400 - 2500 = -2800.
        class_310 minecraft = class_310.method_1551();
        class_746 player = minecraft.field_1724;
        class_243 toEntity = motion.position().method_1020(player.method_33571());
        double alignment = player.method_5720().method_1026(toEntity.method_1029());
        double approach = motion.velocity().method_1029().method_1026(toEntity.method_1029().method_22882());
        return toEntity.method_1027()
                - (motion.ownerId() == player.method_5628() ? 100000 : 0)
                - alignment * 400.0
                - (!motion.living() && motion.ownerId() != player.method_5628()
                ? Math.max(0.0, approach) * 2500.0 : 0.0);
    }
    /**
     * Under a global stop, the motion's own rate is used. Otherwise the dominant bubble at
     * mid-height decides: an entity the level knows asks the bubble, a free motion or no bubble
     * gives 1.0, and other motions take a fixed rate per mode.
     */
    public static double timeRate(PredictionMotion motion, class_243 position) {
        class_310 minecraft = class_310.method_1551();
        if (ClientTimeStopManager.isGlobalTimeStopActive()) return motion.timeRate();
        ClientBubbleManager.ClientBubble bubble = ClientBubbleManager.getDominantBubble(position
                .method_1031(0.0, motion.height() * 0.5, 0.0));
        if (bubble == null) return 1.0;
        class_1297 entity = minecraft.field_1687.method_8469(motion.entityId());
        if (entity != null) return bubble.getTimeDilationFactor(entity);
        if (motion.free()) return 1.0;
        return switch (bubble.mode) {
            case TIME_PREDICTION -> TimeStopConfig.COMMON.predictionRate.get().doubleValue();
            case TIME_STOP, REWIND -> 0.0;
            case SLOW_MOTION, MATRIX -> 0.25;
            case SUPERHOT -> 0.05 + ClientBubbleManager.getSuperhotActivity(bubble.bubbleId) * 0.95;
            case FAST_FORWARD -> 5.0;
            default -> 1.0;
        };
    }

    /**
     * Uses the main-hand stack, or the offhand when the main hand is empty; an item in use
     * overrides both. Returns null when the held item has no modelled trajectory.
     */
    private static PredictionMotion aimedMotion(float partialTicks) {
        var player = class_310.method_1551().field_1724;
        class_1799 held = player.method_6047();
        if (held.method_7960()) held = player.method_6079();
        if (player.method_6115()) held = player.method_6030();
        double speed = 0.0, gravity = 0.03, drag = 0.99;
        var kind = PredictionMotion.Kind.THROWABLE;
        class_243 direction = player.method_5828(partialTicks);
        if (held.method_7909() instanceof class_1753) {
            if (player.method_6115()) {
                // Charge counts used ticks minus one, plus partialTicks, divided by 20. After 10
                // ticks, charge is 0.45 and speed is min(1, (0.2025 + 0.9)/3) × 3 ≈ 1.10. Full
                // speed 3.0 needs 20 ticks.
                double charge = Math.max(0.0F, player.method_6048() - 1 + partialTicks) / 20.0;
                speed = Math.min(1.0, (charge * charge + charge * 2.0) / 3.0) * 3.0;
            } else speed = 3.0;
            gravity = 0.05;
            kind = PredictionMotion.Kind.ARROW;
        } else if (held.method_7909() instanceof class_1764) {
            // No path is built when method_7781 fails or the stack's projectile component contains
            // class_1802.field_8639.
            if (!class_1764.method_7781(held) || held.method_57825(class_9334.field_49649,
                    class_9278.field_49298).method_57438(class_1802.field_8639))
                return null;
            speed = 3.15;
            gravity = 0.05;
            kind = PredictionMotion.Kind.ARROW;
        } else if (held.method_7909() instanceof class_1835) {
            // Requires at least 10 ticks of use and a false method_60142 check for that
            // enchantment effect.
            if (!player.method_6115() || player.method_6048() < 10
                    || class_1890.method_60142(held, class_9701.field_51651))
                return null;
            speed = 2.5;
            gravity = 0.05;
            kind = PredictionMotion.Kind.ARROW;
        } else if (held.method_31574(class_1802.field_8543) || held.method_31574(class_1802.field_8803)
                || held.method_31574(class_1802.field_8634)) {
            speed = 1.5;
        } else if (held.method_7909() instanceof class_4537 || held.method_31574(class_1802.field_8287)) {
            speed = held.method_31574(class_1802.field_8287) ? 0.7 : 0.5;
            gravity = held.method_31574(class_1802.field_8287) ? 0.07 : 0.05;
            // Pitch is raised by 20 degrees only in the vertical component, and the result is then
            // normalized.
            double pitch = class_3532.method_16439(partialTicks, player.field_6004, player.method_36455());
            double yaw = class_3532.method_16439(partialTicks, player.field_5982, player.method_36454());
            double angle = Math.toRadians(pitch - 20.0);
            direction = new class_243(-Math.sin(Math.toRadians(yaw)) * Math.cos(Math.toRadians(pitch)), -Math.sin(angle),
                    Math.cos(Math.toRadians(yaw)) * Math.cos(Math.toRadians(pitch))).method_1029();
        } else if (snapshot.gun() != null && TaczDeadEyeCompat.isGun(held)) {
            PredictionMotion gun = snapshot.gun();
            speed = gun.velocity().method_1033();
            gravity = gun.gravity();
            drag = gun.drag();
            kind = gun.kind();
        } else return null;
        // Very slow shots, such as a bow drawn for only a tick, are not shown.
        if (speed < 0.1) return null;
        boolean playerFlow = ClientTimeStopManager.arePlayerProjectilesFlowing();
        double timeRate = ClientTimeStopManager.isGlobalTimeStopActive()
                ? (playerFlow ? 1.0 : TimeStopConfig.COMMON.predictionRate.get().doubleValue()) : 1.0;
        // The player's interpolated velocity is added to the shot, with its vertical part zeroed
        // while method_24828 is true. NATIVE kinds, which only come from the gun motion, inherit
        // nothing.
        class_243 inheritedVelocity = kind == PredictionMotion.Kind.NATIVE ? class_243.field_1353
                : lastVelocity.method_35590(currentVelocity, partialTicks)
                .method_18805(1.0, player.method_24828() ? 0.0 : 1.0, 1.0);
        // The shot starts at the interpolated position raised by method_5751 minus 0.1.
        return new PredictionMotion(-1, player.method_5628(), kind,
                player.method_30950(partialTicks).method_1031(0.0, player.method_5751() - 0.1, 0.0),
                direction.method_1021(speed).method_1019(inheritedVelocity), class_243.field_1353, gravity, drag,
                held.method_7909() instanceof class_1835 ? 0.99
                : kind == PredictionMotion.Kind.NATIVE || kind == PredictionMotion.Kind.ARROW ? 0.6 : 0.8,
                kind == PredictionMotion.Kind.THROWABLE ? 0.25F : 0.1F,
                kind == PredictionMotion.Kind.THROWABLE ? 0.25F : 0.1F, false, false,
                playerFlow, 0.0F, timeRate)
                .withEffects(PredictionEffects.item(held));
    }

    /**
     * Returns every static field to its initial value, so the next receive counts as a new field
     * and fades in again.
     */
    public static void clear() {
        snapshot = null; paths = List.of(); receivedAt = 0L; updatedAt = 0L;
        lastVelocity = currentVelocity = class_243.field_1353; velocityTick = -1;
        visibleOutcomes.clear(); aimOutcomes = List.of(); aimUpdatedAt = 0L;
        fadeAt=0L; activatedAt=0L;
    }
    /**
     * threat marks paths that hit the player, and aimed is true only for the path framePaths adds
     * for the player's own shot.
     */
    public record DisplayPath(PredictionEngine.Path path, boolean threat, boolean aimed) {
        public boolean prepared() { return PredictionPreparedShots.prepared(path.motion()); }
    }
}
