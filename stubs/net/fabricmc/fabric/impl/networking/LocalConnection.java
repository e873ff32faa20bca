// Stand-in for Fabric API's networking internals: the one connection between the stand-in client
// and server in this JVM. A payload is encoded, decoded and handled by the receiver at once.
package net.fabricmc.fabric.impl.networking;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_8710;
import net.minecraft.class_9129;

public final class LocalConnection {
    public static final Map<class_2960, ServerPlayNetworking.PlayPayloadHandler<?>> SERVER_RECEIVERS = new ConcurrentHashMap<>();
    public static final Map<class_2960, ClientPlayNetworking.PlayPayloadHandler<?>> CLIENT_RECEIVERS = new ConcurrentHashMap<>();

    // The server side of the local client's connection; null while the client is not in a game.
    private static class_3244 serverSide;
    // While the client is joining, what the server sends to players without a client waits here, as
    // it would in the connection, until the client has joined.
    private static Map<class_3222, List<class_8710>> waiting;

    private LocalConnection() {}

    public static void awaitClient() {
        waiting = new LinkedHashMap<>();
    }

    public static void open(class_3244 handler) {
        serverSide = handler;
    }

    // Hands the joined client what was sent to its player while it joined.
    public static void flush() {
        Map<class_3222, List<class_8710>> sent = waiting;
        waiting = null;
        if (sent == null || serverSide == null) return;
        for (class_8710 payload : sent.getOrDefault(serverSide.field_14140, List.of())) receive(payload);
    }

    public static void close() {
        serverSide = null;
        waiting = null;
    }

    public static void toClient(class_3222 player, class_8710 payload) {
        class_8710 received = PayloadTypeRegistryImpl.PLAY_S2C.transfer(payload, new class_9129());
        if (serverSide != null && serverSide.field_14140 == player) {
            receive(received);
        } else if (waiting != null) {
            waiting.computeIfAbsent(player, p -> new ArrayList<>()).add(received);
        }
        // Otherwise a player with no client in this JVM: the bytes went out and nobody reads them.
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void receive(class_8710 received) {
        ClientPlayNetworking.PlayPayloadHandler handler = CLIENT_RECEIVERS.get(received.method_56479().comp_2242());
        if (handler == null) throw new IllegalStateException("No client receiver for " + received.method_56479());
        // Runs at once in the sending thread; Fabric runs client handlers later, on the client
        // thread.
        handler.receive(received, new ClientPlayNetworking.Context() {
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void toServer(class_8710 payload) {
        class_3244 connection = serverSide;
        if (connection == null) throw new IllegalStateException("Cannot send packets when not in game!");
        class_8710 received = PayloadTypeRegistryImpl.PLAY_C2S.transfer(payload, new class_9129());
        ServerPlayNetworking.PlayPayloadHandler handler = SERVER_RECEIVERS.get(received.method_56479().comp_2242());
        if (handler == null) throw new IllegalStateException("No server receiver for " + received.method_56479());
        class_3222 player = connection.field_14140;
        // Runs before send returns, in the caller's thread; Fabric runs it later, on the server
        // thread.
        handler.receive(received, () -> player);
    }
}
