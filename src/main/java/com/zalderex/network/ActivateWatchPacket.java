/*
 * Handles the activate request on the server in a fixed order: a global stop that the sender
 * started is ended first, otherwise the sender's own local field is removed, and only when neither
 * exists is the target resolved and a global stop or a player field started. A press therefore
 * toggles what the same player started, and a player field is never added on top of one the player
 * already owns.
 */
package com.zalderex.network;

import com.zalderex.core.TemporalBubble;
import com.zalderex.core.TemporalBubbleManager;
import com.zalderex.core.TimeStopManager;
import com.zalderex.item.AbstractWatchItem;
import com.zalderex.item.WatchTarget;

import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/**
 * Client request from the "activate watch" key: ends the time effect the player owns, or starts
 * the one the watch is set to.
 */
public record ActivateWatchPacket(WatchTarget target) implements IServerboundPacket {

	public static final class_2960 ID = class_2960.method_60655("timestop", "activate_watch");

	/**
	 * Reads the target in the same form that toBytes writes it.
	 */
	public ActivateWatchPacket(class_2540 buf) {
		this(WatchTarget.read(buf));
	}

	@Override
	public class_2960 getId() {
		return ID;
	}

	@Override
	public void toBytes(class_2540 buf) {
		target.write(buf);
	}

	@Override
	public void handle(class_3222 player) {
		if (player == null) {
			return;
		}
		if (TimeStopManager.isGlobalTimeStopActive() && player.method_5667().equals(TimeStopManager.getInitiatorUuid())) {
			TimeStopManager.endGlobalStop();
			return;
		}
		TemporalBubble own = TemporalBubbleManager.getPlayerBubble(player.method_5667());
		if (own != null) {
			TemporalBubbleManager.removeBubble(own.getId());
			return;
		}
		class_1799 watch = target.resolve(player);
		// A target that resolves to anything other than a watch does nothing.
		if (!(watch.method_7909() instanceof AbstractWatchItem)) {
			return;
		}
		if (AbstractWatchItem.isGlobalScope(watch)) {
			TimeStopManager.startGlobalStop(player, AbstractWatchItem.getMode(watch), watch);
		} else {
			TemporalBubbleManager.createPlayerBubble(player, AbstractWatchItem.getMode(watch),
				AbstractWatchItem.getBubbleRadius(watch));
		}
	}
}
