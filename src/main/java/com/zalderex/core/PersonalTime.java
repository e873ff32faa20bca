package com.zalderex.core;

import com.zalderex.config.TimeStopConfig;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1657;

public final class PersonalTime {

	private PersonalTime() {
	}

	/**
	 * UUIDs of players in casual mode on the server; a concurrent set since it can be read and
	 * written from other threads.
	 */
	private static final Set<UUID> CASUAL = ConcurrentHashMap.newKeySet();
	public static final double MAX_FALL_SPEED = -8.0;

	/**
	 * Extra time rate for the player; own self-acceleration takes priority over a fast-forward
	 * bubble.
	 */
	public static double extraRate(class_1657 player) {
		double self = SelfAcceleration.rate(player);
		if (self > 1.0) {
			return self;
		}
		// The client never applies a fast-forward rate.
		if (player.method_37908().field_9236) {
			return 1.0;
		}
		return localFastForwardRate(player);
	}

	// Rate of a moving fast-forward bubble at the player's position; 1 on the
	// client, for dead or spectating players, or during a global time stop.
	public static double localFastForwardRate(class_1657 player) {
		if (!player.method_5805() || player.method_7325() || player.method_37908().field_9236) {
			return 1.0;
		}
		if (TimeStopManager.isGlobalTimeStopActive()) {
			return 1.0;
		}
		TemporalBubble b = TemporalBubbleManager.getDominantBubble(player.method_37908().method_27983(),
			player.method_23317(), player.method_23318() + player.method_17682() * 0.5, player.method_23321());
		if (b == null || b.isStationary() || b.getMode() != TimeMode.FAST_FORWARD) {
			return 1.0;
		}
		double rate = TimeStopConfig.COMMON.fastForwardRate.get();
		if (!Double.isFinite(rate)) {
			return 1.0;
		}
		double clamped = TimeStopConfig.clampFastForward(rate);
		// At least 10 ms per tick, so the rate never exceeds 5, e.g. a clamped rate of 8 gives
		// 50/6.25 = 8, a rate of 10 gives 50/10 = 5.
		double safe = Math.max(10.0, 50.0 / clamped);
		return 50.0 / safe;
	}

	public static boolean isCasual(class_1657 player) {
		if (player.method_37908().field_9236) {
			// The client reads its own config option and only counts it for the local player.
			return player.method_7340() && TimeStopConfig.CLIENT.casualAcceleration.get();
		}
		return CASUAL.contains(player.method_5667());
	}

	public static void setCasual(UUID player, boolean casual) {
		if (casual) {
			CASUAL.add(player);
		} else {
			CASUAL.remove(player);
		}
	}

	// Folds the gravity of the extra ticks into a falling velocity, capped at MAX_FALL_SPEED.
	public static double acceleratedFall(double vy, double gravity, double rate) {
		// Only a downward velocity that is under the cap and a rate above 1 changes.
		if (rate <= 1.0 || vy >= 0.0 || vy <= MAX_FALL_SPEED) {
			return vy;
		}
		// E.g. vy -1, gravity 0.08, rate 3 gives -1 - 0.08 * 2 * 0.98 = -1.1568.
		return Math.max(MAX_FALL_SPEED, vy - gravity * (rate - 1.0) * 0.98);
	}
}
