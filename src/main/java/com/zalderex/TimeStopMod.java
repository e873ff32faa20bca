/*
 * Sets up the mod when it loads: it reads the config, registers the five watch items and the
 * network messages, then hooks into the server's lifecycle, tick, join and entity-load events.
 * Each server tick is bracketed by TickRecorder: beginTick opens it at the start, per-world steps
 * are recorded for living entities, and endTick runs only after the time-stop, prediction,
 * teleport and pedestal managers have ticked. The current server is handed to FabricPlatformHelper
 * when the server starts and set back to null when it stops, after every manager has cleared its
 * state.
 */
package com.zalderex;

import com.zalderex.compat.TemporalWorlds;
import com.zalderex.compat.sable.SableBodyTimeManager;
import com.zalderex.compat.sable.SableWorldBridge;
import com.zalderex.config.TimeStopConfig;
import com.zalderex.core.TimeStopManager;
import com.zalderex.core.rewind.TickRecorder;
import com.zalderex.fabric.platform.FabricPlatformHelper;
import com.zalderex.item.ChronosWatchItem;
import com.zalderex.item.CopperWatchItem;
import com.zalderex.item.CreativeWatchItem;
import com.zalderex.item.DiamondWatchItem;
import com.zalderex.item.NetheriteWatchItem;
import com.zalderex.network.ModMessages;
import com.zalderex.network.ProjectileOwnerSyncPacket;
import com.zalderex.network.SyncRewindExemptAllowedPacket;
import com.zalderex.network.SyncSpeedConfigPacket;
import com.zalderex.network.SyncTimeStatePacket;
import com.zalderex.pedestal.PedestalManager;
import com.zalderex.platform.Services;
import com.zalderex.prediction.PredictionServer;
import com.zalderex.prediction.PredictionTeleports;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1676;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The mod's start: config, items, packets and the server's hooks. */
public class TimeStopMod implements ModInitializer {
	/**
	 * Namespace for every item id and name of the shared logger.
	 */
	public static final String MOD_ID = "timestop";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/**
	 * These stay null until onInitialize assigns them, so other code may read them only after
	 * initialization.
	 */
	public static class_1792 COPPER_WATCH;
	public static class_1792 CHRONOS_WATCH;
	public static class_1792 DIAMOND_WATCH;
	public static class_1792 NETHERITE_WATCH;
	public static class_1792 CREATIVE_WATCH;

	@Override
	public void onInitialize() {
		TimeStopConfig.load();
		// register hands back the item it was given, so each field holds the registered instance.
		COPPER_WATCH = register("copper_watch", new CopperWatchItem(settings()));
		CHRONOS_WATCH = register("chronos_watch", new ChronosWatchItem(settings()));
		DIAMOND_WATCH = register("diamond_watch", new DiamondWatchItem(settings()));
		NETHERITE_WATCH = register("netherite_watch", new NetheriteWatchItem(settings()));
		CREATIVE_WATCH = register("creative_watch", new CreativeWatchItem(settings()));
		ModMessages.register();

		// TemporalWorlds is initialized only after the server reference is stored.
		ServerLifecycleEvents.SERVER_STARTED.register(server -> {
			FabricPlatformHelper.setCurrentServer(server);
			TemporalWorlds.initialize();
		});
		ServerLifecycleEvents.SERVER_STOPPING.register(TimeStopMod::onServerStopping);
		// Paired with endTick below, so everything done in between falls inside one recorded tick.
		ServerTickEvents.START_SERVER_TICK.register(server -> TickRecorder.getInstance().beginTick(server));
		// Runs once per world each tick, before END_SERVER_TICK, and records a step only for
		// entities that are class_1309 instances.
		ServerTickEvents.END_WORLD_TICK.register(world -> {
			for (class_1297 entity : world.method_27909()) {
				if (entity instanceof class_1309) {
					PredictionServer.recordStep(entity);
				}
			}
		});
		// endTick comes last, so it closes the tick after all four managers have acted.
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			TimeStopManager.tick(server);
			PredictionServer.tick(server);
			PredictionTeleports.tick(server);
			PedestalManager.serverTick();
			TickRecorder.getInstance().endTick(server);
		});
		// Only the joining player is told the server's rewind-exemption flag, speed config and
		// current time state, so their client starts in step with the server.
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
			class_3222 player = handler.field_14140;
			ModMessages.sendToPlayer(new SyncRewindExemptAllowedPacket(TimeStopManager.isRewindExemptAllowed()), player);
			ModMessages.sendToPlayer(SyncSpeedConfigPacket.current(), player);
			ModMessages.sendToPlayer(SyncTimeStatePacket.current(), player);
		});
		// A projectile's owner may not be loaded on a client when the projectile is; tell them.
		ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
			// Only projectiles with an owner are announced, and only to the players tracking them.
			if (entity instanceof class_1676 projectile && projectile.method_24921() != null) {
				ModMessages.sendToTracking(new ProjectileOwnerSyncPacket(projectile), projectile);
			}
		});
	}

	/**
	 * Every watch stacks to one; each call builds fresh settings.
	 */
	private static class_1792.class_1793 settings() {
		return new class_1792.class_1793().method_7889(1);
	}

	private static class_1792 register(String name, class_1792 item) {
		// The id is MOD_ID plus the name, for example timestop:copper_watch.
		return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655(MOD_ID, name), item);
	}

	private static void onServerStopping(MinecraftServer server) {
		// The server reference stays set until the last line, so every clear below runs while it
		// is still available.
		PredictionServer.clear();
		// The Sable classes are only touched when Sable is there.
		if (Services.PLATFORM.isModLoaded("sable")) {
			SableBodyTimeManager.clearAll();
			if (TemporalWorlds.bridge() instanceof SableWorldBridge sable) {
				sable.clearTrackingData();
			}
		}
		TimeStopManager.clear();
		PedestalManager.clear();
		TickRecorder.getInstance().clear();
		// From here until the next start, FabricPlatformHelper holds no server.
		FabricPlatformHelper.setCurrentServer(null);
	}
}
