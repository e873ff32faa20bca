package com.zalderex.platform;

import java.util.ServiceLoader;

/**
 * The platform implementation, found through {@link ServiceLoader} so the common code never names
 * a loader's classes.
 */
public final class Services {
    /**
     * Loaded when Services first initializes; without an implementation, that initialization fails
     * and Services cannot be used.
     */
    public static final IPlatformHelper PLATFORM = load(IPlatformHelper.class);

    private Services() {
    }

    private static <T> T load(Class<T> type) {
        // With several implementations, the first one found wins.
        return ServiceLoader.load(type, Services.class.getClassLoader()).findFirst()
                .orElseThrow(() -> new IllegalStateException("No implementation of " + type.getName()));
    }
}
