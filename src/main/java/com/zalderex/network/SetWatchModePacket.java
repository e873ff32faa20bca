/*
 * Carries a watch target, a mode and a scope flag from client to server, and writes both values
 * onto the stack that the target still resolves to. The buffer constructor reads the target, the
 * enum and the boolean in the same order that toBytes writes them.
 */
package com.zalderex.network;

import com.zalderex.core.TimeMode;
import com.zalderex.item.AbstractWatchItem;
import com.zalderex.item.WatchTarget;

import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/** Client request from the mode screen: stores the chosen mode and scope on the watch. */
public record SetWatchModePacket(WatchTarget target, TimeMode mode, boolean globalScope) implements IServerboundPacket {

	public static final class_2960 ID = class_2960.method_60655("timestop", "set_watch_mode");

	public SetWatchModePacket(class_2540 buf) {
		this(WatchTarget.read(buf), buf.method_10818(TimeMode.class), buf.readBoolean());
	}

	@Override
	public class_2960 getId() {
		return ID;
	}

	@Override
	public void toBytes(class_2540 buf) {
		target.write(buf);
		buf.method_10817(mode);
		buf.method_52964(globalScope);
	}

	@Override
	public void handle(class_3222 player) {
		if (player == null) {
			return;
		}
		class_1799 stack = target.resolve(player);
		// If the target now resolves to something that is not a watch, the request is dropped, so
		// a watch that moved while its screen was open keeps its values.
		if (stack.method_7909() instanceof AbstractWatchItem) {
			AbstractWatchItem.setMode(stack, mode);
			AbstractWatchItem.setGlobalScope(stack, globalScope);
			player.method_31548().method_5431();
			player.field_7512.method_7623();
		}
	}
}
