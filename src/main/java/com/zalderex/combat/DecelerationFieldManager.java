package com.zalderex.combat;

import com.zalderex.config.TimeStopConfig;
import com.zalderex.core.ClientBubbleManager;
import com.zalderex.core.TemporalBubble;
import com.zalderex.core.TemporalBubbleManager;
import com.zalderex.core.TimeMode;
import com.zalderex.core.TimeStopManager;
import com.zalderex.prediction.PredictionServer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1937;
import net.minecraft.class_243;

/**
 * Deceleration fields on projectiles: stationary fields, and each player's personal field, which
 * never slows that player's own shots.
 */
public final class DecelerationFieldManager {
    /** Nothing inside a field stops for good, however strong the drag. */
    private static final double MIN_SCALE = 0.05;

    public record Sphere(class_243 center, double radius) {
    }

    private DecelerationFieldManager() {
    }

    /**
     * With drag 0.5 and the point halfway in (depth 0.5), scale is 0.75; with drag 1.5 at depth
     * 0.75, 1 - 1.125 is raised to MIN_SCALE. No field leaves 1.0.
     */
    public static double movementScale(class_243 pos, class_243 velocity, List<Sphere> spheres, double drag) {
        // Judged at the middle of the coming step, at depth 1 - distance / radius (0 at the edge,
        // 1 at the centre): scale = 1 - drag * depth, at least MIN_SCALE. The deepest field
        // decides, so a field gathered twice changes nothing.
        class_243 point = pos.method_1019(velocity.method_1021(0.5));
        double scale = 1.0;
        for (Sphere sphere : spheres) {
            // Zero or negative radii are skipped; they would divide by zero below.
            if (sphere.radius() <= 0.0) continue;
            double distance = point.method_1022(sphere.center());
            if (distance >= sphere.radius()) continue;
            double depth = 1.0 - distance / sphere.radius();
            scale = Math.min(scale, Math.max(MIN_SCALE, Math.min(1.0, 1.0 - drag * depth)));
        }
        return scale;
    }

    public static double getMovementScale(class_1676 projectile) {
        class_1937 world = projectile.method_37908();
        class_1297 owner = projectile.method_24921();
        // The list is fresh on every call, so adding personal fields to it touches nothing shared.
        List<Sphere> fields = stationaryFields(world);
        for (class_1657 player : world.method_18456()) {
            // The owner's own field never slows the shot; dead players and spectators carry no
            // field.
            if (isOwner(player, owner) || !player.method_5805() || player.method_7325()) continue;
            Sphere field = personalField(player);
            if (field != null) fields.add(field);
        }
        // On the server the time rate below 1 where the projectile is scales its step too, as the
        // forecast scales it; faster rates run as whole ticks (EntityTimeRateMixin).
        double rate = world.field_9236 ? 1.0 : Math.min(1.0, PredictionServer.worldRate(projectile));
        // E.g. rate 0.5 with a field scale of 0.75 gives 0.375 of a normal step.
        return rate * movementScale(projectile.method_19538(), projectile.method_18798(), fields,
                TimeStopConfig.COMMON.decelerationDrag.get());
    }

    /** The player deepest in whose personal field the projectile is; runes are decided on the server. */
    @Nullable
    public static class_1657 getProtectingPlayer(class_1676 projectile) {
        class_1937 world = projectile.method_37908();
        // Always null on the client.
        if (world.field_9236) return null;
        class_1297 owner = projectile.method_24921();
        class_243 pos = projectile.method_19538();
        class_1657 protector = null;
        double deepest = 0.0;
        for (class_1657 player : world.method_18456()) {
            if (isOwner(player, owner) || !player.method_5805() || player.method_7325()) continue;
            Sphere field = personalField(player);
            if (field == null || field.radius() <= 0.0) continue;
            // Judged at the projectile's position, not at the mid-step point movementScale uses;
            // depth 0 at the exact edge still counts.
            double depth = 1.0 - pos.method_1022(field.center()) / field.radius();
            // On equal depth the first player found keeps it.
            if (depth >= 0.0 && (protector == null || depth > deepest)) {
                protector = player;
                deepest = depth;
            }
        }
        return protector;
    }

    public static double getDecelerationRadius(class_1657 player) {
        Sphere field = personalField(player);
        // 0 means the player carries no field.
        return field == null ? 0.0 : field.radius();
    }

    private static boolean isOwner(class_1657 player, @Nullable class_1297 owner) {
        // A projectile with no owner matches no player, so every player's field applies to it.
        return owner != null && owner.method_5667().equals(player.method_5667());
    }

    /**
     * The field a player carries: their own moving DECELERATION_FIELD bubble, or on the server the
     * sphere around the initiator of a global DECELERATION_FIELD stop (the client has no radius
     * for that one).
     */
    @Nullable
    private static Sphere personalField(class_1657 player) {
        UUID id = player.method_5667();
        class_1937 world = player.method_37908();
        // Client bubbles name their dimension by its id string.
        if (world.field_9236) {
            String dimension = world.method_27983().method_29177().toString();
            for (ClientBubbleManager.ClientBubble bubble : ClientBubbleManager.getActiveBubbles()) {
                if (bubble.mode == TimeMode.DECELERATION_FIELD && !bubble.stationary
                        && id.equals(bubble.ownerUuid) && bubble.dimensionId.equals(dimension)) {
                    return new Sphere(bubble.getCenter(), bubble.radius);
                }
            }
            return null;
        }
        // A player's own moving bubble wins over the global-stop field.
        TemporalBubble bubble = TemporalBubbleManager.getPlayerBubble(id);
        if (bubble != null && bubble.getMode() == TimeMode.DECELERATION_FIELD && !bubble.isStationary()
                && bubble.getDimension().equals(world.method_27983())) {
            return new Sphere(bubble.getCenter(), bubble.getRadius());
        }
        if (TimeStopManager.isGlobalTimeStopActive() && TimeStopManager.getCurrentMode() == TimeMode.DECELERATION_FIELD
                && id.equals(TimeStopManager.getInitiatorUuid())) {
            double radius = TimeStopManager.getInitiatorFieldRadius();
            // Centred mid-body, where PredictionEngine places personal fields too.
            if (radius > 0.0) {
                return new Sphere(player.method_19538().method_1031(0.0, player.method_5751() * 0.5, 0.0), radius);
            }
        }
        return null;
    }

    /** Fields that belong to no one's body: they slow every projectile, whoever shot it. */
    private static List<Sphere> stationaryFields(class_1937 world) {
        List<Sphere> fields = new ArrayList<>();
        if (world.field_9236) {
            String dimension = world.method_27983().method_29177().toString();
            for (ClientBubbleManager.ClientBubble bubble : ClientBubbleManager.getActiveBubbles()) {
                if (bubble.mode == TimeMode.DECELERATION_FIELD && bubble.stationary
                        && bubble.dimensionId.equals(dimension)) {
                    fields.add(new Sphere(bubble.getCenter(), bubble.radius));
                }
            }
        } else {
            for (TemporalBubble bubble : TemporalBubbleManager.getActiveBubbles().values()) {
                if (bubble.getMode() == TimeMode.DECELERATION_FIELD && bubble.isStationary()
                        && bubble.getDimension().equals(world.method_27983())) {
                    fields.add(new Sphere(bubble.getCenter(), bubble.getRadius()));
                }
            }
        }
        return fields;
    }
}
