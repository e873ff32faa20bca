/*
 * Record packet that sets the bubble radius stored on a CREATIVE-tier watch. The radius is
 * serialized as an integer after the watch target. On the server, handle resolves the target stack
 * and ignores anything that is not a creative watch. It then stores the radius as received and
 * calls the refresh methods on the inventory and on the current handler.
 */
package com.zalderex.network;

import com.zalderex.item.AbstractWatchItem;
import com.zalderex.item.WatchTarget;
import com.zalderex.item.WatchTier;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public record SetWatchRadiusPacket(WatchTarget target, int radius) implements IServerboundPacket {

	public static final class_2960 ID =
			class_2960.method_60655("timestop", "set_watch_radius");

	public SetWatchRadiusPacket(class_1268 hand, int radius) {
		this(WatchTarget.inHand(hand), radius);
	}

	public SetWatchRadiusPacket(class_2540 buffer) {
		this(WatchTarget.read(buffer), buffer.method_10816());
	}

	@Override
	public class_2960 getId() {
		return ID;
	}

	@Override
	public void toBytes(class_2540 buffer) {
		target.write(buffer);
		buffer.method_10804(radius);
	}

	@Override
	public void handle(class_3222 player) {
		if (player == null) {
			return;
		}
		class_1799 stack = target.resolve(player);
		if (stack.method_7909() instanceof AbstractWatchItem watch
				&& watch.getTier() == WatchTier.CREATIVE) {
			AbstractWatchItem.setBubbleRadius(stack, radius);
			player.method_31548().method_5431();
			player.field_7512.method_7623();
		}
	}
}
