package com.zalderex.compat.sable;

/** Converts effective physics time into whole physics steps while retaining the remainder. */
public final class PhysicsStepCredits {
	private double pendingSeconds;

	public int advance(double rate, double serverIntervalSeconds, double quantumSeconds, int maxSteps) {
		if (!Double.isFinite(rate) || rate < 0.0
			|| !Double.isFinite(serverIntervalSeconds) || serverIntervalSeconds <= 0.0
			|| !Double.isFinite(quantumSeconds) || quantumSeconds <= 0.0 || maxSteps < 0) {
			throw new IllegalArgumentException("Invalid physics clock parameters");
		}
		double credit = rate * serverIntervalSeconds;
		// Checked before the zero-rate return, so an invalid call leaves the backlog unchanged.
		if (!Double.isFinite(credit) || !Double.isFinite(pendingSeconds + credit)) {
			throw new IllegalArgumentException("Physics clock overflow");
		}
		// A zero rate produces no steps and leaves any pending backlog untouched.
		if (rate == 0.0) return 0;
		pendingSeconds += credit;

		// Add one billionth of a quantum before flooring to absorb floating-point representation error.
		int steps = (int) Math.min(maxSteps, Math.floor((pendingSeconds + quantumSeconds * 1.0e-9) / quantumSeconds));
		// Steps lost to the maxSteps cap stay pending and are paid out on later calls; the clamp
		// keeps the result from going negative.
		pendingSeconds = Math.max(0.0, pendingSeconds - steps * quantumSeconds);
		return steps;
	}

	public double pendingSeconds() {
		return pendingSeconds;
	}

	public void restore(double seconds) {
		if (!Double.isFinite(seconds) || seconds < 0.0) {
			throw new IllegalArgumentException("Invalid physics clock state");
		}
		pendingSeconds = seconds;
	}
}
