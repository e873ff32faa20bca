/*
 * Drives the watch screens end to end through the test host. The tests open a screen by key or by
 * using the item on the client, click buttons found by the start of their label, tick so that
 * requests and syncs are handled, and then check the stack on the server. Every helper reads the
 * client's current screen at the moment it is called, so a lookup always sees whatever screen is
 * open right then. Tests that change config restore it in a finally block, because the config is
 * static and outlives a single test.
 */
package com.zalderex.client.gui;

import static org.junit.jupiter.api.Assertions.*;

import com.zalderex.ModTest;
import com.zalderex.TimeStopMod;
import com.zalderex.config.TimeStopConfig;
import com.zalderex.core.PersonalTime;
import com.zalderex.core.TimeMode;
import com.zalderex.core.TimeStopManager;
import com.zalderex.item.AbstractWatchItem;
import com.zalderex.item.rune.RuneType;
import com.zalderex.network.ModMessages;
import com.zalderex.network.SetRewindExemptPacket;
import com.zalderex.network.SyncRewindExemptAllowedPacket;

import dev.emi.trinkets.api.TrinketComponent;
import dev.emi.trinkets.api.TrinketsApi;

import net.fabricmc.loader.impl.host.GameHost;
import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_437;

import org.junit.jupiter.api.Test;

class WatchScreenTest extends ModTest {
    private class_437 screen() {
        return host.client().field_1755;
    }

    /**
     * Returns the first widget whose label starts with the prefix, so a short prefix can also
     * match a longer label. When nothing matches it fails and names the open screen.
     */
    private class_339 widget(String prefix) {
        for (class_364 child : screen().method_25396()) {
            if (child instanceof class_339 w && w.method_25369().getString().startsWith(prefix)) return w;
        }
        throw new AssertionError("No widget " + prefix + " on " + screen());
    }

    private boolean click(String prefix) {
        class_339 w = widget(prefix);
        // Clicks one pixel in from the widget's corner with button 0, and returns the screen's
        // boolean answer so the tests can assert it.
        return screen().method_25402(w.method_46426() + 1, w.method_46427() + 1, 0);
    }

    private class_1799 openWith(class_1792 item) {
        class_1799 stack = hold(item);
        host.tick();
        // The tick before the key press lets the held stack reach the client, and the tick after
        // lets the press be handled before the screen is checked.
        host.pressKey(86);
        host.tick();
        assertInstanceOf(TimeModeSelectionScreen.class, screen());
        return stack;
    }

    /**
     * Replaces the host with a fresh one, so the join-time syncing runs again under the config the
     * test has just set.
     */
    private void rejoin() {
        host.stop();
        host = GameHost.start();
        player = host.join("Steve");
    }

