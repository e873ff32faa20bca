/*
 * Each server tick, tick finds the players who own prediction, sends each one a snapshot at most
 * once per 100 units of method_658 time, and sends one empty packet to players who have just lost
 * ownership. snapshot gathers eligible nearby entities and orders them by priority, then captures
 * their motion. It forecasts living paths first so that projectile and prepared-shot forecasts can
 * be run against them, then bundles teleport previews and outcome events. recordStep keeps each
 * living entity's latest displacement only while someone is viewing, and capture reads it back.
 * Time rates come from the global stop when one is active, otherwise from the dominant temporal
 * bubble at a point.
 */
package com.zalderex.prediction;

import com.zalderex.combat.ProjectileCombatHelper;
import com.zalderex.core.TemporalBubble;
import com.zalderex.core.TemporalBubbleManager;
import com.zalderex.core.TimeMode;
import com.zalderex.core.TimeStopManager;
import com.zalderex.network.ModMessages;
import com.zalderex.network.PredictionSnapshotPacket;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1541;
import net.minecraft.class_1548;
import net.minecraft.class_156;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** Builds and rate-limits authoritative prediction snapshots. */
public final class PredictionServer {
    /**
     * Holds the latest displacement of each living entity, which capture reads; weak keys let an
     * entity that is no longer referenced elsewhere drop out.
     */
    private static final Map<class_1297, class_243> LIVING_STEPS = new WeakHashMap<>();
    /**
     * Holds the position of each player at the previous recordStep, because a player's step is
     * measured between calls rather than from stored previous-tick coordinates.
     */
    private static final Map<class_1297, class_243> PLAYER_POSITIONS = new WeakHashMap<>();
    /**
     * Holds the time each owner last received a snapshot, on the method_658 clock.
     */
    private static final Map<UUID, Long> LAST_SEND = new HashMap<>();
    /**
     * Holds the owners found in the previous tick; a player leaving this set gets one clearing
     * packet, and an empty set stops recordStep.
     */
    private static final Set<UUID> VIEWERS = new HashSet<>();
    /**
     * A server other than this one makes tick discard all cached state first.
     */
    private static MinecraftServer currentServer;

    private PredictionServer() {
    }

    /**
     * A null player, or a player failing either check, never owns prediction.
     */
    public static boolean ownsPrediction(class_1657 player) {
        if (player == null || !player.method_5805() || player.method_7325()) {
            return false;
        }
        // A global stop overrides bubbles: only its initiator owns prediction, and only in
        // TIME_PREDICTION mode.
        if (TimeStopManager.isGlobalTimeStopActive()) {
            return TimeStopManager.getCurrentMode() == TimeMode.TIME_PREDICTION
                    && player.method_5667().equals(TimeStopManager.getInitiatorUuid());
        }
        // The player's own bubble must be a prediction bubble in the player's current dimension,
        // so changing dimension ends ownership.
        TemporalBubble bubble = TemporalBubbleManager.getPlayerBubble(player.method_5667());
        return bubble != null && bubble.getMode() == TimeMode.TIME_PREDICTION
                && bubble.getDimension().equals(player.method_37908().method_27983());
    }

    /**
     * Nothing is stored while nobody views or for entities that are not class_1309, so the maps
     * stay empty when unused.
     */
    public static void recordStep(class_1297 entity) {
        if (VIEWERS.isEmpty() || !(entity instanceof class_1309)) {
            return;
        }
        // For players, the first call only seeds PLAYER_POSITIONS and yields null, so no step is
        // stored; other entities use their field_6014, field_6036 and field_5969 coordinates.
        class_243 previous = entity instanceof class_1657
                ? PLAYER_POSITIONS.put(entity, entity.method_19538())
                : new class_243(entity.field_6014, entity.field_6036, entity.field_5969);
        // For example, a player at x 10 on one call and x 10.3 on the next gets a step of (0.3, 0,
        // 0).
        if (previous != null) {
            LIVING_STEPS.put(entity, entity.method_19538().method_1020(previous));
        }
    }

