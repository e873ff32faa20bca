package com.zalderex.core;

import com.zalderex.compat.TemporalWorldBridge;
import com.zalderex.compat.TemporalWorlds;
import com.zalderex.config.TimeStopConfig;
import com.zalderex.item.AbstractWatchItem;
import com.zalderex.item.WatchTier;
import com.zalderex.network.ModMessages;
import com.zalderex.network.SyncTimeStatePacket;
import com.zalderex.platform.Services;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * The server's global time stop (one at a time, ended by its initiator), the stasis of frozen
 * entities, and the client's copy of the rewind-exemption flag.
 */
public final class TimeStopManager {
	/**
	 * While active, mode and initiator are non-null: startGlobalStop sets all three together, and
	 * endGlobalStop clears them together.
	 */
	private static boolean active;
	@Nullable
	private static TimeMode mode;
	@Nullable
	private static UUID initiator;
	private static boolean initiatorRewindExempt;
	private static double initiatorFieldRadius;
	private static float superhotActivity;
	@Nullable
	private static class_243 lastInitiatorPosition;
	private static boolean clientRewindExemptAllowed;
	@Nullable
	private static SyncTimeStatePacket lastSentState;

	/** The entities frozen at the last tick, released from the bridge when they thaw. */
	private static final Set<class_1297> FROZEN = new HashSet<>();

	private TimeStopManager() {
	}

	public static boolean isGlobalTimeStopActive() {
		return active;
	}

	@Nullable
	public static TimeMode getCurrentMode() {
		return mode;
	}

	@Nullable
	public static UUID getInitiatorUuid() {
		return initiator;
	}

	/** The initiator, and the shots it fires, run at full rate during its own stop. */
	public static boolean isEntityExempt(class_1297 entity) {
		return active && isInitiatorOrItsShot(entity, initiator);
	}

	static boolean isInitiatorOrItsShot(class_1297 entity, @Nullable UUID initiator) {
		if (initiator == null) {
			return false;
		}
		if (initiator.equals(entity.method_5667())) {
			return true;
		}
		// A projectile counts only through its owner's UUID; a projectile without an owner is
		// never exempt.
		return entity instanceof class_1676 shot && shot.method_24921() != null
			&& initiator.equals(shot.method_24921().method_5667());
	}

	/**
	 * How long a server tick lasts for the running global mode: 50 ms with none, 50 / rate for the
	 * modes that change the whole server's rate.
	 */
	public static long getServerTickMs() {
		if (!active) {
			return 50L;
		}
		// Switching on a null mode would throw, so this relies on the check above.
		double rate = switch (mode) {
			case SLOW_MOTION -> TimeStopConfig.COMMON.slowMotionRate.get();
			case MATRIX -> TimeStopConfig.COMMON.matrixRate.get();
			case FAST_FORWARD -> TimeStopConfig.clampFastForward(TimeStopConfig.COMMON.fastForwardRate.get());
			case SUPERHOT -> TemporalBubble.superhotRate(superhotActivity);
			default -> 1.0;
		};
		// Rates of 0, below 0 or NaN fall back to 50 ms instead of dividing by zero.
		if (!Double.isFinite(rate) || rate <= 0.0) {
			return 50L;
		}
		// For example, rate 0.25 gives 200 ms and rate 10 gives 5 ms; the floor of 1 ms applies
		// only above rate 100.
		return Math.max(1L, Math.round(50.0 / rate));
	}

	/** Held still by a stop: a global freeze, or a field whose rate is 0 where the projectile is. */
	public static boolean isProjectileSuspended(class_1676 projectile) {
		// A global freeze is checked first, so no field lookup is needed then.
		if (active && (mode == TimeMode.TIME_STOP || mode == TimeMode.REWIND)) {
			return true;
		}
		TemporalBubble bubble = TemporalBubbleManager.getDominantBubble(projectile.method_37908().method_27983(),
			projectile.method_19538());
		// Only an exact rate of 0 suspends; slowed fields do not.
		return bubble != null && bubble.getTimeDilationFactor(projectile) == 0.0;
	}

	public static boolean isRewindExemptAllowed() {
		return TimeStopConfig.COMMON.allowRewindExempt.get();
	}

	public static void setClientRewindExemptAllowed(boolean allowed) {
		clientRewindExemptAllowed = allowed;
	}

	public static boolean isClientRewindExemptAllowed() {
		return clientRewindExemptAllowed;
	}

	/** The running stop was started from a creative watch with its rewind exemption on. */
	public static boolean isInitiatorRewindExempt() {
		return active && initiatorRewindExempt;
	}

	/** The radius of the initiator's watch: its personal field in a global DECELERATION_FIELD stop. */
	public static double getInitiatorFieldRadius() {
		return active ? initiatorFieldRadius : 0.0;
	}

	/** Starts a global stop from the player's watch; refused while one runs. */
	public static boolean startGlobalStop(class_3222 player, TimeMode newMode, class_1799 watch) {
		// Refused even for the player already running the stop.
		if (active) {
			return false;
		}
		active = true;
		mode = newMode;
		initiator = player.method_5667();
		// The exemption applies only to a creative-tier watch with the flag set.
		initiatorRewindExempt = watch.method_7909() instanceof AbstractWatchItem item
			&& item.getTier() == WatchTier.CREATIVE && AbstractWatchItem.isRewindInitiatorExempt(watch);
		initiatorFieldRadius = AbstractWatchItem.getBubbleRadius(watch);
		superhotActivity = 0.0F;
		// Cleared so the first SUPERHOT tick measures no motion from an old position.
		lastInitiatorPosition = null;
		// The player's server is used, since the stop starts from a live player.
		applyTickManager(player.field_13995);
		return true;
	}

