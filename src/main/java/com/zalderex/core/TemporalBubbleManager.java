package com.zalderex.core;

import com.zalderex.compat.TemporalWorlds;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/** The server's local time fields. */
public final class TemporalBubbleManager {
	/**
	 * Insertion order keeps iteration stable, so on a dominance tie the earlier field wins and
	 * getPlayerBubble returns the first match.
	 */
	private static final Map<UUID, TemporalBubble> BUBBLES = new LinkedHashMap<>();
	/**
	 * Keyed by field id, not by player, so removing a field drops its entry.
	 */
	private static final Map<UUID, class_243> LAST_OWNER_POSITIONS = new HashMap<>();

	private TemporalBubbleManager() {
	}

	@Nullable
	public static TemporalBubble getDominantBubble(class_5321<class_1937> dimension, double x, double y, double z) {
		return getDominantBubble(dimension, new class_243(x, y, z));
	}

	/**
	 * The field that decides the time at a point: of those containing it, the smallest, then the one
	 * whose center is nearest. The point is first mapped to where it is in the world (a point on a
	 * moving body is judged where the body is).
	 */
	@Nullable
	public static TemporalBubble getDominantBubble(class_5321<class_1937> dimension, class_243 point) {
		if (BUBBLES.isEmpty()) {
			return null;
		}
		// Membership is judged at the mapped world point, but the dimension compared is the one
		// given.
		class_243 world = TemporalWorlds.serverToWorld(dimension, point);
		TemporalBubble best = null;
		for (TemporalBubble bubble : BUBBLES.values()) {
			if (!bubble.getDimension().equals(dimension) || !bubble.contains(world)) {
				continue;
			}
			if (best == null || TemporalBubble.dominates(bubble.getRadius(), bubble.getCenter().method_1025(world),
				best.getRadius(), best.getCenter().method_1025(world))) {
				best = bubble;
			}
		}
		return best;
	}

	/** The field a player carries; a player owns at most one. */
	@Nullable
	public static TemporalBubble getPlayerBubble(UUID player) {
		for (TemporalBubble bubble : BUBBLES.values()) {
			// Stationary fields the player owns are not carried, so they do not count.
			if (!bubble.isStationary() && player.equals(bubble.getOwnerUuid())) {
				return bubble;
			}
		}
		return null;
	}

	public static Map<UUID, TemporalBubble> getActiveBubbles() {
		return Collections.unmodifiableMap(BUBBLES);
	}

	public static boolean hasActiveBubbles() {
		return !BUBBLES.isEmpty();
	}

	/** Inside a field whose rate there is 0. */
	public static boolean isPositionInStasis(class_5321<class_1937> dimension, class_243 point) {
		TemporalBubble bubble = getDominantBubble(dimension, point);
		return bubble != null && (bubble.getMode() == TimeMode.TIME_STOP || bubble.getMode() == TimeMode.REWIND);
	}

	/** Starts a field around the player, replacing the one it carried. */
	public static TemporalBubble createPlayerBubble(class_3222 owner, TimeMode mode, double radius) {
		// Removing the old field first keeps at most one carried field per player.
		TemporalBubble old = getPlayerBubble(owner.method_5667());
		if (old != null) {
			removeBubble(old.getId());
		}
		TemporalBubble bubble = new TemporalBubble(owner.method_5667(), owner.method_37908().method_27983(),
			centerOf(owner), radius, mode, false);
		BUBBLES.put(bubble.getId(), bubble);
		return bubble;
	}

	public static TemporalBubble createStationaryBubble(class_5321<class_1937> dimension, class_243 center, double radius,
		TimeMode mode, @Nullable UUID owner) {
		TemporalBubble bubble = new TemporalBubble(owner, dimension, center, radius, mode, true);
		BUBBLES.put(bubble.getId(), bubble);
		return bubble;
	}

	public static void removeBubble(UUID bubbleId) {
		BUBBLES.remove(bubbleId);
		LAST_OWNER_POSITIONS.remove(bubbleId);
	}

	/** Carried fields follow their owners and end when the owner is gone; SUPERHOT follows its owner's motion. */
	static void tick(MinecraftServer server) {
		// An iterator lets fields be removed during the loop without a
		// ConcurrentModificationException.
		Iterator<TemporalBubble> it = BUBBLES.values().iterator();
		while (it.hasNext()) {
			TemporalBubble bubble = it.next();
			if (bubble.isStationary()) {
				continue;
			}
			class_3222 owner = server.method_3760().method_14602(bubble.getOwnerUuid());
			// A logged-out or dead owner ends the carried field at once.
			if (owner == null || !owner.method_5805()) {
				it.remove();
				LAST_OWNER_POSITIONS.remove(bubble.getId());
				continue;
			}
			bubble.follow(owner.method_37908().method_27983(), centerOf(owner));
			// put returns the previous position. On a field's first tick it is null, so activity
			// starts changing only from the second tick.
			class_243 last = LAST_OWNER_POSITIONS.put(bubble.getId(), owner.method_19538());
			if (bubble.getMode() == TimeMode.SUPERHOT && last != null) {
				// Motion is measured between foot positions one tick apart.
				boolean moving = SuperhotMotion.isMoving(owner.method_19538().method_1020(last), owner.method_24828());
				bubble.setSuperhotActivity(TimeStopManager.nextActivity(bubble.getSuperhotActivity(), moving));
			}
		}
	}

	static class_243 centerOf(class_3222 player) {
		return player.method_19538().method_1031(0.0, player.method_17682() * 0.5, 0.0);
	}

	static void clear() {
		BUBBLES.clear();
		LAST_OWNER_POSITIONS.clear();
	}
}
