/*
 * Each packet supplies its channel id and writes itself into a buffer.
 */
package com.zalderex.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;

public interface IModPacket {
    class_2960 getId();
    void toBytes(class_2540 buf);
}
