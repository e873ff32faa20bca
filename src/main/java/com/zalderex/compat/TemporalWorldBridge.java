/*
 * Defines how stored positions map to and from world space: anchor wraps a world position as a
 * TemporalPosition, resolve turns one back, and toWorld converts a raw position. Default hooks for
 * sub-level lookups and a capture and rewind sequence do nothing or return empty, null or the
 * input, so a backend overrides only what it needs. VANILLA implements just the three abstract
 * methods.
 */
package com.zalderex.compat;

import com.zalderex.core.rewind.RewindPlan;
import com.zalderex.core.rewind.data.SubLevelSnapshot;
import com.zalderex.core.rewind.data.TickFrame;

import java.util.Collections;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.server.MinecraftServer;

/**
 * Optional coordinate bridge between stored temporal positions and world space. The vanilla backend
 * passes positions through unchanged; other backends may map positions held in moving sub-levels.
 */
public interface TemporalWorldBridge {
	class_243 toWorld(class_1937 level, class_243 position);
	TemporalPosition anchor(class_1937 level, class_243 position);
	Optional<class_243> resolve(class_1937 level, TemporalPosition position);

	/**
	 * Rounds the world position to a block position and returns its block entity only when
	 * method_22340 holds for that position; a null level or a failed check gives null.
	 */
	default class_2586 getBlockEntityAtWorld(class_1937 level, class_243 worldPos) {
		if (level == null) return null;
		class_2338 pos = class_2338.method_49638(worldPos);
		return level.method_22340(pos) ? level.method_8321(pos) : null;
	}

	default void updateStasisEntityTransport(class_1297 entity) {
		if (entity.method_5854() != null) entity.method_5854().method_24201(entity);
	}

	default void clearStasisEntityTransport(class_1297 entity) {
	}

	default UUID getContainingSubLevelId(class_1937 level, class_2338 pos) { return null; }
	default Optional<class_243> getSubLevelCenterOfMassWorld(class_1937 level, UUID id) { return Optional.empty(); }
	default Optional<class_243> getLastLiveCenterOfMassWorld(class_1937 level, UUID id) { return Optional.empty(); }
	default Set<UUID> getConnectedSubLevels(UUID id) { return Collections.emptySet(); }
	default boolean isSubLevelPlotBlock(class_1937 level, class_2338 pos, SubLevelSnapshot target) { return false; }
	/**
	 * Identity by default: block positions pass through unless a backend remaps them.
	 */
	default class_2338 remapBlockPos(class_1937 level, class_2338 pos) { return pos; }
	default void captureSubLevelsBegin(MinecraftServer server, TickFrame frame) {}
	default void captureSubLevelsFinish(MinecraftServer server, TickFrame frame) {}
	/**
	 * By default only the begin phase runs here, so captureSubLevelsFinish is not reached through
	 * this path.
	 */
	default void captureSubLevels(MinecraftServer server, TickFrame frame) { captureSubLevelsBegin(server, frame); }
	default void validateRewind(MinecraftServer server, RewindPlan plan) {}
	default void preRewind(MinecraftServer server, RewindPlan plan) {}
	default void applySubLevelRewind(MinecraftServer server, RewindPlan plan) {}
	default void postRewind(MinecraftServer server, RewindPlan plan) {}

	TemporalWorldBridge VANILLA = new TemporalWorldBridge() {
		public class_243 toWorld(class_1937 level, class_243 position) { return position; }
		// Anchors with no body id, which is the only kind of position the vanilla resolve accepts
		// back.
		public TemporalPosition anchor(class_1937 level, class_243 position) {
			return new TemporalPosition(level.method_27983(), null, position);
		}
		// Returns the position only if it has no body id and its dimension equals the level's key;
		// a position from another dimension, or one tied to a body, gives empty.
		public Optional<class_243> resolve(class_1937 level, TemporalPosition position) {
			return position.bodyId() == null && level.method_27983().equals(position.dimension())
				? Optional.of(position.position()) : Optional.empty();
		}
	};
}
