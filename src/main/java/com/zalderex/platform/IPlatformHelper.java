package com.zalderex.platform;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * What the common code asks of the mod loader it runs on.
 */
public interface IPlatformHelper {
    /**
     * Takes a loader mod id, so common code can test for an optional mod before touching it.
     */
    boolean isModLoaded(String modId);

    String getPlatformName();

    /** The running server, or null when none runs. */
    @Nullable
    MinecraftServer getCurrentServer();

    /**
     * Watches in accessory slots, keyed without the {@code accessory:} prefix, in a stable order;
     * the values are the live stacks.
     */
    Map<String, class_1799> getEquippedWatchSlots(class_1657 player);

    /** The live watch stacks in the player's accessory slots. */
    Iterable<class_1799> getEquippedWatches(class_3222 player);

    float getPredictionStepHeight(class_1297 entity);
}
