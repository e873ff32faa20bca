// Stand-in for Minecraft 1.21.1's ServerPlayerEntity (class_3222): the server's player, with its
// server, world, network handler and operator permission; it runs no physics of its own.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995;
    public class_3244 field_13987;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, world.method_43126(), world.method_43127(), profile);
        this.field_13995 = server;
    }

    public class_3218 method_51469() {
        return (class_3218) method_37908();
    }

    @Override
    public void method_5773() {
        super.method_5773();
        this.field_7512.method_7623();
    }

    @Override
    public int method_5691() {
        // Operators get 4 here; the game reads each operator's listed level.
        return field_13995.method_3760().method_14569(method_7334()) ? 4 : 0;
    }
}
