package com.zalderex.pedestal;

import com.zalderex.core.TemporalBubble;
import com.zalderex.core.TemporalBubbleManager;
import com.zalderex.core.TimeMode;
import com.zalderex.platform.Services;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/** The stationary fields nothing carries, kept for their time and then ended. */
public final class PedestalManager {

	/** The server tick at which each field ends, by bubble id. */
	private static final Map<UUID, Long> ENDS = new LinkedHashMap<>();

	public static TemporalBubble addTimedField(class_3218 world, class_243 center, double radius, TimeMode mode,
			@Nullable UUID owner, int ticks) {
		TemporalBubble field = TemporalBubbleManager.createStationaryBubble(world.method_27983(), center, radius, mode, owner);
		// The end tick is the current server tick plus ticks; with 0 ticks, the field ends at the
		// next serverTick call.
		ENDS.put(field.getId(), (long) world.method_8503().method_3780() + ticks);
		return field;
	}

	/**
	 * Ends the fields whose time is up. Time is the server's tick counter, so another call in the
	 * same tick (a rewind makes one) ends nothing more.
	 */
	public static void serverTick() {
		MinecraftServer server = Services.PLATFORM.getCurrentServer();
		if (ENDS.isEmpty() || server == null) {
			return;
		}
		long now = server.method_3780();
		// Ids are collected first; removing from ENDS inside the loop would throw
		// ConcurrentModificationException.
		List<UUID> expired = new ArrayList<>();
		for (Map.Entry<UUID, Long> entry : ENDS.entrySet()) {
			// An entry whose field was already removed elsewhere is dropped as well, so ENDS keeps
			// no dead ids.
			if (now >= entry.getValue() || !TemporalBubbleManager.getActiveBubbles().containsKey(entry.getKey())) {
				expired.add(entry.getKey());
			}
		}
		for (UUID id : expired) {
			ENDS.remove(id);
			TemporalBubbleManager.removeBubble(id);
		}
	}

	/**
	 * Forgets the end times only; the fields themselves stay with TemporalBubbleManager.
	 */
	public static void clear() {
		ENDS.clear();
	}

	private PedestalManager() {}
}
