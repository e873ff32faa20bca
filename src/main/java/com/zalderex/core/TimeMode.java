package com.zalderex.core;

/**
 * What a watch does to time: a global stop of the whole server or a field around its owner runs in
 * one of these modes.
 */
public enum TimeMode {
	TIME_STOP,
	TIME_PREDICTION,
	COMBAT_SLOW,
	SLOW_MOTION,
	MATRIX,
	FAST_FORWARD,
	SUPERHOT,
	REWIND,
	SELF_ACCELERATION,
	/**
	 * TemporalBubble.dilation gives this mode no rate of its own; it falls to 1.0 there.
	 */
	DECELERATION_FIELD
}