    /**
     * 1 means normal speed and 0 means frozen.
     */
    public static double timeRate(class_1297 entity) {
        if (TimeStopManager.isGlobalTimeStopActive()) {
            if (TimeStopManager.getCurrentMode() != TimeMode.TIME_PREDICTION
                    && TimeStopManager.getCurrentMode() != TimeMode.COMBAT_SLOW) {
                // Exempt players run at full rate in these global modes, ahead of the tick-length
                // rule.
                if (entity instanceof class_1657 && TimeStopManager.isEntityExempt(entity)) {
                    return 1;
                }
                // A non-exempt entity under TIME_STOP is frozen; any other case uses 50 divided by
                // the tick length, so a 100 ms tick gives 0.5 and a 50 ms tick gives 1.
                if (TimeStopManager.getCurrentMode() == TimeMode.TIME_STOP
                        && !TimeStopManager.isEntityExempt(entity)) {
                    return 0;
                }
                // Remaining global modes follow the server's current tick length.
                return 50D / TimeStopManager.getServerTickMs();
            }
            // Prediction and combat slow rates depend on the entity, so PredictionTime decides
            // them.
            return PredictionTime.rate(entity);
        }
        // The bubble is sampled at the entity's mid-height; with no bubble the rate is 1.
        TemporalBubble bubble = TemporalBubbleManager.getDominantBubble(entity.method_37908().method_27983(),
                entity.method_23317(), entity.method_23318() + entity.method_17682() * 0.5,
                entity.method_23321());
        return bubble == null ? 1 : bubble.getTimeDilationFactor(entity);
    }

    /**
     * The rate the server world runs an entity's ticks at: the rate where it stands, except that
     * under a global stop only prediction and combat slow count, as the other global modes set the
     * tick manager's rate.
     */
    public static double worldRate(class_1297 entity) {
        return TimeStopManager.isGlobalTimeStopActive() ? PredictionTime.rate(entity) : timeRate(entity);
    }

    /**
     * The LIVING_STEPS lookup can be null for an entity recordStep never stored; the phase is 0
     * unless the world implements PredictionTickClock.
     */
    public static PredictionMotion capture(class_1297 entity) {
        boolean free = TimeStopManager.isEntityExempt(entity);
        float phase = entity.method_37908() instanceof PredictionTickClock clock
                ? clock.timestop$predictionPhase(entity) : 0;
        return PredictionPhysics.capture(entity, LIVING_STEPS.get(entity), free, phase,
                timeRate(entity));
    }

    public static void tick(MinecraftServer server) {
        // A different server instance wipes every cache, including teleport reservations, before
        // it is adopted.
        if (currentServer != server) {
            clear();
            currentServer = server;
        }
        long now = class_156.method_658();
        Set<UUID> active = new HashSet<>();
        for (class_3222 owner : server.method_3760().method_14571()) {
            UUID id = owner.method_5667();
            // A player who lost ownership gets an empty snapshot only while still in VIEWERS, so
            // the packet is sent once.
            if (!ownsPrediction(owner)) {
                if (VIEWERS.contains(id)) {
                    ModMessages.sendToPlayer(PredictionSnapshotPacket.empty(owner), owner);
                }
                continue;
            }
            active.add(id);
            // An owner with no LAST_SEND entry defaults to 0, so a new owner is sent a snapshot at
            // once.
            if (now - LAST_SEND.getOrDefault(id, 0L) < 100L) {
                continue;
            }
            LAST_SEND.put(id, now);
            ModMessages.sendToPlayer(snapshot(owner), owner);
        }
        // After these two lines VIEWERS equals exactly this tick's owners.
        VIEWERS.retainAll(active);
        VIEWERS.addAll(active);
        // Dropping former owners from LAST_SEND means an owner who regains prediction is not
        // throttled.
        LAST_SEND.keySet().retainAll(active);
        // With no owners the step maps are emptied, and recordStep adds nothing more while VIEWERS
        // is empty.
        if (active.isEmpty()) {
            LIVING_STEPS.clear();
            PLAYER_POSITIONS.clear();
        }
    }

