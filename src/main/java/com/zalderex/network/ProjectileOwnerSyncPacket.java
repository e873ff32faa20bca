/*
 * Tells the client which entity owns a projectile by sending the projectile's int id, its UUID and
 * the owner's int id.
 */
package com.zalderex.network;

import com.zalderex.client.ClientPacketHandlers;

import java.util.UUID;

import net.minecraft.class_1676;
import net.minecraft.class_2540;
import net.minecraft.class_2960;

/** Server to client: tells the client which entity owns a projectile. */
public record ProjectileOwnerSyncPacket(int entityId, UUID uuid, int ownerId)
        implements IClientboundPacket {
    public static final class_2960 ID = class_2960.method_60655("timestop",
            "projectile_owner");

    /**
     * Builds the packet from a live projectile; ownerId becomes -1 when method_24921 returns null,
     * marking a projectile with no owner.
     */
    public ProjectileOwnerSyncPacket(class_1676 projectile) {
        this(projectile.method_5628(), projectile.method_5667(),
                projectile.method_24921() == null ? -1 : projectile.method_24921().method_5628());
    }

    /**
     * Reads the fields in the same order toBytes writes them: entity id, UUID, then owner id.
     */
    public ProjectileOwnerSyncPacket(class_2540 buf) {
        this(buf.method_10816(), buf.method_10790(), buf.method_10816());
    }

    @Override public class_2960 getId() { return ID; }

    @Override public void toBytes(class_2540 buf) {
        buf.method_10804(entityId);
        buf.method_10797(uuid);
        buf.method_10804(ownerId);
    }

    @Override public void handleClient() {
        ClientPacketHandlers.syncProjectileOwner(entityId, uuid, ownerId);
    }
}
