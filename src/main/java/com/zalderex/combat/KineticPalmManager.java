package com.zalderex.combat;

import com.zalderex.platform.EntityDataHelper;

import net.minecraft.class_1676;

public final class KineticPalmManager {
    private KineticPalmManager() {
    }

    /**
     * A captured projectile is let go the moment the palm stops it, so it is always a dropped one:
     * its hit is cancelled and the spent projectile removed where it lands, rather than lying
     * there to be hit again each tick.
     */
    public static boolean onDroppedProjectileImpact(class_1676 projectile) {
        // Unmarked projectiles return false, so their normal impact goes ahead.
        if (!EntityDataHelper.getPersistentData(projectile).method_10577(RuneManager.KINETIC_PALM_CAPTURED)) {
            return false;
        }
        // Only the server removes the projectile; the client just cancels the hit.
        if (!projectile.method_37908().field_9236) projectile.method_31472();
        return true;
    }
}
