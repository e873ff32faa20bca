/*
 * Supplies the Fabric side of the platform services: loader queries, the running server kept in a
 * static field, equipped watches read through Trinkets only while that mod is loaded, and an
 * entity's step height.
 */
package com.zalderex.fabric.platform;

import com.zalderex.platform.IPlatformHelper;

import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class FabricPlatformHelper implements IPlatformHelper {
    /** Set while a server runs; the mod's start records it on server start and stop. */
    private static volatile MinecraftServer currentServer;

    /**
     * Static and volatile, so a value set on one thread is seen by the others that call
     * `getCurrentServer`; while it holds null, `sendToClients` sends nothing.
     */
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }

    @Override
    public boolean isModLoaded(String modId) {
        return FabricLoader.getInstance().isModLoaded(modId);
    }

    @Override
    public String getPlatformName() {
        return "Fabric";
    }

    @Override
    public MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /**
     * Without Trinkets an empty map comes back, so watch searches fall through to the hands and
     * the inventory.
     */
    @Override
    public Map<String, class_1799> getEquippedWatchSlots(class_1657 player) {
        // TrinketsWatchCompat is only loaded when Trinkets is present.
        return isModLoaded("trinkets") ? TrinketsWatchCompat.getEquippedWatchSlots(player) : Map.of();
    }

    @Override
    public Iterable<class_1799> getEquippedWatches(class_3222 player) {
        // Only the stacks are returned; the slot names are dropped.
        return getEquippedWatchSlots(player).values();
    }

    @Override
    public float getPredictionStepHeight(class_1297 entity) {
        return entity.method_49476();
    }
}
