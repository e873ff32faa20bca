/*
 * Declares four packet-sending operations on untyped objects, targeting the server, all clients,
 * one player, or an entity.
 */
package com.zalderex.platform;

import net.minecraft.class_1297;
import net.minecraft.class_3222;

public interface INetworkHelper {
    void sendToServer(Object packet);
    void sendToClients(Object packet);
    void sendToPlayer(Object packet, class_3222 player);
    void sendToTracking(Object packet, class_1297 entity);
}
