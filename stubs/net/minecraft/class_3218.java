// Stand-in for Minecraft 1.21.1's ServerWorld (class_3218): only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    // The game's default randomTickSpeed: positions tried per chunk section each tick.
    private static final int RANDOM_TICK_SPEED = 3;
    private final MinecraftServer server;

    public class_3218(MinecraftServer server, class_5321<class_1937> registryKey) {
        super(registryKey, false);
        this.server = server;
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }

    @Override
    public class_8921 method_54719() {
        return server.method_54833();
    }

    // One world tick as the game runs it: time and random ticks only while the game ticks, then every
    // entity the tick manager does not skip (riders through their vehicles), then Fabric's END_WORLD_TICK.
    public void method_18765(BooleanSupplier shouldKeepTicking) {
        // Unlike the game's world tick, this stub runs no weather, raids, scheduled block or fluid
        // ticks or chunk-manager work.
        class_8921 tickManager = method_54719();
        if (tickManager.method_54751()) {
            time++;
            for (class_2818 chunk : loadedChunks()) {
                method_18203(chunk, RANDOM_TICK_SPEED);
            }
        }
        for (class_1297 entity : getLoadedEntities()) {
            if (entity.method_31481() || tickManager.method_54746(entity) || entity.method_5765()) {
                continue;
            }
            method_18762(entity);
        }
        // Drops the entities removed during this tick.
        getLoadedEntities();
        ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(this);
    }

    /**
     * Unlike the game's chunk tick, this stub spawns no lightning and forms no snow or ice; it
     * only does random block and fluid ticks.
     */
    public void method_18203(class_2818 chunk, int randomTickSpeed) {
        int startX = chunk.method_12004().method_8326();
        int startZ = chunk.method_12004().method_8328();
        class_2826[] sections = chunk.method_12006();
        for (int i = 0; i < sections.length; i++) {
            class_2826 section = sections[i];
            if (!section.method_12262()) continue;
            int bottomY = chunk.method_31604(i) << 4;
            for (int n = 0; n < randomTickSpeed; n++) {
                int x = field_9229.method_43048(16);
                int y = field_9229.method_43048(16);
                int z = field_9229.method_43048(16);
                class_2338 pos = new class_2338(startX + x, bottomY + y, startZ + z);
                class_2680 state = section.method_12254(x, y, z);
                if (state.method_26229()) {
                    state.method_26199(this, pos, field_9229);
                }
                class_3610 fluid = state.method_26227();
                if (fluid.method_15773()) {
                    fluid.method_15757(this, pos, field_9229);
                }
            }
        }
    }

    public void method_18762(class_1297 entity) {
        entity.method_22862();
        entity.field_6012++;
        entity.method_5773();
        for (class_1297 passenger : entity.method_5685()) {
            tickPassenger(entity, passenger);
        }
    }

    private void tickPassenger(class_1297 vehicle, class_1297 passenger) {
        // The game also makes such a passenger stop riding; this stub only skips it.
        if (passenger.method_31481() || passenger.method_5854() != vehicle) {
            return;
        }
        passenger.method_22862();
        passenger.field_6012++;
        passenger.method_5842();
        for (class_1297 rider : passenger.method_5685()) {
            tickPassenger(passenger, rider);
        }
    }

    @Override
    public boolean method_8649(class_1297 entity) {
        if (!addEntityToWorld(entity)) {
            return false;
        }
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        return true;
    }

    public void method_18213(class_3222 player) {
        method_8649(player);
    }

    public class_1297 method_14190(UUID uuid) {
        for (class_1297 entity : getLoadedEntities()) {
            if (entity.method_5667().equals(uuid)) return entity;
        }
        return null;
    }

    public Iterable<class_1297> method_27909() {
        return getLoadedEntities();
    }

    @Override
    public List<class_3222> method_18456() {
        return method_18766(player -> true);
    }

    public List<class_3222> method_18766(Predicate<? super class_3222> predicate) {
        List<class_3222> players = new ArrayList<>();
        for (class_1297 entity : getLoadedEntities()) {
            if (entity instanceof class_3222 player && predicate.test(player)) players.add(player);
        }
        return players;
    }
}
