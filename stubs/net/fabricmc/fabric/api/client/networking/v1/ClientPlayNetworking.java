// Stand-in for Fabric API's ClientPlayNetworking: client receivers and sending to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.impl.networking.LocalConnection;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {}

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type,
            PlayPayloadHandler<T> handler) {
        return LocalConnection.CLIENT_RECEIVERS.putIfAbsent(type.comp_2242(), handler) == null;
    }

    /**
     * Gives an empty sender even when no game is joined; Fabric API throws IllegalStateException
     * then and otherwise returns the connection's own sender.
     */
    public static PacketSender getSender() {
        return new PacketSender() {
        };
    }

    public static void send(class_8710 payload) {
        LocalConnection.toServer(payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
    }
}
