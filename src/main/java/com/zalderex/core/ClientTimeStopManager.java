/*
 * Holds the client's copy of the server's global stop; apply sets all three fields together from a
 * sync, and clear resets them.
 */
package com.zalderex.core;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.class_1297;
import net.minecraft.class_310;

/** The client's mirror of the server's global stop. */
public final class ClientTimeStopManager {
	private static boolean active;
	@Nullable
	private static TimeMode mode;
	@Nullable
	private static UUID initiator;

	private ClientTimeStopManager() {
	}

	public static boolean isGlobalTimeStopActive() {
		return active;
	}

	@Nullable
	public static TimeMode getCurrentMode() {
		return mode;
	}

	@Nullable
	public static UUID getInitiatorUuid() {
		return initiator;
	}

	public static boolean isEntityExempt(class_1297 entity) {
		// This uses the server's exemption rule, and it is false whenever no stop is active.
		return active && TimeStopManager.isInitiatorOrItsShot(entity, initiator);
	}

	/** The local player started the running stop, so its own shots fly at full rate. */
	public static boolean arePlayerProjectilesFlowing() {
		class_310 client = class_310.method_1551();
		// There is no local player yet, so the result is false rather than a failed lookup.
		return active && client.field_1724 != null && client.field_1724.method_5667().equals(initiator);
	}

	public static void apply(boolean globalActive, @Nullable TimeMode globalMode, @Nullable UUID globalInitiator) {
		active = globalActive;
		mode = globalMode;
		initiator = globalInitiator;
	}

	public static void clear() {
		apply(false, null, null);
	}
}