	public static void endGlobalStop() {
		if (!active) {
			return;
		}
		active = false;
		mode = null;
		initiator = null;
		initiatorRewindExempt = false;
		initiatorFieldRadius = 0.0;
		// With no server, for example after shutdown, the tick manager is left as it is.
		MinecraftServer server = Services.PLATFORM.getCurrentServer();
		if (server != null) {
			applyTickManager(server);
		}
	}

	/**
	 * TIME_STOP and REWIND freeze the server's tick manager (the game then skips every entity but
	 * players and what carries them); the rate modes set its tick rate so a tick lasts
	 * {@link #getServerTickMs()}; the other modes act through the mod's own code.
	 */
	private static void applyTickManager(MinecraftServer server) {
		boolean freeze = active && (mode == TimeMode.TIME_STOP || mode == TimeMode.REWIND);
		for (class_3218 world : server.method_3738()) {
			world.method_54719().method_54675(freeze);
			// Ticks per second from the tick length. For example, 200 ms gives 5 and 50 ms gives
			// 20; a freeze also resets the rate to 20.
			world.method_54719().method_54671(1000.0F / getServerTickMs());
		}
	}

	/** The time-state part of every server tick. */
	public static void tick(MinecraftServer server) {
		if (active) {
			class_3222 player = server.method_3760().method_14602(initiator);
			// A logged-out or dead initiator ends the stop, since only the initiator can end it
			// otherwise.
			if (player == null || !player.method_5805()) {
				endGlobalStop();
			} else if (mode == TimeMode.SUPERHOT) {
				class_243 last = lastInitiatorPosition;
				lastInitiatorPosition = player.method_19538();
				// The first SUPERHOT tick only records the position.
				if (last != null) {
					boolean moving = SuperhotMotion.isMoving(player.method_19538().method_1020(last), player.method_24828());
					superhotActivity = nextActivity(superhotActivity, moving);
					// Reapplied because the tick length depends on the activity just changed.
					applyTickManager(server);
				}
			}
		}
		// Fields follow their owners before stasis is judged, so freezing uses this tick's
		// positions.
		TemporalBubbleManager.tick(server);
		holdStasis(server);
		SyncTimeStatePacket state = SyncTimeStatePacket.current();
		// Sent only when the state changes; a null lastSentState forces a send.
		if (!state.equals(lastSentState)) {
			lastSentState = state;
			ModMessages.sendToClients(state);
		}
	}

	/** SUPERHOT activity rises while its owner moves and falls while it stands still. */
	static float nextActivity(float activity, boolean moving) {
		// From 0, four moving ticks reach 1; from 1, ten still ticks reach 0.
		return moving ? Math.min(1.0F, activity + 0.25F) : Math.max(0.0F, activity - 0.1F);
	}

	/**
	 * Frozen entities (skipped by a frozen world's tick manager, or in a field whose rate is 0, where
	 * the world runs none of their ticks) are carried by the bridge until they thaw.
	 */
	private static void holdStasis(MinecraftServer server) {
		TemporalWorldBridge bridge = TemporalWorlds.bridge();
		// Rebuilt each tick, so an entity stays held only while it is still frozen.
		Set<class_1297> frozen = new HashSet<>();
		for (class_3218 world : server.method_3738()) {
			boolean worldFrozen = world.method_54719().method_54754();
			for (class_1297 entity : world.method_27909()) {
				// && binds tighter than ||: skipped by a frozen world, or in a frozen field.
				if (worldFrozen && world.method_54719().method_54746(entity) || inFrozenField(entity)) {
					frozen.add(entity);
					bridge.updateStasisEntityTransport(entity);
				}
			}
		}
		// Entities frozen last tick but not this one are released from the bridge.
		for (class_1297 entity : FROZEN) {
			if (!frozen.contains(entity)) {
				bridge.clearStasisEntityTransport(entity);
			}
		}
		FROZEN.clear();
		FROZEN.addAll(frozen);
	}

	private static boolean inFrozenField(class_1297 entity) {
		// Players move on their own clients; fields freeze the world's other entities.
		if (entity instanceof class_1657 || isEntityExempt(entity)) {
			return false;
		}
		TemporalBubble bubble = TemporalBubbleManager.getDominantBubble(entity.method_37908().method_27983(),
			entity.method_23317(), entity.method_23318() + entity.method_17682() * 0.5, entity.method_23321());
		return bubble != null && bubble.getTimeDilationFactor(entity) == 0.0;
	}

	/** Forgets the server's state when it stops. */
	public static void clear() {
		active = false;
		mode = null;
		initiator = null;
		initiatorRewindExempt = false;
		initiatorFieldRadius = 0.0;
		superhotActivity = 0.0F;
		lastInitiatorPosition = null;
		// Cleared so the next server's first tick sends its state.
		lastSentState = null;
		FROZEN.clear();
		TemporalBubbleManager.clear();
	}
}
