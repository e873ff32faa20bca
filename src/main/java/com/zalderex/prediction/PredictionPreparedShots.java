/*
 * Turns a mob that is about to shoot at its current target into a synthetic arrow motion, so the
 * shot can be forecast before any arrow exists. capture checks the shooter class and its weapon
 * stack, then aims from just below the shooter's method_5751 height toward the target. It adds
 * lift for horizontal distance and scales the direction to speed 1.6. prepared recognises the
 * resulting records by their id range.
 */
package com.zalderex.prediction;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1547;
import net.minecraft.class_1604;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_9278;
import net.minecraft.class_9334;

/** Predicts the arrow a skeleton drawing a bow or a pillager with a loaded crossbow is about to fire. */
public final class PredictionPreparedShots {
    private PredictionPreparedShots() {
    }

    /**
     * This holds for records built by capture with a non-negative shooter id: shooter id 0 gives
     * -2 and id 7 gives -9, both below -1.
     */
    public static boolean prepared(PredictionMotion motion) {
        return motion.entityId() < -1;
    }

    public static PredictionMotion capture(class_1308 shooter) {
        class_1309 target = shooter.method_5968();
        // No shot is predicted when there is no target or when the target fails either of the two
        // checks.
        if (target == null || !target.method_5805() || !shooter.method_6057(target)) {
            return null;
        }

        boolean usingWeapon = shooter.method_6115();
        // When the shooter is not using an item, the method_6047 stack is used, so a crossbow that
        // is already loaded still counts.
        class_1799 weapon = usingWeapon ? shooter.method_6030() : shooter.method_6047();
        // The bow case needs active use, while the crossbow case accepts either active use or
        // method_7781 being true for the stack.
        boolean vanillaBow = shooter instanceof class_1547 && usingWeapon
                && weapon.method_7909() instanceof class_1753;
        // Crossbows whose loaded charge holds a firework rocket are skipped.
        boolean vanillaCrossbow = shooter instanceof class_1604
                && weapon.method_7909() instanceof class_1764
                && (usingWeapon || class_1764.method_7781(weapon))
                && !weapon.method_57825(class_9334.field_49649, class_9278.field_49298)
                .method_57438(class_1802.field_8639);
        if (!vanillaBow && !vanillaCrossbow) {
            return null;
        }

        class_243 origin = shooter.method_19538().method_1031(0, shooter.method_5751() - 0.1, 0);
        double dx = target.method_23317() - shooter.method_23317();
        double dz = target.method_23321() - shooter.method_23321();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // The lift is 0.2 per block of horizontal distance, which offsets the 0.05 gravity given
        // to the motion; a target 10 blocks away gains 2.0 of height.
        double dy = target.method_23323(0.3333333333333333) - origin.field_1351
                + horizontal * 0.2F;
        class_243 direction = new class_243(dx, dy, dz);
        // A target at the origin leaves no direction to normalise, so no shot is predicted.
        if (direction.method_1027() < 1.0E-8) {
            return null;
        }
        // Prepared shots use ids below -1 derived from the shooter's id.
        return new PredictionMotion(-2 - shooter.method_5628(),
                shooter.method_5628(), PredictionMotion.Kind.ARROW, origin,
                direction.method_1029().method_1021(1.6F),
                class_243.field_1353, 0.05, 0.99,
                0.6, 0.5F,
                0.5F, false, false, false, 0.0F,
                PredictionServer.timeRate(shooter));
    }
}
