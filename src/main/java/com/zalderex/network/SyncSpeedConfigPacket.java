/*
 * current() takes a snapshot of the server's six rate settings and the swimming flag, and
 * handleClient writes them into the same common config fields on the client, so the client works
 * with the server's numbers rather than those in its own file. The constructor reads six doubles
 * and one boolean in exactly the order toBytes writes them. Adding a setting means changing the
 * record, current(), both directions of the codec and handleClient together.
 */
package com.zalderex.network;

import com.zalderex.config.TimeStopConfig;

import net.minecraft.class_2540;
import net.minecraft.class_2960;

/**
 * Server to client: the server's speed settings and the stasis swimming choice, applied to the
 * client's copy of the common config.
 */
public record SyncSpeedConfigPacket(double fastForwardRate, double slowMotionRate, double matrixRate,
	double predictionRate, double superhotIdleRate, double decelerationDrag, boolean waterWalkingInStasis)
	implements IClientboundPacket {

	public static final class_2960 ID = class_2960.method_60655("timestop", "sync_speed_config");

	public SyncSpeedConfigPacket(class_2540 buf) {
		// Java evaluates arguments left to right, and that order is what puts each double into its
		// own component.
		this(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
			buf.readDouble(), buf.readBoolean());
	}

	public static SyncSpeedConfigPacket current() {
		TimeStopConfig.Common common = TimeStopConfig.COMMON;
		return new SyncSpeedConfigPacket(common.fastForwardRate.get(), common.slowMotionRate.get(),
			common.matrixRate.get(), common.predictionRate.get(), common.superhotIdleRate.get(),
			common.decelerationDrag.get(), common.enableWaterWalkingInStasis.get());
	}

	@Override
	public class_2960 getId() {
		return ID;
	}

	@Override
	public void toBytes(class_2540 buf) {
		buf.method_52940(fastForwardRate);
		buf.method_52940(slowMotionRate);
		buf.method_52940(matrixRate);
		buf.method_52940(predictionRate);
		buf.method_52940(superhotIdleRate);
		buf.method_52940(decelerationDrag);
		buf.method_52964(waterWalkingInStasis);
	}

	@Override
	public void handleClient() {
		// The client's values are overwritten in place, and nothing here restores them afterwards.
		TimeStopConfig.Common common = TimeStopConfig.COMMON;
		common.fastForwardRate.set(fastForwardRate);
		common.slowMotionRate.set(slowMotionRate);
		common.matrixRate.set(matrixRate);
		common.predictionRate.set(predictionRate);
		common.superhotIdleRate.set(superhotIdleRate);
		common.decelerationDrag.set(decelerationDrag);
		common.enableWaterWalkingInStasis.set(waterWalkingInStasis);
	}
}
