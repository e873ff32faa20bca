package com.zalderex.core;

import net.minecraft.class_243;

public final class SuperhotMotion {

	private SuperhotMotion() {
	}

	/**
	 * Moving horizontally, or vertically while off the ground (on the ground gravity keeps a small
	 * downward velocity that is not movement).
	 */
	public static boolean isMoving(class_243 velocity, boolean onGround) {
		return velocity.method_37268() > 1.0E-4 || !onGround && Math.abs(velocity.field_1351) > 1.0E-3;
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
