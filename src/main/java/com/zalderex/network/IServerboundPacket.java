/*
 * Marks packets that the server handles, given the sending player.
 */
package com.zalderex.network;

import net.minecraft.class_3222;

public interface IServerboundPacket extends IModPacket {
    void handle(class_3222 player);
}
