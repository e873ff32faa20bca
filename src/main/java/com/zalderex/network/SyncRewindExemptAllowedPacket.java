/*
 * Client-bound packet that carries the server's rewind-exemption switch. handleClient stores the
 * value in TimeStopManager before refreshing an open TimeModeSelectionScreen, so the screen
 * redraws from the new value. If any other screen is open, it is left alone.
 */
package com.zalderex.network;

import com.zalderex.client.gui.TimeModeSelectionScreen;
import com.zalderex.core.TimeStopManager;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;

public class SyncRewindExemptAllowedPacket implements IClientboundPacket {

	public static final class_2960 ID = class_2960.method_60655("timestop", "sync_rewind_exempt_allowed");

	private final boolean allowed;

	public SyncRewindExemptAllowedPacket(boolean allowed) {
		this.allowed = allowed;
	}

	public SyncRewindExemptAllowedPacket(class_2540 buf) {
		this.allowed = buf.readBoolean();
	}

	public boolean isAllowed() {
		return allowed;
	}

	@Override
	public class_2960 getId() {
		return ID;
	}

	@Override
	public void toBytes(class_2540 buf) {
		buf.method_52964(allowed);
	}

	@Override
	public void handleClient() {
		TimeStopManager.setClientRewindExemptAllowed(allowed);
		class_310 mc = class_310.method_1551();
		if (mc.field_1755 instanceof TimeModeSelectionScreen screen) {
			screen.refreshState();
		}
	}
}