    public static PredictionSnapshotPacket snapshot(class_3222 owner) {
        // Candidates come from the owner's box grown by 256 and must pass eligible.
        List<class_1297> candidates = owner.method_51469().method_8333(owner,
                owner.method_5829().method_1014(256.0),
                entity -> eligible(owner, entity));
        // Lower priority values sort first, so the caps below keep the most urgent entities.
        candidates.sort(Comparator.comparingDouble(entity -> priority(owner, entity)));

        List<PredictionMotion> motions = new ArrayList<>();
        Map<Integer, class_1297> entities = new HashMap<>();
        int projectiles = 0;
        int living = 0;
        for (class_1297 entity : candidates) {
            // class_1541 counts as a projectile here; both counters rise before the finite check,
            // so a rejected motion still uses up a slot in the 32 or 16 cap.
            if ((entity instanceof class_1676 || entity instanceof class_1541)
                    && ++projectiles > 32) continue;
            if (entity instanceof class_1309 && ++living > 16) continue;
            PredictionMotion motion = capture(entity);
            if (motion.finite()) {
                motions.add(motion);
                entities.put(entity.method_5628(), entity);
            }
        }
        // The owner is added after the loop, outside the caps and without the finite check.
        PredictionMotion self = capture(owner);
        motions.add(self);
        entities.put(owner.method_5628(), owner);

        // targets maps living ids to full paths for shot forecasts, while forecasts collects
        // compacted paths for the packet.
        Map<Integer, PredictionEngine.Path> targets = new HashMap<>();
        List<PredictionEngine.Path> forecasts = new ArrayList<>();
        for (PredictionMotion motion : motions) {
            // Living motions are forecast first, with no targets, because the shot forecasts below
            // need the complete targets map.
            if (!motion.living()) continue;
            class_1297 entity = entities.get(motion.entityId());
            PredictionEngine.Path path = PredictionEngine.forecast(owner.method_37908(), motion,
                    position -> timeRateAt(entity, position), Map.of());
            targets.put(motion.entityId(), path);
            forecasts.add(path.compact());
        }
        int shots = 0;
        for (PredictionMotion motion : motions) {
            // The || short-circuits, so shots counts only non-living motions and at most 8 of them
            // are forecast; the rest stay in motions without a forecast.
            if (motion.living() || shots++ >= 8) continue;
            class_1297 entity = entities.get(motion.entityId());
            forecasts.add(PredictionEngine.forecast(owner.method_37908(), motion,
                    position -> timeRateAt(entity, position), targets).compact());
        }

        // Up to 3 class_1308 candidates within 48 blocks (squared distance 2304), in priority
        // order, can add a prepared shot.
        List<PredictionMotion> prepared = new ArrayList<>();
        for (class_1297 entity : candidates) {
            if (!(entity instanceof class_1308 mob) || prepared.size() >= 3
                    || mob.method_5858(owner) > 48 * 48) {
                continue;
            }
            PredictionMotion motion = PredictionPreparedShots.capture(mob);
            if (motion != null && motion.finite()) {
                prepared.add(motion);
                // Under a global stop the rate captured with the motion is used throughout;
                // otherwise the bubble 0.25 above each predicted point is applied to the shooting
                // mob.
                forecasts.add(PredictionEngine.forecast(owner.method_37908(), motion, position -> {
                    if (TimeStopManager.isGlobalTimeStopActive()) {
                        return motion.timeRate();
                    }
                    TemporalBubble b = TemporalBubbleManager.getDominantBubble(
                            owner.method_37908().method_27983(), position.method_1031(0, 0.25, 0));
                    return b == null ? 1 : b.getTimeDilationFactor(mob);
                }, targets).compact());
            }
        }
        // Prepared motions are appended only after every forecast, so they never become targets.
        motions.addAll(prepared);

        TemporalBubble local = TemporalBubbleManager.getPlayerBubble(owner.method_5667());
        // The id is the owner's bubble id, or the owner's UUID when there is no bubble.
        UUID field = local != null ? local.getId() : owner.method_5667();
        return new PredictionSnapshotPacket(field, owner.method_37908().method_27983().method_29177(),
                750L, motions, TaczPredictionCompat.heldProfile(owner), forecasts,
                PredictionTeleports.previews(owner), PredictionOutcomes.events(owner.method_37908(),
                forecasts, targets, owner.method_5628(), owner.method_19538()));
    }

