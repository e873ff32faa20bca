// Stand-in for Minecraft 1.21.1's MinecraftServer (net.minecraft.server): only the members this mod
// calls. A server with one flat overworld (stone up to y = 63, chunks -4..4 loaded), a player list and
// a tick counter; it fires the Fabric lifecycle and tick events where the game does.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_2841;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.class_8915;

public class MinecraftServer {
    private static final int FLOOR_TOP_Y = 64;
    private static final int CHUNK_RADIUS = 4;
    private final class_8915 tickManager = new class_8915();
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager;
    private int ticks;

    public MinecraftServer() {
        class_3218 overworld = new class_3218(this, class_1937.field_25179);
        buildFlatTerrain(overworld);
        worlds.put(class_1937.field_25179, overworld);
        playerManager = new class_3324(this);
    }

    // Whole sections of stone up to the floor, air above: a section is one value until a block changes.
    private static void buildFlatTerrain(class_3218 world) {
        class_2680 stone = class_2246.field_10340.method_9564();
        for (int x = -CHUNK_RADIUS; x <= CHUNK_RADIUS; x++) {
            for (int z = -CHUNK_RADIUS; z <= CHUNK_RADIUS; z++) {
                class_2818 chunk = world.loadEmptyChunk(x, z);
                class_2826[] sections = chunk.method_12006();
                for (int i = 0; i < sections.length; i++) {
                    if ((chunk.method_31604(i) + 1) << 4 <= FLOOR_TOP_Y) {
                        sections[i] = new class_2826(new class_2841<>(class_2248.field_10651, stone,
                                class_2841.class_6563.field_34569));
                    }
                }
            }
        }
    }

    // Host operation: the server is up; fires SERVER_STARTED.
    public void start() {
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    // Host operation: the server is stopping; fires SERVER_STOPPING.
    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
    }

    public void method_3748(BooleanSupplier shouldKeepTicking) {
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        ticks++;
        tickManager.method_54755();
        for (class_3218 world : worlds.values()) {
            world.method_18765(shouldKeepTicking);
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public int method_3780() {
        return ticks;
    }

    public class_8915 method_54833() {
        return tickManager;
    }

    public Iterable<class_3218> method_3738() {
        return worlds.values();
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    public class_3218 method_30002() {
        return worlds.get(class_1937.field_25179);
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    // A dedicated server has no host player.
    public boolean method_19466(GameProfile profile) {
        return false;
    }
}
