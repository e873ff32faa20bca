// Stand-in for Fabric API's ServerPlayNetworking: server receivers and sending to a player's client.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.impl.networking.LocalConnection;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type,
            PlayPayloadHandler<T> handler) {
        return LocalConnection.SERVER_RECEIVERS.putIfAbsent(type.comp_2242(), handler) == null;
    }

    /**
     * Gives an empty sender with no link to the player's connection; Fabric API returns the sender
     * of that player's network handler.
     */
    public static PacketSender getSender(class_3222 player) {
        return new PacketSender() {
        };
    }

    public static void send(class_3222 player, class_8710 payload) {
        LocalConnection.toClient(player, payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_3222 player();
    }
}
