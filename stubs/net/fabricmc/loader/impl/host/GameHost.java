// Stand-in for Fabric Loader's game provider: runs the stand-in Minecraft server and client in this
// JVM for the example and the tests. Not a Fabric API; its operations are the host's own.
package net.fabricmc.loader.impl.host;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.impl.networking.LocalConnection;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_634;
import net.minecraft.class_636;
import net.minecraft.class_638;
import net.minecraft.class_745;
import net.minecraft.class_746;
import net.minecraft.class_9779;
import net.minecraft.class_9799;
import net.minecraft.server.MinecraftServer;

public final class GameHost {
    private final MinecraftServer server;
    private final class_310 client = class_310.method_1551();
    // The server player the local client plays as; null while the client is not in a game.
    private class_3222 player;

    // The running host, told of spawns by the listener below.
    private static GameHost current;

    static {
        // Registered before the mods' listeners: the game's tracker sends the spawn packet to nearby
        // clients before Fabric fires ENTITY_LOAD, so the client world already holds the entity.
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            GameHost host = current;
            if (host != null && host.player != null && host.client.field_1687 != null
                    && world == host.player.method_37908()) host.mirror(host.client.field_1687, entity);
        });
    }

    private GameHost(MinecraftServer server) {
        this.server = server;
    }

    public static GameHost start() {
        FabricLoaderImpl.INSTANCE.launch();
        MinecraftServer server = new MinecraftServer();
        server.start();
        current = new GameHost(server);
        return current;
    }

    public MinecraftServer server() {
        return server;
    }

    public class_310 client() {
        return client;
    }

    public class_3218 overworld() {
        return server.method_3847(class_1937.field_25179);
    }

    // The player joins the server and the local client connects as it.
    public class_3222 join(String name) {
        if (player != null) throw new IllegalStateException("The client is already playing as another player");
        LocalConnection.awaitClient();
        class_3222 joined = server.method_3760().join(name);
        class_634 handler = new class_634(joined.method_7334(), joined.method_37908());
        class_638 world = handler.method_2890();
        class_746 local = new class_746(client, world, handler);
        local.method_5838(joined.method_5628());
        local.method_5651(joined.method_5647(new class_2487()));
        world.method_53875(local);
        client.field_1687 = world;
        client.field_1724 = local;
        client.field_1761 = new class_636();
        player = joined;
        LocalConnection.open(joined.field_13987);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, ClientPlayNetworking.getSender(), client);
        LocalConnection.flush();
        mirror();
        return joined;
    }

    // A player whose client is elsewhere: what the server sends it is encoded and dropped.
    public class_3222 joinRemote(String name) {
        return server.method_3760().join(name);
    }

    public void tick() {
        server.method_3748(() -> true);
        mirror();
        client.method_1574();
        sendMovement();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    // A key press as the keyboard delivers it: to the open screen, else to the key bindings.
    public void pressKey(int keyCode) {
        // Scan code and modifiers are always 0, unlike a real keyboard, so a modified press cannot
        // be sent.
        if (client.field_1755 != null) client.field_1755.method_25404(keyCode, 0, 0);
        else class_304.method_1420(class_3675.class_307.field_1668.method_1447(keyCode));
    }

    // One frame: the world (WorldRenderEvents.LAST, camera at the player's eyes), then the open screen.
    public void render(float tickDelta) {
        client.field_1728.field_51959 = tickDelta;
        class_746 local = client.field_1724;
        if (local != null && client.field_1687 != null) {
            class_4184 camera = new class_4184();
            camera.method_19321(client.field_1687, local, false, false, tickDelta);
            WorldRenderEvents.LAST.invoker().onLast(new Frame(new class_4587(), camera, client.method_60646()));
        }
        if (client.field_1755 != null) {
            class_332 context = new class_332(client, class_4597.method_22991(new class_9799(256)));
            // The mouse is always at 0, 0 here.
            client.field_1755.method_25394(context, 0, 0, tickDelta);
        }
    }

    public void stop() {
        if (player != null) {
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.method_1562(), client);
            LocalConnection.close();
            client.method_1507(null);
            client.field_1687 = null;
            client.field_1724 = null;
            client.field_1761 = null;
            player = null;
        }
        server.stop();
    }

    // The entity mirror: every entity of the player's server world appears in the client world with
    // the same id, its state copied through NBT each tick, and leaves when it is gone.
    private void mirror() {
        class_638 world = client.field_1687;
        if (player == null || world == null) return;
        Set<Integer> present = new HashSet<>();
        // Unlike the game's tracker, every loaded entity is copied whatever its distance, and the
        // client's own player is overwritten from the server every tick.
        for (class_1297 entity : player.method_37908().getLoadedEntities()) {
            present.add(entity.method_5628());
            mirror(world, entity);
        }
        for (class_1297 entity : world.method_18112()) {
            if (!present.contains(entity.method_5628())) world.method_2945(entity.method_5628(), class_1297.class_5529.field_26999);
        }
    }

    private void mirror(class_638 world, class_1297 entity) {
        class_1297 copy = entity == player ? client.field_1724 : world.method_8469(entity.method_5628());
        if (copy == null) {
            copy = entity instanceof class_1657 other ? new class_745(world, other.method_7334())
                    : entity.method_5864().method_5883(world);
            if (copy == null) return;
            copy.method_5838(entity.method_5628());
            world.method_53875(copy);
        }
        copy.method_5651(entity.method_5647(new class_2487()));
        // The game's op-level status packet: the client learns its player's permission level.
        if (copy instanceof class_746 local) local.method_3147(entity.method_5691());
    }

    // The client moves its own player; the server takes the result, as from a movement packet.
    private void sendMovement() {
        class_746 local = client.field_1724;
        if (player == null || local == null) return;
        class_243 pos = local.method_19538();
        // Taken as is: the server's checks on movement packets, such as moving too fast, are not
        // made.
        player.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
        player.method_18799(local.method_18798());
        player.method_36456(local.method_36454());
        player.method_36457(local.method_36455());
        player.method_24830(local.method_24828());
        player.field_6017 = local.field_6017;
    }

    private record Frame(class_4587 matrixStack, class_4184 camera, class_9779 tickCounter) implements WorldRenderContext {
    }
}
