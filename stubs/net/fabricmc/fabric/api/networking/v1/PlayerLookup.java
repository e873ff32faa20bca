// Stand-in for Fabric API's PlayerLookup: the players of the server, and those near an entity.
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class PlayerLookup {
    // The stand-in has no chunk tracking: a player tracks what lies within this many blocks.
    private static final double TRACKING_RANGE = 128.0;

    private PlayerLookup() {}

    public static Collection<class_3222> all(MinecraftServer server) {
        return List.copyOf(server.method_3760().method_14571());
    }

    // As in Fabric API, a player is not counted as tracking itself.
    public static Collection<class_3222> tracking(class_1297 entity) {
        if (!(entity.method_37908() instanceof class_3218 world)) {
            throw new IllegalArgumentException("Only supported on server worlds!");
        }
        List<class_3222> players = new ArrayList<>();
        for (Object candidate : world.method_18456()) {
            if (candidate instanceof class_3222 player && player != entity
                    && player.method_5858(entity) <= TRACKING_RANGE * TRACKING_RANGE) {
                players.add(player);
            }
        }
        return players;
    }
}
