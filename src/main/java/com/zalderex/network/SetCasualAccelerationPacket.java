/*
 * Sends the client's casual-acceleration choice to the server, which stores it in PersonalTime
 * under the sender's UUID.
 */
package com.zalderex.network;

import com.zalderex.core.PersonalTime;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public class SetCasualAccelerationPacket implements IServerboundPacket {
    public static final class_2960 ID = class_2960.method_60655("timestop", "set_casual_acceleration");
    private final boolean casual;

    public SetCasualAccelerationPacket(boolean casual) {
        this.casual = casual;
    }

    public SetCasualAccelerationPacket(class_2540 buf) {
        this(buf.readBoolean());
    }

    @Override public class_2960 getId() { return ID; }

    @Override public void toBytes(class_2540 buf) {
        buf.method_52964(casual);
    }

    /**
     * A null player is skipped without error; otherwise the single boolean from the buffer is
     * stored for that player's UUID.
     */
    @Override public void handle(class_3222 player) {
        if (player != null) {
            PersonalTime.setCasual(player.method_5667(), casual);
        }
    }
}