    /** Job 2: using a watch or the "open watch" key opens the mode screen; each click, also after the server's copy arrived, lands on the server stack; after the watch left its slot, none writes to a stack. */
    @Test
    void modeScreenStoresModeAndScopeOnServer() {
        class_1799 watch = hold(TimeStopMod.DIAMOND_WATCH);
        host.tick();
        TimeStopMod.DIAMOND_WATCH.method_7836(host.client().field_1687, host.client().field_1724, class_1268.field_5808);
        assertInstanceOf(TimeModeSelectionScreen.class, screen());
        assertTrue(click("Slow Motion"));
        host.tick();
        assertTrue(click("Matrix"));
        host.tick();
        assertTrue(click("Scope: Local"));
        host.tick();
        // watch is the very stack placed on the server, so after the ticks have delivered the
        // clicks these asserts read server state.
        assertEquals(TimeMode.MATRIX, AbstractWatchItem.getMode(watch));
        assertTrue(AbstractWatchItem.isGlobalScope(watch));
        widget("> Matrix");
        widget("Scope: Global");
        click("Done");
        assertNull(screen());
        host.pressKey(86);
        host.tick();
        assertInstanceOf(TimeModeSelectionScreen.class, screen());
        // No tick follows this click, yet the assert expects the server stack to have changed
        // already.
        assertTrue(click("Fast Forward"));
        assertEquals(TimeMode.FAST_FORWARD, AbstractWatchItem.getMode(watch));
        assertTrue(AbstractWatchItem.isGlobalScope(watch));
        click("Done");

        // A worn watch that the server moves to another slot while its screen is open: no click writes to any stack.
        TrinketComponent trinkets = TrinketsApi.getTrinketComponent(player).orElseThrow();
        class_1799 worn = new class_1799(TimeStopMod.CREATIVE_WATCH);
        // Wears a creative watch in one accessory slot and, once its screen is open, moves it to
        // another slot, so the screen's target no longer resolves to the stack.
        trinkets.getInventory().get("hand").get("ring").method_5447(0, worn);
        try {
            host.pressKey(86);
            host.tick();
            // The buttons are captured before the move, because afterwards the screen is expected
            // to have no children and a lookup would fail.
            class_339 matrix = widget("Matrix"), scope = widget("Scope: Local"), rune = widget("Rune Ricochet: OFF");
            trinkets.getInventory().get("hand").get("ring").method_5447(0, class_1799.field_8037);
            trinkets.getInventory().get("chest").get("necklace").method_5447(0, worn);
            host.tick();
            for (class_339 button : new class_339[] {matrix, scope, rune}) {
                assertTrue(button.method_25402(button.method_46426() + 1, button.method_46427() + 1, 0));
            }
            host.tick();
            // The moved stack must still hold the values it was created with.
            assertEquals(TimeMode.TIME_STOP, AbstractWatchItem.getMode(worn));
            assertFalse(AbstractWatchItem.isGlobalScope(worn));
            assertFalse(AbstractWatchItem.isMatrixRuneActive(worn, RuneType.RICOCHET));
            assertTrue(screen().method_25396().isEmpty());
        } finally {
            trinkets.getInventory().get("chest").get("necklace").method_5447(0, class_1799.field_8037);
        }
    }

    /** Job 4: the radius screen applies 1..512 to the server stack; empty, 0, 513 and letters keep Apply disabled. */
    @Test
    void radiusScreenAcceptsOnlyOneTo512() {
        class_1799 watch = openWith(TimeStopMod.CREATIVE_WATCH);
        assertTrue(click("Radius: 32"));
        assertInstanceOf(CreativeWatchRadiusScreen.class, screen());
        class_342 input = (class_342) screen().method_25396().stream()
                .filter(c -> c instanceof class_342).findFirst().orElseThrow();
        class_339 apply = widget("Apply");
        assertTrue(apply.field_22763);
        // Empty input, 0 and 513 must all disable Apply; together with 1 and 512 below, this pins
        // the accepted range to 1 through 512 inclusive.
        for (String text : new String[] {"", "0", "513"}) {
            input.method_1852(text);
            assertFalse(apply.field_22763, text);
        }
        input.method_1852("");
        // Typing a letter into the empty field must leave it empty, so letters are filtered at
        // input and do not merely disable Apply.
        screen().method_25400('x', 0);
        assertEquals("", input.method_1882());
        assertFalse(click("Apply"));
        input.method_1852("1");
        assertTrue(apply.field_22763);
        input.method_1852("512");
        assertTrue(click("Apply"));
        assertEquals(512.0, AbstractWatchItem.getBubbleRadius(watch));
        host.tick();
        assertTrue(click("Radius: 512"));
    }

