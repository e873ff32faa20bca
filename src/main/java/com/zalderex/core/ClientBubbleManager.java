/*
 * Holds the client's copy of the server's local fields; apply replaces the whole list from synced
 * states, and clear empties it. getDominantBubble finds the field that decides time at a point in
 * the current client world. getSuperhotActivity looks up a field by id. Each ClientBubble gets its
 * rate from TemporalBubble's shared dilation rule, so the client and the server agree on rates.
 */
package com.zalderex.core;

import com.zalderex.compat.TemporalWorlds;
import com.zalderex.network.SyncTimeStatePacket;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_638;

/** The client's mirror of the server's local fields. */
public final class ClientBubbleManager {

	public static final class ClientBubble {
		public final TimeMode mode;
		public final boolean stationary;
		@Nullable
		public final UUID ownerUuid;
		public final UUID bubbleId;
		/** The world's id as {@code Identifier.toString()}. */
		public final String dimensionId;
		public final double radius;
		private final class_243 center;
		private final float superhotActivity;

		private ClientBubble(SyncTimeStatePacket.Bubble state) {
			this.mode = state.mode();
			this.stationary = state.stationary();
			this.ownerUuid = state.owner();
			this.bubbleId = state.id();
			this.dimensionId = state.dimension();
			this.radius = state.radius();
			this.center = new class_243(state.x(), state.y(), state.z());
			this.superhotActivity = state.superhotActivity();
		}

		public class_243 getCenter() {
			return center;
		}

		public double getTimeDilationFactor(class_1297 entity) {
			return TemporalBubble.dilation(mode, ownerUuid, superhotActivity, entity);
		}
	}

	/**
	 * The list is swapped as a whole, never edited in place, so a caller still iterating an older
	 * list keeps it intact.
	 */
	private static List<ClientBubble> bubbles = List.of();

	private ClientBubbleManager() {
	}

	@Nullable
	public static ClientBubble getDominantBubble(double x, double y, double z) {
		return getDominantBubble(new class_243(x, y, z));
	}

	/** The same rule as the server's: the smallest field containing the point, then the nearest. */
	@Nullable
	public static ClientBubble getDominantBubble(class_243 point) {
		class_638 world = class_310.method_1551().field_1687;
		// With no client world, or no fields, the result is null.
		if (world == null || bubbles.isEmpty()) {
			return null;
		}
		// The world's id is compared as text, in the same form as dimensionId.
		String dimension = world.method_27983().method_29177().toString();
		class_243 mapped = TemporalWorlds.toWorld(world, point);
		ClientBubble best = null;
		for (ClientBubble bubble : bubbles) {
			double distance = bubble.center.method_1025(mapped);
			// Squared distances are compared. With radius 4, a point 5 away gives 25, which is
			// more than 16, so the field is skipped.
			if (!bubble.dimensionId.equals(dimension) || distance > bubble.radius * bubble.radius) {
				continue;
			}
			// If fields of radius 8 and 5 both contain the point, the 5 wins; with equal radii,
			// the nearer center wins.
			if (best == null || TemporalBubble.dominates(bubble.radius, distance, best.radius,
				best.center.method_1025(mapped))) {
				best = bubble;
			}
		}
		return best;
	}

	public static Collection<ClientBubble> getActiveBubbles() {
		// The view wraps the list held at this call, so after apply it still shows the old fields.
		return Collections.unmodifiableList(bubbles);
	}

	public static float getSuperhotActivity(UUID bubbleId) {
		for (ClientBubble bubble : bubbles) {
			if (bubble.bubbleId.equals(bubbleId)) {
				return bubble.superhotActivity;
			}
		}
		// An unknown id gives 0, the idle end of SUPERHOT activity.
		return 0.0F;
	}

	public static void apply(List<SyncTimeStatePacket.Bubble> states) {
		List<ClientBubble> next = new ArrayList<>();
		for (SyncTimeStatePacket.Bubble state : states) {
			next.add(new ClientBubble(state));
		}
		bubbles = next;
	}

	public static void clear() {
		bubbles = List.of();
	}
}
