/*
 * Computes a player's self-acceleration rate and scales block break speed with it. rate returns a
 * value above 1 only for a living, non-spectating player for whom method_5765 is false, and who
 * initiated the active global self-acceleration or owns the moving self-acceleration bubble at
 * their mid-height. The client reads ClientTimeStopManager and ClientBubbleManager, while the
 * server reads TimeStopManager and TemporalBubbleManager, and an active global stop takes
 * precedence over bubbles.
 */
package com.zalderex.core;

import com.zalderex.config.TimeStopConfig;

import net.minecraft.class_1657;

public final class SelfAcceleration {

	private SelfAcceleration() {
	}

	// Scales the given break speed by the player's personal time rate.
	public static float modifyBreakSpeed(class_1657 player, float speed) {
		// PersonalTime.extraRate may also return a fast-forward bubble rate, so a rate of 2 turns
		// a speed of 0.5 into 1.0.
		double rate = PersonalTime.extraRate(player);
		return rate > 1.0 ? (float) (speed * rate) : speed;
	}

	// Self-acceleration rate for this player (1 = normal).
	public static double rate(class_1657 player) {
		if (!player.method_5805() || player.method_7325() || player.method_5765()) {
			return 1.0;
		}
		boolean active;
		if (player.method_37908().field_9236) {
			if (ClientTimeStopManager.isGlobalTimeStopActive()) {
				active = ClientTimeStopManager.getCurrentMode() == TimeMode.SELF_ACCELERATION
					&& player.method_5667().equals(ClientTimeStopManager.getInitiatorUuid());
			} else {
				ClientBubbleManager.ClientBubble b = ClientBubbleManager.getDominantBubble(player.method_23317(),
					player.method_23318() + player.method_17682() * 0.5, player.method_23321());
				active = b != null && !b.stationary && b.mode == TimeMode.SELF_ACCELERATION
					&& player.method_5667().equals(b.ownerUuid);
			}
		} else {
			if (TimeStopManager.isGlobalTimeStopActive()) {
				active = TimeStopManager.getCurrentMode() == TimeMode.SELF_ACCELERATION
					&& player.method_5667().equals(TimeStopManager.getInitiatorUuid());
			} else {
				TemporalBubble b = TemporalBubbleManager.getDominantBubble(player.method_37908().method_27983(),
					player.method_23317(), player.method_23318() + player.method_17682() * 0.5, player.method_23321());
				active = b != null && !b.isStationary() && b.getMode() == TimeMode.SELF_ACCELERATION
					&& player.method_5667().equals(b.getOwnerUuid());
			}
		}
		double r = TimeStopConfig.COMMON.fastForwardRate.get();
		// A non-finite configured rate disables the effect; otherwise the rate passes through
		// TimeStopConfig.clampFastForward.
		return (!active || !Double.isFinite(r)) ? 1.0 : TimeStopConfig.clampFastForward(r);
	}
}
