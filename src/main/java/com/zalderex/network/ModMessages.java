/*
 * Keeps one network helper for the mod and routes every registration and every send through it.
 * register binds each packet id to its class and to the constructor that rebuilds it from a
 * buffer: seven serverbound packets and five clientbound ones. registerClient hooks up the
 * client-side receivers. The four send methods pass straight through to the helper and differ only
 * in who receives the packet: the server, every client, one player, or those tracking an entity.
 */
package com.zalderex.network;

import com.zalderex.fabric.platform.FabricNetworkHelper;

import net.minecraft.class_1297;
import net.minecraft.class_3222;

/**
 * The mod's packets: every packet class registered with its id, buffer constructor and handler,
 * and the sends, handed to the Fabric network helper.
 */
public final class ModMessages {
	/**
	 * Shared by every method here, so the registrations and the sends go through the same helper.
	 */
	private static final FabricNetworkHelper NETWORK = new FabricNetworkHelper();

	private ModMessages() {
	}

	/** Registers every packet; called once by the mod's start. */
	public static void register() {
		// Each entry pairs an id with a class and a buffer constructor, and that constructor must
		// read the fields in exactly the order the packet's toBytes writes them, or every later
		// field is decoded wrong.
		NETWORK.registerServerbound(ActivateWatchPacket.ID, ActivateWatchPacket.class, ActivateWatchPacket::new);
		NETWORK.registerServerbound(SetWatchModePacket.ID, SetWatchModePacket.class, SetWatchModePacket::new);
		NETWORK.registerServerbound(SetWatchRadiusPacket.ID, SetWatchRadiusPacket.class, SetWatchRadiusPacket::new);
		NETWORK.registerServerbound(ToggleMatrixRunePacket.ID, ToggleMatrixRunePacket.class, ToggleMatrixRunePacket::new);
		NETWORK.registerServerbound(SetRewindExemptPacket.ID, SetRewindExemptPacket.class, SetRewindExemptPacket::new);
		NETWORK.registerServerbound(SetCasualAccelerationPacket.ID, SetCasualAccelerationPacket.class,
			SetCasualAccelerationPacket::new);
		NETWORK.registerServerbound(UpdateSwimmingConfigPacket.ID, UpdateSwimmingConfigPacket.class,
			UpdateSwimmingConfigPacket::new);
		// The clientbound packets are decoded on the client with these constructors, and their
		// handleClient methods run there.
		NETWORK.registerClientbound(SyncTimeStatePacket.ID, SyncTimeStatePacket.class, SyncTimeStatePacket::new);
		NETWORK.registerClientbound(SyncSpeedConfigPacket.ID, SyncSpeedConfigPacket.class, SyncSpeedConfigPacket::new);
		NETWORK.registerClientbound(SyncRewindExemptAllowedPacket.ID, SyncRewindExemptAllowedPacket.class,
			SyncRewindExemptAllowedPacket::new);
		NETWORK.registerClientbound(ProjectileOwnerSyncPacket.ID, ProjectileOwnerSyncPacket.class,
			ProjectileOwnerSyncPacket::new);
		NETWORK.registerClientbound(PredictionSnapshotPacket.ID, PredictionSnapshotPacket.class,
			PredictionSnapshotPacket::new);
	}

	/** Joins the client-side handlers of the server-to-client packets; called by the client's start. */
	public static void registerClient() {
		NETWORK.registerClientReceivers();
	}

	public static void sendToServer(Object packet) {
		NETWORK.sendToServer(packet);
	}

	public static void sendToClients(Object packet) {
		NETWORK.sendToClients(packet);
	}

	public static void sendToPlayer(Object packet, class_3222 player) {
		NETWORK.sendToPlayer(packet, player);
	}

	public static void sendToTracking(Object packet, class_1297 entity) {
		NETWORK.sendToTracking(packet, entity);
	}
}
