// Stand-in for Minecraft 1.21.1's PlayerManager (class_3324): only the members this mod calls.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final MinecraftServer field_14360;
    private final List<class_3222> players = new ArrayList<>();
    private final Set<UUID> operators = new HashSet<>();

    public class_3324(MinecraftServer server) {
        this.field_14360 = server;
    }

    public List<class_3222> method_14571() {
        return players;
    }

    public class_3222 method_14602(UUID uuid) {
        for (class_3222 player : players) {
            if (player.method_5667().equals(uuid)) return player;
        }
        return null;
    }

    // Host operation: a player named so joins, as an offline-mode server lets one in: a UUID derived
    // from the name, a network handler, placed at the overworld spawn, then ENTITY_LOAD and
    // ServerPlayConnectionEvents.JOIN.
    public class_3222 join(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        class_3218 world = field_14360.method_30002();
        class_3222 player = new class_3222(field_14360, world, new GameProfile(uuid, name));
        class_3244 handler = new class_3244(field_14360, player);
        player.field_13987 = handler;
        player.method_5808(0.5, 64.0, 0.5, 0.0F, 0.0F);
        players.add(player);
        world.method_18213(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, ServerPlayNetworking.getSender(player), field_14360);
        return player;
    }

    public void method_14582(GameProfile profile) {
        // Records only the id; the game also stores a permission level and resends the command
        // tree.
        operators.add(profile.getId());
    }

    public boolean method_14569(GameProfile profile) {
        return operators.contains(profile.getId());
    }
}
