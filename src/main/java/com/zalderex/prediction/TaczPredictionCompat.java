/*
 * Reads the bullet speed, gravity and friction of the gun the owner holds from the tacz mod
 * through reflection, and builds a PredictionMotion from them. The first call to heldProfile runs
 * initialize, which checks whether the mod is loaded and caches the Method handles in static
 * fields. A null gunLookup marks the mod as unavailable, and any failure during a lookup yields
 * null rather than an exception.
 */
package com.zalderex.prediction;

import com.zalderex.platform.Services;

import java.lang.reflect.Method;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_2960;

/**
 * Reads TaCZ gun data through reflection, so this class is safe to load
 * whether or not the mod is present.
 */
public final class TaczPredictionCompat {
    /**
     * Set before any lookup, so a lookup that failed or was skipped is never attempted again.
     */
    private static boolean initialized;
    private static Method gunLookup;
    private static Method gunId;
    private static Method assets;
    private static Method gunIndex;
    private static Method bulletData;
    private static Method speed;
    private static Method gravity;
    private static Method friction;

    private TaczPredictionCompat() {
    }

    private static void initialize() {
        if (initialized) {
            return;
        }

        initialized = true;
        if (!Services.PLATFORM.isModLoaded("tacz")) {
            return;
        }

        try {
            Class<?> gun = Class.forName("com.tacz.guns.api.item.IGun");
            Class<?> common = Class.forName("com.tacz.guns.resource.ICommonResourceProvider");
            Class<?> template = Class.forName("com.tacz.guns.resource.index.CommonGunIndex");
            Class<?> bullet = Class.forName("com.tacz.guns.resource.pojo.data.gun.BulletData");
            gunLookup = gun.getMethod("getIGunOrNull", class_1799.class);
            gunId = gun.getMethod("getGunId", class_1799.class);
            assets = Class.forName("com.tacz.guns.resource.CommonAssetsManager").getMethod("get");
            gunIndex = common.getMethod("getGunIndex", class_2960.class);
            bulletData = template.getMethod("getBulletData");
            speed = bullet.getMethod("getSpeed");
            gravity = bullet.getMethod("getGravity");
            friction = bullet.getMethod("getFriction");
        } catch (ReflectiveOperationException | LinkageError error) {
            // Only gunLookup is cleared, because it is the single field that heldProfile checks
            // before using the other handles.
            gunLookup = null;
        }
    }

    /** Read the held gun's ammunition profile, or {@code null} when none is available. */
    public static PredictionMotion heldProfile(class_1657 owner) {
        initialize();
        if (gunLookup == null) {
            return null;
        }

        try {
            class_1799 weapon = owner.method_6047();
            // The lookup is static, so it is invoked with a null receiver; a null result means the
            // held stack is not a gun.
            Object gun = gunLookup.invoke(null, weapon);
            if (gun == null) {
                return null;
            }

            // The shared assets instance resolves the gun's index entry from its id; a null entry
            // yields no profile.
            Object template = gunIndex.invoke(assets.invoke(null), gunId.invoke(gun, weapon));
            if (template == null) {
                return null;
            }

            Object data = bulletData.invoke(template);
            // Speed is divided by 20 ticks per second, so a speed of 300 becomes 15 per tick along
            // the look direction.
            double velocity = ((Number)speed.invoke(data)).doubleValue() / 20.0;
            // Drag is derived as one minus friction, floored at 0, so a friction of 0.01 gives
            // 0.99.
            return new PredictionMotion(-1, owner.method_5628(), PredictionMotion.Kind.NATIVE,
                    owner.method_33571(), owner.method_5720().method_1021(velocity),
                    class_243.field_1353, ((Number)gravity.invoke(data)).doubleValue(),
                    Math.max(0.0, 1.0 - ((Number)friction.invoke(data)).doubleValue()),
                    0.6, 0.1F, 0.1F, false, false, true, 0.0F, 1.0);
        } catch (ReflectiveOperationException | LinkageError | RuntimeException error) {
            // Reflection errors, missing classes and runtime failures such as a failed cast to
            // Number all produce null.
            return null;
        }
    }
}
