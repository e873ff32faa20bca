/*
 * Holds a validated destination per mob for WINDUP_TICKS server ticks, so a prediction owner can
 * see the move before it happens. reserve validates the target through destination and stores it
 * with a due tick. previews lists up to four held moves that a given player can see. tick performs
 * each move once it is due or once no owner watches the mob, re-checking the destination first. It
 * drops entries whose mob is dead or belongs to another server. PENDING has weak keys, so entries
 * for collected mobs disappear.
 */
package com.zalderex.prediction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1560;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_5712;
import net.minecraft.server.MinecraftServer;

/** Reserved enderman teleports that are held back and previewed while a prediction owner watches. */
public final class PredictionTeleports {
    /**
     * ticksLeft is the due tick minus the current tick, floored at 0.
     */
    public record Preview(int entityId, class_243 origin, class_243 destination, int ticksLeft) {}

    /**
     * due is the server tick count after which the move goes ahead even if watched.
     */
    private record Reservation(class_243 destination, long due) {}

    private static final Map<class_1560, Reservation> PENDING = new WeakHashMap<>();
    public static final int WINDUP_TICKS = 12;

    private PredictionTeleports() {}

    public static boolean pending(class_1560 mob) {
        return PENDING.containsKey(mob);
    }

    /**
     * True only when field_9236 is false and some player there owns prediction, is within 48
     * blocks (2304 squared) and passes method_6057 for the mob.
     */
    public static boolean watched(class_1560 mob) {
        return !mob.method_37908().field_9236 && mob.method_37908().method_18456().stream()
                .anyMatch(p -> PredictionServer.ownsPrediction(p)
                        && p.method_5858(mob) <= 2304.0
                        && p.method_6057(mob));
    }

    /**
     * Returns the adjusted target or null. For example, x and z stay fixed while y 70.5 above a
     * blocking block at 66 steps down through 69, 68 and 67 and ends at 67.5, which keeps the
     * fraction.
     */
    public static class_243 destination(class_1560 mob, double x, double y, double z) {
        class_1937 level = mob.method_37908();
        class_2338 pos = class_2338.method_49637(x, y, z);
        // Failing either check gives null before any search.
        if (!level.method_22340(pos) || !level.method_8621().method_11952(pos)) {
            return null;
        }
        // Drops the target down to the first block that blocks movement, never reaching
        // the world's minimum height.
        while (pos.method_10264() > level.method_31607()
                && !level.method_8320(pos.method_10074()).method_51366()) {
            pos = pos.method_10074();
            y -= 1;
        }
        // Reaching the minimum height means no floor was found, so there is no destination.
        if (pos.method_10264() <= level.method_31607()) return null;
        class_243 target = new class_243(x, y, z);
        // The mob's current box is shifted by the move, so the clearance test uses the mob's own
        // size.
        class_238 box = mob.method_5829().method_997(target.method_1020(mob.method_19538()));
        // The mob's box moved to the target must be clear of collisions and contain no fluid.
        return level.method_8587(mob, box) && !level.method_22345(box) ? target : null;
    }

    /**
     * A new reservation for the same mob replaces the old one and restarts the 12-tick wind-up.
     */
    public static boolean reserve(class_1560 mob, double x, double y, double z) {
        class_243 target = destination(mob, x, y, z);
        if (target == null) return false;
        PENDING.put(mob, new Reservation(target,
                mob.method_37908().method_8503().method_3780() + WINDUP_TICKS));
        return true;
    }

    /**
     * Entries are scanned in map order and the scan stops at four; the negated distance test also
     * rejects a NaN distance.
     */
    public static List<Preview> previews(class_3222 player) {
        List<Preview> result = new ArrayList<>();
        for (Map.Entry<class_1560, Reservation> entry : PENDING.entrySet()) {
            class_1560 mob = entry.getKey();
            Reservation reservation = entry.getValue();
            if (!mob.method_5805() || mob.method_37908() != player.method_37908()
                    || !(player.method_5858(mob) <= 2304.0)
                    || !player.method_6057(mob)) {
                continue;
            }
            result.add(new Preview(mob.method_5628(), mob.method_19538(), reservation.destination(),
                    (int) Math.max(0L, reservation.due() - mob.method_37908().method_8503().method_3780())));
            if (result.size() == 4) break;
        }
        return result;
    }

    public static void tick(MinecraftServer server) {
        // The loop runs over a copy, so entries can be removed from PENDING inside it.
        ArrayList<Map.Entry<class_1560, Reservation>> entries = new ArrayList<>(PENDING.entrySet());
        for (Map.Entry<class_1560, Reservation> entry : entries) {
            class_1560 mob = entry.getKey();
            Reservation reservation = entry.getValue();
            // A mob on another server or no longer alive loses its reservation without moving.
            if (mob.method_37908().method_8503() != server || !mob.method_5805()) {
                PENDING.remove(mob);
                continue;
            }
            // A move waits only while it is both not yet due and still watched, so losing every
            // watcher triggers it early.
            if (server.method_3780() < reservation.due() && watched(mob)) continue;
            PENDING.remove(mob);
            class_243 from = mob.method_19538();
            class_243 to = reservation.destination();
            // The stored point is revalidated, and the move needs the result to lie within 1e-8 of
            // it by method_1025 and method_6082 to succeed.
            class_243 valid = destination(mob, to.field_1352, to.field_1351, to.field_1350);
            if (valid != null && !(valid.method_1025(to) > 1.0E-8)
                    && mob.method_6082(to.field_1352, to.field_1351, to.field_1350, true)) {
                // Only a successful move emits the event, and the field_14879 sounds play at the
                // old spot and from the mob unless method_5701 holds.
                mob.method_37908().method_32888(class_5712.field_39446, from,
                        class_5712.class_7397.method_43285(mob));
                if (!mob.method_5701()) {
                    mob.method_37908().method_43128(null, from.field_1352, from.field_1351,
                            from.field_1350, class_3417.field_14879, mob.method_5634(), 1, 1);
                    mob.method_5783(class_3417.field_14879, 1, 1);
                }
            }
        }
    }

    public static void clear() {
        PENDING.clear();
    }
}
