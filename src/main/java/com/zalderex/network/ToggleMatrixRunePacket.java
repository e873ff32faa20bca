/*
 * Server-side request that turns matrix runes on a CREATIVE-tier watch on or off, either for one
 * rune type or for all of them at once. Fields are serialized in the order target, rune enum,
 * enable, all, and the buffer constructor reads them back in that order. handle resolves the
 * watch, initializes its creative matrix and applies the change. It then refreshes the player's
 * handler fields and plays an on or off sound.
 */
package com.zalderex.network;

import com.zalderex.item.AbstractWatchItem;
import com.zalderex.item.WatchTarget;
import com.zalderex.item.WatchTier;
import com.zalderex.item.rune.RuneType;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public class ToggleMatrixRunePacket implements IServerboundPacket {

	public static final class_2960 ID = class_2960.method_60655("timestop", "toggle_matrix_rune");

	private final WatchTarget target;
	private final RuneType runeType;
	private final boolean enable;
	private final boolean all;

	public ToggleMatrixRunePacket(class_1268 hand, RuneType runeType, boolean enable, boolean all) {
		this(WatchTarget.inHand(hand), runeType, enable, all);
	}

	public ToggleMatrixRunePacket(WatchTarget target, RuneType runeType, boolean enable, boolean all) {
		this.target = target;
		// Null becomes BLANK, so toBytes always has an enum constant to write.
		this.runeType = runeType != null ? runeType : RuneType.BLANK;
		this.enable = enable;
		this.all = all;
	}

	public ToggleMatrixRunePacket(class_2540 buf) {
		this.target = WatchTarget.read(buf);
		this.runeType = buf.method_10818(RuneType.class);
		this.enable = buf.readBoolean();
		this.all = buf.readBoolean();
	}

	@Override
	public class_2960 getId() {
		return ID;
	}

	@Override
	public void toBytes(class_2540 buf) {
		target.write(buf);
		buf.method_10817(runeType);
		buf.method_52964(enable);
		buf.method_52964(all);
	}

	@Override
	public void handle(class_3222 player) {
		if (player == null) {
			return;
		}
		class_1799 watchStack = target.resolve(player);
		if (watchStack.method_7909() instanceof AbstractWatchItem watch
				&& watch.getTier() == WatchTier.CREATIVE) {
			// This runs before either setter on every accepted request, even when no rune ends up
			// changing.
			AbstractWatchItem.initializeCreativeMatrix(player, watchStack);
			if (all) {
				AbstractWatchItem.setAllMatrixRunes(watchStack, enable);
			} else if (runeType != null && runeType != RuneType.BLANK) {
				AbstractWatchItem.setMatrixRune(watchStack, runeType, enable);
			}
			player.field_7498.method_7623();
			player.field_7512.method_7623();
			if (enable) {
				player.method_37908().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
						class_3417.field_21866.comp_349(), class_3419.field_15248, 0.9f, 1.2f);
			} else {
				player.method_37908().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
						class_3417.field_14883.comp_349(),
						class_3419.field_15248, 0.7f, 0.8f);
			}
		}
	}
}
