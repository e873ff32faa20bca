/*
 * Carries the mod's packet objects over Fabric's payload networking. Registering a packet maps its
 * class to a new payload type and registers a codec for it: encoding runs the packet's `toBytes`,
 * and decoding builds the packet with the supplied reader. Serverbound types also get a receiver
 * that passes the sending player to `handle`. Clientbound types are only collected in a list, and
 * `registerClientReceivers` attaches their handlers later on the client. Every send method looks
 * up the packet's exact class, wraps the packet in a payload and hands it to Fabric, so an
 * unregistered packet class raises `IllegalArgumentException`.
 */
package com.zalderex.fabric.platform;

import com.zalderex.network.IClientboundPacket;
import com.zalderex.network.IModPacket;
import com.zalderex.network.IServerboundPacket;
import com.zalderex.platform.INetworkHelper;
import com.zalderex.platform.Services;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

/**
 * Carries the mod's packets as Fabric payloads: each packet class gets its own payload type, whose
 * codec runs the packet's own {@code toBytes} and buffer constructor.
 */
public class FabricNetworkHelper implements INetworkHelper {

    /**
     * The payload carries its own type, so one record class serves every packet and `method_56479`
     * reports whichever type the lookup or codec chose.
     */
    public record PacketPayload(class_8710.class_9154<PacketPayload> type, IModPacket packet) implements class_8710 {
        @Override
        public class_8710.class_9154<PacketPayload> method_56479() {
            return type;
        }
    }

    /**
     * Keyed by the exact runtime class, because `payload` looks up `packet.getClass()`; a subclass
     * of a registered packet is therefore not found, and registering a class twice replaces its
     * earlier type here.
     */
    private final Map<Class<?>, class_8710.class_9154<PacketPayload>> types = new HashMap<>();
    /**
     * Filled during registration and read once by `registerClientReceivers`, so a clientbound
     * packet registered after that call gets no client handler.
     */
    private final List<class_8710.class_9154<PacketPayload>> clientbound = new ArrayList<>();

    private <T extends IModPacket> class_8710.class_9154<PacketPayload> type(class_2960 id, Class<T> packetClass) {
        class_8710.class_9154<PacketPayload> type = new class_8710.class_9154<>(id);
        types.put(packetClass, type);
        return type;
    }

    /**
     * The decoder wraps the freshly read packet with this same type, so a received payload reports
     * the type it was registered under.
     */
    private static <T extends IModPacket> class_9139<class_9129, PacketPayload> codec(
            class_8710.class_9154<PacketPayload> type, Function<class_2540, T> reader) {
        return class_8710.method_56484((payload, buf) -> payload.packet().toBytes(buf),
                buf -> new PacketPayload(type, reader.apply(buf)));
    }

    /** A client-to-server packet, handled on the server with its sender. */
    public <T extends IServerboundPacket> void registerServerbound(class_2960 id, Class<T> packetClass,
            Function<class_2540, T> reader) {
        class_8710.class_9154<PacketPayload> type = type(id, packetClass);
        PayloadTypeRegistry.playC2S().register(type, codec(type, reader));
        // The cast holds because this type's codec builds its packet with a reader returning T,
        // which is an `IServerboundPacket`.
        ServerPlayNetworking.registerGlobalReceiver(type,
                (payload, context) -> ((IServerboundPacket) payload.packet()).handle(context.player()));
    }

    /** A server-to-client packet; its handler is joined on the client by {@link #registerClientReceivers}. */
    public <T extends IClientboundPacket> void registerClientbound(class_2960 id, Class<T> packetClass,
            Function<class_2540, T> reader) {
        class_8710.class_9154<PacketPayload> type = type(id, packetClass);
        PayloadTypeRegistry.playS2C().register(type, codec(type, reader));
        clientbound.add(type);
    }

    public void registerClientReceivers() {
        for (class_8710.class_9154<PacketPayload> type : clientbound) {
            // Registered here rather than in `registerClientbound`, so only client-side code has
            // to reach `ClientPlayNetworking`.
            ClientPlayNetworking.registerGlobalReceiver(type,
                    (payload, context) -> ((IClientboundPacket) payload.packet()).handleClient());
        }
    }

    private PacketPayload payload(Object packet) {
        class_8710.class_9154<PacketPayload> type = types.get(packet.getClass());
        if (type == null) {
            throw new IllegalArgumentException("Unregistered packet " + packet.getClass().getName());
        }
        return new PacketPayload(type, (IModPacket) packet);
    }

    @Override
    public void sendToServer(Object packet) {
        ClientPlayNetworking.send(payload(packet));
    }

    @Override
    public void sendToClients(Object packet) {
        MinecraftServer server = Services.PLATFORM.getCurrentServer();
        // With no running server nothing is sent, and the packet is not even looked up, so an
        // unregistered packet raises nothing here.
        if (server == null) {
            return;
        }
        PacketPayload payload = payload(packet);
        // The payload is built once and the same instance goes to every player.
        for (class_3222 player : PlayerLookup.all(server)) {
            ServerPlayNetworking.send(player, payload);
        }
    }

    @Override
    public void sendToPlayer(Object packet, class_3222 player) {
        // Unlike `sendToClients`, this needs no current server because the recipient is given.
        ServerPlayNetworking.send(player, payload(packet));
    }

    @Override
    public void sendToTracking(Object packet, class_1297 entity) {
        PacketPayload payload = payload(packet);
        for (class_3222 player : PlayerLookup.tracking(entity)) {
            ServerPlayNetworking.send(player, payload);
        }
    }
}