    /** Job 5: rune buttons toggle one rune, also after the server's copy arrived, and all runes; an operator's creative screen fits 320 x 240. */
    @Test
    void runeButtonsToggleServerRunes() {
        // Runs before the screen opens, so the screen is built for an operator.
        host.server().method_3760().method_14582(player.method_7334());
        class_1799 watch = openWith(TimeStopMod.CREATIVE_WATCH);
        for (class_364 child : screen().method_25396()) {
            class_339 w = (class_339) child;
            // Every widget must lie within 160 of the horizontal centre on each side and end no
            // lower than 240.
            assertTrue(w.method_46426() >= screen().field_22789 / 2 - 160 && w.method_46426() + w.method_25368() <= screen().field_22789 / 2 + 160
                    && w.method_46427() + w.method_25364() <= 240, w.method_25369().getString());
        }
        assertTrue(click("Rune Ricochet: OFF"));
        host.tick();
        assertTrue(click("Rune Kinetic Palm: OFF"));
        host.tick();
        assertTrue(click("Rune Ricochet: ON"));
        host.tick();
        widget("Rune Kinetic Palm: ON");
        assertFalse(AbstractWatchItem.isMatrixRuneActive(watch, RuneType.RICOCHET));
        assertTrue(AbstractWatchItem.isMatrixRuneActive(watch, RuneType.KINETIC_PALM));
        assertFalse(AbstractWatchItem.isMatrixRuneActive(watch, RuneType.TACHYON));
        assertTrue(click("All runes on"));
        // All runes on sets every rune except BLANK.
        for (RuneType rune : RuneType.values()) {
            assertEquals(rune != RuneType.BLANK, AbstractWatchItem.isMatrixRuneActive(watch, rune), rune.name());
        }
        assertTrue(click("All runes off"));
        assertFalse(AbstractWatchItem.isMatrixRuneActive(watch, RuneType.KINETIC_PALM));
    }

    /** Job 6: the exemption is refused while the server forbids it; the synced flag refreshes the open screen's button. */
    @Test
    void rewindExemptionFollowsServerPermission() {
        TimeStopConfig.COMMON.allowRewindExempt.set(false);
        try {
            rejoin();
            class_1799 watch = openWith(TimeStopMod.CREATIVE_WATCH);
            assertFalse(widget("Rewind exemption").field_22763);
            // Sends the request directly, around the disabled button, and the server must still
            // refuse it.
            ModMessages.sendToServer(new SetRewindExemptPacket(class_1268.field_5808, true));
            assertFalse(AbstractWatchItem.isRewindInitiatorExempt(watch));
            TimeStopConfig.COMMON.allowRewindExempt.set(true);
            // The flag arrives while the screen is open, and the button must become enabled
            // without the screen being reopened.
            ModMessages.sendToPlayer(new SyncRewindExemptAllowedPacket(TimeStopManager.isRewindExemptAllowed()), player);
            assertTrue(widget("Rewind exemption: OFF").field_22763);
            assertTrue(click("Rewind exemption: OFF"));
            assertTrue(AbstractWatchItem.isRewindInitiatorExempt(watch));
        } finally {
            TimeStopConfig.COMMON.allowRewindExempt.set(true);
        }
    }

    /** Job 7: the client's casual acceleration reaches the server on join and when the screen changes it. */
    @Test
    void casualAccelerationReachesServer() {
        // Set before rejoining, so that joining carries the setting to the server.
        TimeStopConfig.CLIENT.casualAcceleration.set(true);
        try {
            rejoin();
            assertTrue(PersonalTime.isCasual(player));
            openWith(TimeStopMod.COPPER_WATCH);
            assertTrue(click("Casual acceleration: ON"));
            assertFalse(TimeStopConfig.CLIENT.casualAcceleration.get());
            assertFalse(PersonalTime.isCasual(player));
            assertTrue(click("Casual acceleration: OFF"));
            assertTrue(PersonalTime.isCasual(player));
        } finally {
            // Restores and saves the setting and clears the server's record for the player, so
            // later tests start with casual acceleration off.
            TimeStopConfig.CLIENT.casualAcceleration.set(false);
            TimeStopConfig.save();
            PersonalTime.setCasual(player.method_5667(), false);
        }
    }
}
