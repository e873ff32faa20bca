package com.zalderex.combat;

import com.zalderex.platform.Services;

import java.lang.reflect.Method;

import net.minecraft.class_1799;

/**
 * Recognises TaCZ guns through reflection, with the lookup TaczPredictionCompat uses, so this
 * class loads whether or not the mod is present.
 */
public final class TaczDeadEyeCompat {
    /** Looked up once; null disables the check for the rest of the session. */
    private static boolean initialized;
    private static Method gunLookup;

    private TaczDeadEyeCompat() {
    }

    public static boolean isGun(class_1799 stack) {
        // The lookup happens on the first call, not when the class loads.
        initialize();
        // Empty stacks are never guns.
        if (gunLookup == null || stack.method_7960()) return false;
        try {
            // A static call; any non-null result means the stack is a gun.
            return gunLookup.invoke(null, stack) != null;
        } catch (ReflectiveOperationException | LinkageError | RuntimeException error) {
            return false;
        }
    }

    private static void initialize() {
        if (initialized) return;
        // Set before the lookup so a failed lookup is never tried again.
        initialized = true;
        // Without TaCZ loaded gunLookup stays null and no stack is a gun.
        if (!Services.PLATFORM.isModLoaded("tacz")) return;
        try {
            gunLookup = Class.forName("com.tacz.guns.api.item.IGun").getMethod("getIGunOrNull", class_1799.class);
        } catch (ReflectiveOperationException | LinkageError error) {
            gunLookup = null;
        }
    }
}
