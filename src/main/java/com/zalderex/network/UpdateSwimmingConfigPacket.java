/*
 * Server-side request to change whether entities swim while in stasis. If the sender passes the
 * method_5687(2) check or the server's profile check, the config is updated and saved, and every
 * client receives the new state. Any other sender gets only the unchanged current state back.
 */
package com.zalderex.network;

import com.zalderex.config.TimeStopConfig;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public class UpdateSwimmingConfigPacket implements IServerboundPacket {

	public static final class_2960 ID = class_2960.method_60655("timestop", "update_stasis_swimming");

	private final boolean swimming;

	public UpdateSwimmingConfigPacket(boolean swimming) {
		this.swimming = swimming;
	}

	public UpdateSwimmingConfigPacket(class_2540 buf) {
		this(buf.readBoolean());
	}

	@Override
	public class_2960 getId() {
		return ID;
	}

	@Override
	public void toBytes(class_2540 buf) {
		buf.method_52964(swimming);
	}

	@Override
	public void handle(class_3222 player) {
		if (player == null) {
			return;
		}
		if (player.method_5687(2)
				|| player.field_13995.method_19466(player.method_7334())) {
			// The config stores the inverse: swimming true sets water walking to false, and
			// swimming false sets it to true.
			TimeStopConfig.COMMON.enableWaterWalkingInStasis.set(!swimming);
			TimeStopConfig.save();
			ModMessages.sendToClients(SyncSpeedConfigPacket.current());
		} else {
			ModMessages.sendToPlayer(SyncSpeedConfigPacket.current(), player);
		}
	}
}
