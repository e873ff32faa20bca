/*
 * Sets up the client: it registers two key bindings and the client packet handlers, then hooks
 * into client ticks, world rendering and connection events. Each tick it acts on any queued key
 * presses and then folds the player's extra personal-time gravity into their vertical speed. On
 * joining, the server is told the stored casual-acceleration choice, and on disconnecting the
 * three client managers are cleared.
 */
package com.zalderex.client;

import com.zalderex.client.gui.ClientGuiOpener;
import com.zalderex.config.TimeStopConfig;
import com.zalderex.core.ClientBubbleManager;
import com.zalderex.core.ClientTimeStopManager;
import com.zalderex.core.PersonalTime;
import com.zalderex.item.WatchTarget;
import com.zalderex.network.ActivateWatchPacket;
import com.zalderex.network.ModMessages;
import com.zalderex.network.SetCasualAccelerationPacket;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_243;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_746;

/** The client's start: key bindings, packet handlers and the client's hooks. */
public class TimeStopModClient implements ClientModInitializer {
    /**
     * Both bindings share the timestop category, and each has the default key code given here.
     */
    public static final class_304 OPEN_WATCH = new class_304("key.timestop.open_watch",
            class_3675.class_307.field_1668, 86, "key.categories.timestop");
    public static final class_304 ACTIVATE_WATCH = new class_304("key.timestop.activate_watch",
            class_3675.class_307.field_1668, 82, "key.categories.timestop");

    @Override
    public void onInitializeClient() {
        // Registered before any tick reads them.
        KeyBindingHelper.registerKeyBinding(OPEN_WATCH);
        KeyBindingHelper.registerKeyBinding(ACTIVATE_WATCH);
        ModMessages.registerClient();

        ClientTickEvents.END_CLIENT_TICK.register(TimeStopModClient::onClientTick);
        // Draws the prediction overlay after the rest of the world, using the partial tick from
        // the tick counter.
        WorldRenderEvents.LAST.register(context -> PredictionRenderer.render(context.matrixStack(), context.camera(),
                context.tickCounter().method_60637(false)));
        // The server learns the saved casual-acceleration setting at once, without waiting for a
        // toggle in the screen.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) ->
                ModMessages.sendToServer(new SetCasualAccelerationPacket(TimeStopConfig.CLIENT.casualAcceleration.get())));
        // Client prediction and time state are dropped so nothing carries into the next
        // connection.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            PredictionClient.clear();
            ClientTimeStopManager.clear();
            ClientBubbleManager.clear();
        });
    }

    private static void onClientTick(class_310 client) {
        // Each pass consumes one queued press, so two presses in one tick open the screen twice.
        while (OPEN_WATCH.method_1436()) {
            ClientGuiOpener.openEquippedWatch();
        }
        while (ACTIVATE_WATCH.method_1436()) {
            // A null target means nothing to activate, and then no packet is sent.
            WatchTarget target = WatchTarget.forActivation(client.field_1724);
            if (target != null) {
                ModMessages.sendToServer(new ActivateWatchPacket(target));
            }
        }
        class_746 player = client.field_1724;
        // There is no player outside a world.
        if (player != null) {
            // Extra ticks of one's own time fold their gravity into the fall.
            class_243 velocity = player.method_18798();
            double vy = PersonalTime.acceleratedFall(velocity.field_1351, player.method_56989(), PersonalTime.extraRate(player));
            // The velocity is written only when the fall changed, keeping x and z; with no extra
            // rate vy stays equal and nothing is set.
            if (vy != velocity.field_1351) {
                player.method_18799(new class_243(velocity.field_1352, vy, velocity.field_1350));
            }
        }
    }
}
