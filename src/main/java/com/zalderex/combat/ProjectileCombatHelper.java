/*
 * Decides whether a projectile still counts as flying: it must be alive, and an arrow must not be
 * stuck. The stuck flag is read through a protected field that is looked up once when the class
 * loads.
 */
package com.zalderex.combat;

import java.lang.reflect.Field;

import net.minecraft.class_1665;
import net.minecraft.class_1676;

public final class ProjectileCombatHelper {
    /** An arrow's stuck state has no getter in 1.21.1, only this protected field. */
    private static final Field IN_GROUND = inGroundField();

    private ProjectileCombatHelper() {
    }

    /**
     * A non-arrow projectile counts as soon as it is alive; an arrow counts only while its stuck
     * flag is false.
     */
    public static boolean isActiveInFlight(class_1676 projectile) {
        return projectile.method_5805() && !(projectile instanceof class_1665 arrow && inGround(arrow));
    }

    private static boolean inGround(class_1665 arrow) {
        if (IN_GROUND != null) {
            try {
                return IN_GROUND.getBoolean(arrow);
            } catch (IllegalAccessException ignored) {
            }
        }
        // When the field could not be found or read, an arrow is treated as not stuck, so it still
        // counts as in flight.
        return false;
    }

    private static Field inGroundField() {
        try {
            // Any failure here leaves IN_GROUND null instead of throwing during class
            // initialization.
            Field field = class_1665.class.getDeclaredField("field_7588");
            field.setAccessible(true);
            return field;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
