// Stand-in for Minecraft 1.21.1's ServerPlayNetworkHandler (class_3244): the server side of a
// player's connection.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3244 {
    public class_3222 field_14140;

    public class_3244(MinecraftServer server, class_3222 player) {
        this.field_14140 = player;
    }
}
