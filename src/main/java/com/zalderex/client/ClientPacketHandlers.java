package com.zalderex.client;

import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1676;
import net.minecraft.class_310;
import net.minecraft.class_638;

/** Client-side work of the server-to-client packets that touch the client world. */
public final class ClientPacketHandlers {
    private ClientPacketHandlers() {
    }

    /** Sets the owner of a projectile in the client world; owner id -1 clears it. */
    public static void syncProjectileOwner(int entityId, UUID uuid, int ownerId) {
        class_638 world = class_310.method_1551().field_1687;
        if (world == null) {
            return;
        }
        // Null when the id is no longer loaded, and then nothing changes.
        class_1297 entity = world.method_8469(entityId);
        // The UUID guards against an id that now belongs to another entity.
        if (entity instanceof class_1676 projectile && uuid.equals(entity.method_5667())) {
            // An owner id not loaded on this client also clears the owner.
            projectile.method_7432(ownerId == -1 ? null : world.method_8469(ownerId));
        }
    }
}
