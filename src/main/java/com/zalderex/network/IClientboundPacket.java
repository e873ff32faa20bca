/*
 * Marks packets that the client handles on arrival through handleClient.
 */
package com.zalderex.network;

public interface IClientboundPacket extends IModPacket {
    void handleClient();
}
