/*
 * Holds the process-wide bridge and routes static conversions through it. initialize chooses the
 * Sable bridge once, when that mod is loaded on a non-Forge platform, and otherwise keeps VANILLA;
 * bridge() runs it lazily.
 */
package com.zalderex.compat;

import com.zalderex.TimeStopMod;
import com.zalderex.compat.sable.SableWorldBridge;
import com.zalderex.platform.Services;

import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

public final class TemporalWorlds {
	private static TemporalWorldBridge bridge = TemporalWorldBridge.VANILLA;
	private static volatile boolean initialized = false;

	/**
	 * Synchronization with the early return means concurrent or repeated calls choose the bridge
	 * at most once.
	 */
	public static synchronized void initialize() {
		if (initialized) return;
		// The Sable bridge is only used outside Forge; Forge keeps the vanilla bridge.
		if (Services.PLATFORM.isModLoaded("sable")
			&& !"Forge".equals(Services.PLATFORM.getPlatformName())) {
			bridge = new SableWorldBridge();
			TimeStopMod.LOGGER.info("[TimeStop] Sable spatial integration enabled (experimental; see SABLE_HANDOFF.md)");
		}
		// Set only once the bridge is chosen, so an unsynchronized bridge() never sees it early.
		initialized = true;
	}

	public static TemporalWorldBridge bridge() {
		if (!initialized) initialize();
		return bridge;
	}

	/**
	 * Reads the field directly without initializing, so before initialize runs this uses VANILLA;
	 * a null level returns the position unchanged.
	 */
	public static class_243 toWorld(class_1937 level, class_243 position) {
		return level == null ? position : bridge.toWorld(level, position);
	}

	public static class_243 serverToWorld(class_5321<class_1937> dimension, class_243 position) {
		// VANILLA is identity, so the server lookup is skipped; with no current server the
		// position also passes through unchanged.
		if (bridge == TemporalWorldBridge.VANILLA) return position;
		MinecraftServer server = Services.PLATFORM.getCurrentServer();
		return server == null ? position : toWorld(server.method_3847(dimension), position);
	}

	private TemporalWorlds() {}
}
