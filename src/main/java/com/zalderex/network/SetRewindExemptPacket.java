/*
 * Server-side request that sets the rewind-initiator exemption flag on a CREATIVE-tier watch. The
 * packet carries a watch target and a boolean. handle resolves the stack on the sender and applies
 * the flag only if the server currently allows the exemption and the stack is a creative watch. It
 * then refreshes both of the player's handler fields and plays a confirmation sound.
 */
package com.zalderex.network;

import com.zalderex.core.TimeStopManager;
import com.zalderex.item.AbstractWatchItem;
import com.zalderex.item.WatchTarget;
import com.zalderex.item.WatchTier;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public class SetRewindExemptPacket implements IServerboundPacket {

	public static final class_2960 ID = class_2960.method_60655("timestop", "set_rewind_exempt");

	private final WatchTarget target;
	private final boolean exempt;

	public SetRewindExemptPacket(class_1268 hand, boolean exempt) {
		this(WatchTarget.inHand(hand), exempt);
	}

	public SetRewindExemptPacket(WatchTarget target, boolean exempt) {
		this.target = target;
		this.exempt = exempt;
	}

	/**
	 * Reads the fields in the same order that toBytes writes them: the target first, then the
	 * flag.
	 */
	public SetRewindExemptPacket(class_2540 buf) {
		this.target = WatchTarget.read(buf);
		this.exempt = buf.readBoolean();
	}

	@Override
	public class_2960 getId() {
		return ID;
	}

	@Override
	public void toBytes(class_2540 buf) {
		target.write(buf);
		buf.method_52964(exempt);
	}

	@Override
	public void handle(class_3222 player) {
		if (player == null) {
			return;
		}
		// This is a server-wide switch; while it is off, the request is dropped and no reply is
		// sent.
		if (!TimeStopManager.isRewindExemptAllowed()) {
			return;
		}
		class_1799 watchStack = target.resolve(player);
		if (watchStack.method_7909() instanceof AbstractWatchItem watch
				&& watch.getTier() == WatchTier.CREATIVE) {
			AbstractWatchItem.setRewindInitiatorExempt(watchStack, exempt);
			player.field_7498.method_7623();
			player.field_7512.method_7623();
			// Enabling and disabling play different sounds with different last two arguments
			// (0.9/1.2 versus 0.7/0.8), so the two outcomes sound distinct.
			if (exempt) {
				player.method_37908().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
						class_3417.field_21866.comp_349(),
						class_3419.field_15248, 0.9f, 1.2f);
			} else {
				player.method_37908().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
						class_3417.field_14883.comp_349(),
						class_3419.field_15248, 0.7f, 0.8f);
			}
		}
	}
}
