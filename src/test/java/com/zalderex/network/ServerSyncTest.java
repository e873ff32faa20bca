/*
 * Checks server-side handling of mod packets and entity data over a local Fabric connection: the
 * stasis-swimming toggle, creative-only watch packets, persistent entity data and projectile
 * owners. The swimming test wraps the client receiver for SyncSpeedConfigPacket so each sync is
 * recorded and still handled. Its finally block reinstalls the receiver and restores and saves the
 * config value.
 */
package com.zalderex.network;

import static org.junit.jupiter.api.Assertions.*;

import com.zalderex.ModTest;
import com.zalderex.TimeStopMod;
import com.zalderex.config.TimeStopConfig;
import com.zalderex.fabric.platform.FabricNetworkHelper;
import com.zalderex.item.rune.RuneType;
import com.zalderex.platform.EntityDataHelper;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.impl.networking.LocalConnection;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1642;
import net.minecraft.class_1667;
import net.minecraft.class_1676;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_339;
import net.minecraft.class_437;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;

class ServerSyncTest extends ModTest {
    /** Job 8: a non-operator's request changes nothing and gets the config back; an operator's, from the screen, is saved and broadcast. */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void stasisSwimmingIsOperatorOnly() throws Exception {
        List<SyncSpeedConfigPacket> received = new ArrayList<>();
        // The original handler is kept so the wrapper can forward each payload and the finally
        // block can reinstall it.
        ClientPlayNetworking.PlayPayloadHandler original = LocalConnection.CLIENT_RECEIVERS.get(SyncSpeedConfigPacket.ID);
        LocalConnection.CLIENT_RECEIVERS.put(SyncSpeedConfigPacket.ID, (ClientPlayNetworking.PlayPayloadHandler) (payload, context) -> {
            received.add((SyncSpeedConfigPacket) ((FabricNetworkHelper.PacketPayload) payload).packet());
            original.receive(payload, context);
        });
        try {
            // Sent before the player is made an operator: the value stays true and one sync packet
            // carrying it comes back.
            ModMessages.sendToServer(new UpdateSwimmingConfigPacket(true));
            assertTrue(TimeStopConfig.COMMON.enableWaterWalkingInStasis.get());
            assertEquals(1, received.size());
            assertTrue(received.get(0).waterWalkingInStasis());
            // Makes the player an operator, so the next request, sent from the screen, is
            // accepted.
            host.server().method_3760().method_14582(player.method_7334());
            hold(TimeStopMod.DIAMOND_WATCH);
            host.tick();
            // With a watch held, this key press leaves a screen in field_1755 for the test to
            // click.
            host.pressKey(86);
            host.tick();
            class_437 screen = host.client().field_1755;
            // Finds the toggle by its exact label text; orElseThrow fails the test when no such
            // button exists.
            class_339 button = (class_339) screen.method_25396().stream()
                    .filter(w -> w instanceof class_339 b && b.method_25369().getString().equals("Stasis swimming: OFF"))
                    .findFirst().orElseThrow();
            // Clicks one pixel inside the button's top-left corner with button 0; this time the
            // value changes and a second sync goes out.
            assertTrue(screen.method_25402(button.method_46426() + 1, button.method_46427() + 1, 0));
            assertFalse(TimeStopConfig.COMMON.enableWaterWalkingInStasis.get());
            assertEquals(2, received.size());
            assertFalse(received.get(1).waterWalkingInStasis());
            // The new value must also be written to timestop.properties in the config directory.
            String file = Files.readString(FabricLoader.getInstance().getConfigDir().resolve("timestop.properties"));
            assertTrue(file.contains("common.enableWaterWalkingInStasis=false"), file);
        } finally {
            LocalConnection.CLIENT_RECEIVERS.put(SyncSpeedConfigPacket.ID, original);
            // Puts swimming back to true and saves, so the file does not keep the test's value.
            TimeStopConfig.COMMON.enableWaterWalkingInStasis.set(true);
            TimeStopConfig.save();
        }
    }

    /** Jobs 4-6 rule: radius, rune and exemption packets leave a non-creative watch untouched. */
    @Test
    void creativeOnlyPacketsRefuseOtherTiers() {
        class_1799 watch = hold(TimeStopMod.DIAMOND_WATCH);
        ModMessages.sendToServer(new SetWatchRadiusPacket(class_1268.field_5808, 100));
        ModMessages.sendToServer(new ToggleMatrixRunePacket(class_1268.field_5808, RuneType.RICOCHET, true, false));
        ModMessages.sendToServer(new SetRewindExemptPacket(class_1268.field_5808, true));
        // None of the three requests left any data under class_9334.field_49628 on the diamond
        // watch.
        assertNull(watch.method_57824(class_9334.field_49628));
    }

    /** Job 13: persistent entity data survives saving the entity and loading it into a new one. */
    @Test
    void persistentDataSurvivesSaveAndLoad() {
        class_1642 zombie = class_1299.field_6051.method_5883(host.overworld());
        // Sets a flag in the mod's persistent data, writes the zombie to a tag and loads that tag
        // into a new zombie.
        EntityDataHelper.getPersistentData(zombie).method_10556("InStasisOrbit", true);
        class_2487 saved = zombie.method_5647(new class_2487());
        class_1642 loaded = class_1299.field_6051.method_5883(host.overworld());
        loaded.method_5651(saved);
        assertTrue(EntityDataHelper.getPersistentData(loaded).method_10577("InStasisOrbit"));
    }

    /** Job 14: a projectile spawned with an owner on the server has that owner in the client world. */
    @Test
    void projectileOwnerReachesClient() {
        class_1667 arrow = new class_1667(host.overworld(), player, new class_1799(class_1802.field_8107), class_1799.field_8037);
        arrow.method_5814(3.5, 70.0, 3.5);
        host.overworld().method_8649(arrow);
        host.tick();
        class_1297 copy = host.client().field_1687.method_8469(arrow.method_5628());
        assertInstanceOf(class_1676.class, copy);
        // The client copy must be a projectile whose owner is the very same object as the client's
        // own player.
        assertSame(host.client().field_1724, ((class_1676) copy).method_24921());
    }
}
