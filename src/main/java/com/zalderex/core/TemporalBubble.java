package com.zalderex.core;

import com.zalderex.config.TimeStopConfig;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1676;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_5321;

/**
 * A local time field: a sphere around its owner (moving with it), or one that stays where it was
 * made (stationary).
 */
public final class TemporalBubble {
	/**
	 * A new random id for each field; it keys the server's map and the client's activity lookup.
	 */
	private final UUID id = UUID.randomUUID();
	@Nullable
	private final UUID ownerUuid;
	private final TimeMode mode;
	private final boolean stationary;
	private final double radius;
	private class_5321<class_1937> dimension;
	private class_243 center;
	private float superhotActivity;

	TemporalBubble(@Nullable UUID ownerUuid, class_5321<class_1937> dimension, class_243 center, double radius,
		TimeMode mode, boolean stationary) {
		this.ownerUuid = ownerUuid;
		this.dimension = dimension;
		this.center = center;
		this.radius = radius;
		this.mode = mode;
		this.stationary = stationary;
	}

	public UUID getId() {
		return id;
	}

	@Nullable
	public UUID getOwnerUuid() {
		return ownerUuid;
	}

	public TimeMode getMode() {
		return mode;
	}

	public boolean isStationary() {
		return stationary;
	}

	public class_5321<class_1937> getDimension() {
		return dimension;
	}

	public class_243 getCenter() {
		return center;
	}

	public double getRadius() {
		return radius;
	}

	/** 0 while the owner stands still, rising to 1 while it moves (SUPERHOT). */
	public float getSuperhotActivity() {
		return superhotActivity;
	}

	public boolean contains(class_243 point) {
		// Compares squared distances; the boundary is inside.
		return point.method_1025(center) <= radius * radius;
	}

	public double getTimeDilationFactor(class_1297 entity) {
		return dilation(mode, ownerUuid, superhotActivity, entity);
	}

	void follow(class_5321<class_1937> dimension, class_243 center) {
		this.dimension = dimension;
		this.center = center;
	}

	void setSuperhotActivity(float activity) {
		this.superhotActivity = activity;
	}

	/**
	 * The rate an entity runs at inside a field; shared by the client's mirror. The owner runs at
	 * full rate, except in SELF_ACCELERATION, where only the owner changes rate.
	 */
	public static double dilation(TimeMode mode, @Nullable UUID owner, float activity, class_1297 entity) {
		// A field with no owner has no owner exempt.
		boolean isOwner = owner != null && owner.equals(entity.method_5667());
		if (mode == TimeMode.SELF_ACCELERATION) {
			// Clamped to 1 to 10; everyone but the owner keeps the normal rate.
			return isOwner ? TimeStopConfig.clampFastForward(TimeStopConfig.COMMON.fastForwardRate.get()) : 1.0;
		}
		if (isOwner) {
			return 1.0;
		}
		return switch (mode) {
			// A rate of exactly 0 is what the stasis checks treat as frozen.
			case TIME_STOP, REWIND -> 0.0;
			case TIME_PREDICTION -> TimeStopConfig.COMMON.predictionRate.get();
			// Only mobs and projectiles slow down; other entities keep the normal rate.
			case COMBAT_SLOW -> entity instanceof class_1308 || entity instanceof class_1676
				? TimeStopConfig.COMMON.slowMotionRate.get() : 1.0;
			case SLOW_MOTION -> TimeStopConfig.COMMON.slowMotionRate.get();
			case MATRIX -> TimeStopConfig.COMMON.matrixRate.get();
			case FAST_FORWARD -> TimeStopConfig.COMMON.fastForwardRate.get();
			case SUPERHOT -> superhotRate(activity);
			// Deceleration fields act on projectiles through DecelerationFieldManager.
			default -> 1.0;
		};
	}

	/** Of two fields that contain a point, the smaller decides, then the one whose center is nearer. */
	static boolean dominates(double radius, double distanceSq, double otherRadius, double otherDistanceSq) {
		// && binds tighter than ||. For example, radius 5 beats radius 8 whatever the distances,
		// and the distance decides only between equal radii.
		return radius < otherRadius || radius == otherRadius && distanceSq < otherDistanceSq;
	}

	static double superhotRate(float activity) {
		double idle = TimeStopConfig.COMMON.superhotIdleRate.get();
		// Idle rate at activity 0, full rate at 1. For example, idle 0.05 and activity 0.5 give
		// 0.05 + 0.5 * 0.95 = 0.525.
		return idle + activity * (1.0 - idle);
	}
}
