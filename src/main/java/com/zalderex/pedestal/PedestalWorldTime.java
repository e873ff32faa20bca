package com.zalderex.pedestal;

import com.zalderex.config.TimeStopConfig;
import com.zalderex.core.TemporalBubble;
import com.zalderex.core.TemporalBubbleManager;
import com.zalderex.core.TimeMode;
import com.zalderex.core.rewind.LocalRewind;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_5819;

/**
 * Scales block random ticks by the time rate of the bubble around them.
 */
public final class PedestalWorldTime {

	/** The time rate at a position, taken from its dominant bubble if that bubble is stationary. */
	public static double rate(class_3218 level, class_2338 pos) {
		TemporalBubble bubble = TemporalBubbleManager.getDominantBubble(
				level.method_27983(), class_243.method_24953(pos));
		if (bubble == null) {
			return 1.0;
		}
		// This is checked before isStationary, so even a moving time-stop bubble freezes random
		// ticks.
		if (bubble.getMode() == TimeMode.TIME_STOP) {
			return 0.0;
		}
		if (!bubble.isStationary()) {
			return 1.0;
		}
		return switch (bubble.getMode()) {
			case FAST_FORWARD -> TimeStopConfig.COMMON.fastForwardRate.get().doubleValue();
			case SLOW_MOTION -> TimeStopConfig.COMMON.slowMotionRate.get().doubleValue();
			default -> 1.0;
		};
	}

	/**
	 * Set while replaying, so nested random ticks fall through to vanilla instead of being
	 * multiplied again.
	 */
	private static final ThreadLocal<Boolean> REPLAYING = ThreadLocal.withInitial(() -> Boolean.FALSE);

	public static void randomBlock(class_2680 state, class_3218 level, class_2338 pos, class_5819 random) {
		double rate = rate(level, pos);
		// The whole part of the rate always runs, and the fraction is the chance of one more tick.
		// Rate 2.5 gives 2 ticks plus a third half the time. Rate 0 gives none.
		int count = (int) rate + (random.method_43058() < (rate % 1.0) ? 1 : 0);

		// Only the outermost call clears the flag, so a nested call cannot end the replay early.
		boolean outer = !REPLAYING.get();
		REPLAYING.set(Boolean.TRUE);
		try {
			for (int i = 0; i < count; i++) {
				class_2680 current = level.method_8320(pos);
				// The state is re-read on each pass. An earlier tick may have replaced the block
				// or stopped it random ticking, which ends the replay.
				if (!current.method_27852(state.method_26204()) || !current.method_26229()) {
					return;
				}
				current.method_26199(level, pos, random);
			}
		} finally {
			if (outer) {
				REPLAYING.set(Boolean.FALSE);
			}
		}
	}

	/**
	 * Intercepts a server-side block random tick. Returns {@code true} if the tick was consumed
	 * here (inside a local rewind, or replayed at the bubble's rate) — the vanilla
	 * tick must then not run. Returns {@code false} to let vanilla run (normal rate, or mid-replay).
	 */
	public static boolean interceptRandomBlockTick(class_2680 state, class_3218 level, class_2338 pos, class_5819 random) {
		if (REPLAYING.get()) {
			return false;
		}
		if (LocalRewind.contains(level.method_27983(), pos)) {
			// Inside a local rewind the tick is swallowed without running.
			return true;
		}
		// At normal rate vanilla runs its single tick.
		if (rate(level, pos) == 1.0) {
			return false;
		}
		randomBlock(state, level, pos, random);
		return true;
	}

	/**
	 * Whether a random fluid tick at {@code pos} should be skipped (inside a local rewind or in stasis).
	 */
	public static boolean suppressRandomFluidTick(class_3218 level, class_2338 pos) {
		return LocalRewind.contains(level.method_27983(), pos)
				|| TemporalBubbleManager.isPositionInStasis(level.method_27983(), class_243.method_24953(pos));
	}

	private PedestalWorldTime() {}
}
