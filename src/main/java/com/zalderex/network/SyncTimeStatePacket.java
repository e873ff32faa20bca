/*
 * current() builds a full snapshot of the time state on the server, toBytes serialises it, and on
 * the client handleClient passes the global part and the field list to their two mirrors. Each
 * field is flattened to plain values: its ids, mode, stationary flag, dimension as a string,
 * centre coordinates, radius and superhot activity. A nullable value is sent as a presence
 * boolean, followed by the value only when it is present, and the reader must take the same
 * branches in the same order.
 */
package com.zalderex.network;

import com.zalderex.core.ClientBubbleManager;
import com.zalderex.core.ClientTimeStopManager;
import com.zalderex.core.TemporalBubble;
import com.zalderex.core.TemporalBubbleManager;
import com.zalderex.core.TimeMode;
import com.zalderex.core.TimeStopManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.class_2540;
import net.minecraft.class_2960;

/**
 * Server to client: the global stop and every local field, for the client's mirrors. Sent when it
 * changes and to a player who joins.
 */
public record SyncTimeStatePacket(boolean globalActive, @Nullable TimeMode mode, @Nullable UUID initiator,
	List<Bubble> bubbles) implements IClientboundPacket {

	public static final class_2960 ID = class_2960.method_60655("timestop", "sync_time_state");

	/**
	 * Holds only plain values, so readBubbles can build it from the buffer alone, without server
	 * objects.
	 */
	public record Bubble(UUID id, @Nullable UUID owner, TimeMode mode, boolean stationary, String dimension,
		double x, double y, double z, double radius, float superhotActivity) {
	}

	public SyncTimeStatePacket(class_2540 buf) {
		// The conditionals depend on left-to-right evaluation: each presence flag is read just
		// before the value it guards, so when the mode is null the next boolean read is the
		// initiator's flag.
		this(buf.readBoolean(), buf.readBoolean() ? buf.method_10818(TimeMode.class) : null,
			buf.readBoolean() ? buf.method_10790() : null, readBubbles(buf));
	}

	public static SyncTimeStatePacket current() {
		List<Bubble> bubbles = new ArrayList<>();
		for (TemporalBubble b : TemporalBubbleManager.getActiveBubbles().values()) {
			bubbles.add(new Bubble(b.getId(), b.getOwnerUuid(), b.getMode(), b.isStationary(),
				b.getDimension().method_29177().toString(), b.getCenter().field_1352, b.getCenter().field_1351,
				b.getCenter().field_1350, b.getRadius(), b.getSuperhotActivity()));
		}
		return new SyncTimeStatePacket(TimeStopManager.isGlobalTimeStopActive(), TimeStopManager.getCurrentMode(),
			TimeStopManager.getInitiatorUuid(), bubbles);
	}

	private static List<Bubble> readBubbles(class_2540 buf) {
		List<Bubble> bubbles = new ArrayList<>();
		// toBytes writes the count before the entries, and each entry is then read in the order of
		// the Bubble components, with 256 as the string bound on both sides.
		int count = buf.method_10816();
		for (int i = 0; i < count; i++) {
			bubbles.add(new Bubble(buf.method_10790(), buf.readBoolean() ? buf.method_10790() : null,
				buf.method_10818(TimeMode.class), buf.readBoolean(), buf.method_10800(256), buf.readDouble(),
				buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readFloat()));
		}
		return bubbles;
	}

	@Override
	public class_2960 getId() {
		return ID;
	}

	@Override
	public void toBytes(class_2540 buf) {
		buf.method_52964(globalActive);
		buf.method_52964(mode != null);
		if (mode != null) buf.method_10817(mode);
		buf.method_52964(initiator != null);
		if (initiator != null) buf.method_10797(initiator);
		buf.method_10804(bubbles.size());
		for (Bubble b : bubbles) {
			buf.method_10797(b.id());
			buf.method_52964(b.owner() != null);
			if (b.owner() != null) buf.method_10797(b.owner());
			buf.method_10817(b.mode());
			buf.method_52964(b.stationary());
			buf.method_10788(b.dimension(), 256);
			buf.method_52940(b.x());
			buf.method_52940(b.y());
			buf.method_52940(b.z());
			buf.method_52940(b.radius());
			buf.method_52941(b.superhotActivity());
		}
	}

	@Override
	public void handleClient() {
		ClientTimeStopManager.apply(globalActive, mode, initiator);
		ClientBubbleManager.apply(bubbles);
	}
}
