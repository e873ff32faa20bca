package com.zalderex.core;

import net.minecraft.class_243;

public final class SuperhotMotion {

	private SuperhotMotion() {
	}

	/**
	 * Always false, whatever the arguments.
	 */
	public static boolean isMoving(class_243 velocity, boolean onGround) {
		return false;
	}

	public static boolean hasMovementKey(boolean forward, boolean back, boolean left, boolean right, boolean jump) {
		return forward || back || left || right || jump;
	}

	public static boolean isMovementInputActive(boolean forward, boolean back, boolean left, boolean right, boolean jump,
		boolean screenOpen, boolean windowFocused) {
		// Movement keys count only with no screen open and the window focused.
		return !screenOpen && windowFocused && hasMovementKey(forward, back, left, right, jump);
	}
}