    /**
     * Unlike timeRate, this samples the bubble at the given position raised by half the entity's
     * height; under a global stop the position is ignored.
     */
    public static double timeRateAt(class_1297 entity, class_243 position) {
        if (TimeStopManager.isGlobalTimeStopActive()) {
            return timeRate(entity);
        }
        TemporalBubble bubble = TemporalBubbleManager.getDominantBubble(entity.method_37908().method_27983(),
                position.method_1031(0, entity.method_17682() * 0.5, 0));
        return bubble == null ? 1 : bubble.getTimeDilationFactor(entity);
    }

    public static boolean eligible(class_3222 owner, class_1297 entity) {
        // Entities failing method_5805, or passing method_7325 or method_5756 against the owner,
        // are excluded.
        if (!entity.method_5805() || entity.method_7325() || entity.method_5756(owner)) {
            return false;
        }
        // Projectiles must lie within 256 blocks (65536 squared) and be in flight; the owner's own
        // projectiles skip the loaded-segment and method_6057 checks.
        if (entity instanceof class_1676 p) {
            return entity.method_5858(owner) <= 65536.0
                    && ProjectileCombatHelper.isActiveInFlight(p)
                    && (p.method_24921() == owner
                    || PredictionEngine.loadedSegment(owner.method_37908(), owner.method_33571(),
                    entity.method_33571()) && owner.method_6057(entity));
        }
        // Any other entity must be class_1309 or class_1541, within 256 blocks, with a loaded
        // segment between the two method_33571 points, and must pass method_6057.
        return (entity instanceof class_1309 || entity instanceof class_1541)
                && entity.method_5858(owner) <= 65536.0
                && PredictionEngine.loadedSegment(owner.method_37908(), owner.method_33571(),
                entity.method_33571())
                && owner.method_6057(entity);
    }

    /**
     * Lower values are more urgent: the squared distance is the base, and large fixed offsets lift
     * whole groups ahead of the rest.
     */
    private static double priority(class_3222 owner, class_1297 entity) {
        class_243 delta = entity.method_19538().method_1020(owner.method_33571());
        double distance = delta.method_1027();
        // focus is the dot product of method_5720 with the unit offset, taken as 1 when the entity
        // sits at the reference point.
        double focus = distance < 1.0E-8 ? 1 : owner.method_5720().method_1026(delta.method_1029());
        // For example, a class_1541 at 100 blocks scores 10,000 minus 50,000, that is -40,000, and
        // stays ahead of a creeper at the same distance, which scores -30,000.
        if (entity instanceof class_1541) {
            return distance - 50_000;
        }
        if (entity instanceof class_1548 creeper && (creeper.method_7000() || creeper.method_7007() > 0)) {
            return distance - 40_000;
        }
        if (entity instanceof class_1676 p) {
            // approach counts only when positive and adds up to 2,500; the owner's own projectiles
            // subtract 100,000, so they lead the list.
            double approach = entity.method_18798().method_1029().method_1026(delta.method_1029().method_22882());
            return distance - focus * 400 - Math.max(0, approach) * 2_500
                    - (p.method_24921() == owner ? 100_000 : 0);
        }
        // The distance weight runs from 0.1 dead ahead to 4.1 at a right angle or behind, plus
        // 10,000 behind: at 10 blocks that gives 10 ahead, 410 to the side and 10,410 behind.
        return distance * (0.1 + 4 * (1 - Math.max(0, focus) * Math.max(0, focus)))
                + (focus < 0 ? 10_000 : 0);
    }

    /**
     * Resetting currentServer makes the next tick re-adopt whichever server calls it.
     */
    public static void clear() {
        LIVING_STEPS.clear();
        PLAYER_POSITIONS.clear();
        LAST_SEND.clear();
        VIEWERS.clear();
        PredictionTeleports.clear();
        currentServer = null;
    }
}
