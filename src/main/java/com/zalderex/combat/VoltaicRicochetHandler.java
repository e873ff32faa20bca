package com.zalderex.combat;

import com.zalderex.platform.EntityDataHelper;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1665;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2497;
import net.minecraft.class_2499;
import net.minecraft.class_3966;

public final class VoltaicRicochetHandler {
    static final String HIT_LIST = "RicochetHitList";
    /** How far from its victim a bounce looks for the next one. */
    private static final double RANGE = 16.0;

    private VoltaicRicochetHandler() {
    }

    /**
     * Sends the copy from the victim toward the nearest living entity in range that it has not hit
     * yet, never its shooter; false when there is none.
     */
    public static boolean onProjectileImpact(class_1665 copy, class_239 hit) {
        // Only an entity hit can bounce; a block hit returns false.
        if (!(hit instanceof class_3966 entityHit)) return false;
        class_1297 victim = entityHit.method_17782();
        class_2487 data = EntityDataHelper.getPersistentData(copy);
        // The copy loaded the original's data, so the list already holds earlier bounces.
        class_2499 hits = data.method_10554(HIT_LIST, 3); // 3 is TAG_INT
        // The victim is added before the search so the filter below excludes it along with earlier
        // victims.
        hits.add(class_2497.method_23247(victim.method_5628()));
        // Written back because the list read above may be a new empty one when the key was absent.
        data.method_10566(HIT_LIST, hits);
        // Copied into a set so each candidate check is a single lookup.
        Set<Integer> struck = new HashSet<>();
        for (int i = 0; i < hits.size(); i++) struck.add(hits.method_10600(i));

        class_1297 owner = copy.method_24921();
        class_243 from = center(victim);
        class_1297 next = null;
        // Starting at the squared range means only candidates within RANGE of the victim's center
        // qualify. The box query alone would admit corners up to RANGE times the square root of 3,
        // about 27.7 blocks, away.
        double nearest = RANGE * RANGE;
        for (class_1297 candidate : copy.method_37908().method_8333(victim, victim.method_5829().method_1014(RANGE),
                entity -> entity instanceof class_1309 && entity.method_5805() && !entity.method_7325()
                        && entity != owner && !struck.contains(entity.method_5628()))) {
            double distance = center(candidate).method_1025(from);
            // With <=, a later candidate at an equal distance replaces an earlier one.
            if (distance <= nearest) {
                next = candidate;
                nearest = distance;
            }
        }
        if (next == null) return false;

        // The copy keeps its speed; only its position and direction change.
        double speed = copy.method_18798().method_1033();
        copy.method_5814(from.field_1352, from.field_1351, from.field_1350);
        // For example, at speed 3 with the next target 6 blocks due east, the velocity becomes (3,
        // 0, 0).
        copy.method_18799(center(next).method_1020(from).method_1029().method_1021(speed));
        return true;
    }

    private static class_243 center(class_1297 entity) {
        // Half the entity's height above its feet.
        return entity.method_19538().method_1031(0.0, entity.method_17682() * 0.5, 0.0);
    }
}
