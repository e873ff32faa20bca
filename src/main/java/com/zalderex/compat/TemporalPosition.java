/*
 * Holds a stored position with its dimension and an optional body id; the constructor rejects null
 * dimension or position and non-finite coordinates.
 */
package com.zalderex.compat;

import java.util.Objects;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_5321;

public record TemporalPosition(
	class_5321<class_1937> dimension,
	@Nullable UUID bodyId,
	class_243 position
) {
	public TemporalPosition {
		Objects.requireNonNull(dimension);
		Objects.requireNonNull(position);
		// Checks all three coordinate fields, so NaN or infinity throws.
		if (!Double.isFinite(position.field_1352) || !Double.isFinite(position.field_1351) || !Double.isFinite(position.field_1350)) {
			throw new IllegalArgumentException("Non-finite temporal position");
		}
	}
}
