package com.zalderex.combat;

import com.zalderex.platform.EntityDataHelper;

import net.minecraft.class_1676;
import net.minecraft.class_239;

public final class OrbitalProjectileManager {
    private OrbitalProjectileManager() {
    }

    /** A projectile held in stasis orbit touches nothing, whatever it meets. */
    public static boolean onProjectileImpact(class_1676 projectile, class_239 hit) {
        // A projectile never marked reads false, so it hits normally.
        return EntityDataHelper.getPersistentData(projectile).method_10577(RuneManager.IN_STASIS_ORBIT);
    }
}
