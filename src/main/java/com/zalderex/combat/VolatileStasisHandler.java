package com.zalderex.combat;

import com.zalderex.core.TimeMode;
import com.zalderex.item.rune.RuneType;
import com.zalderex.pedestal.PedestalManager;
import com.zalderex.platform.EntityDataHelper;

import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_3218;

public final class VolatileStasisHandler {
    /** Small and brief: it catches what stands where the shot lands, not the whole fight. */
    private static final double RADIUS = 3.0;
    /**
     * Field lifetime in ticks, which is 3 seconds at the normal 20 ticks per second.
     */
    private static final int TICKS = 60;

    private VolatileStasisHandler() {
    }

    /** True when the impact left a field. */
    public static boolean onProjectileImpact(class_1676 projectile) {
        // A shot the kinetic palm caught never lands a hit, so it sets nothing off either.
        if (!(projectile.method_37908() instanceof class_3218 world)
                || !(projectile.method_24921() instanceof class_1657 owner)
                || EntityDataHelper.getPersistentData(projectile).method_10577(RuneManager.KINETIC_PALM_CAPTURED)
                || !RuneManager.hasRune(owner, RuneType.VOLATILE_STASIS)) {
            // A projectile in a client world, one without a player owner, or one whose owner lacks
            // the rune leaves no field.
            return false;
        }
        // The field is centered where the projectile is at impact, and the shooter's UUID is
        // passed along with it.
        PedestalManager.addTimedField(world, projectile.method_19538(), RADIUS, TimeMode.TIME_STOP,
                owner.method_5667(), TICKS);
        return true;
    }
}
