/*
 * Covers how watches are registered and found. Five tiers are registered under the timestop
 * namespace, and only the last two have glint. A watch worn in the Trinkets necklace slot is found
 * and activated by the key. findActivationWatch and WatchTarget.forActivation search in a fixed
 * order. WatchTarget.resolve returns a stack only when the slot still holds the watch with the
 * same preference id. Tests that put a watch in the necklace clear that slot in a finally block,
 * so a failed assertion does not leave it behind for later tests.
 */
package com.zalderex.item;

import static org.junit.jupiter.api.Assertions.*;

import com.zalderex.ModTest;
import com.zalderex.TimeStopMod;
import com.zalderex.core.TemporalBubble;
import com.zalderex.core.TemporalBubbleManager;
import com.zalderex.core.TimeMode;
import com.zalderex.core.rewind.WatchPreferences;

import dev.emi.trinkets.api.TrinketInventory;
import dev.emi.trinkets.api.TrinketsApi;

import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

class WatchTest extends ModTest {
    /**
     * Returns the Trinkets inventory for group chest, slot necklace; orElseThrow fails the test
     * when the player has no Trinkets component.
     */
    private TrinketInventory necklace() {
        return TrinketsApi.getTrinketComponent(player).orElseThrow().getInventory().get("chest").get("necklace");
    }

    /** Job 1: five tiers registered under their ids; only netherite and creative glint. */
    @Test
    void watchItemsAreRegisteredAndGlint() {
        String[] ids = {"copper_watch", "chronos_watch", "diamond_watch", "netherite_watch", "creative_watch"};
        for (int i = 0; i < ids.length; i++) {
            class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60655("timestop", ids[i]));
            AbstractWatchItem watch = assertInstanceOf(AbstractWatchItem.class, item, ids[i]);
            // ids follow WatchTier declaration order, so index i is tier i; glint is expected only
            // at indices 3 and 4, netherite and creative.
            assertEquals(WatchTier.values()[i], watch.getTier());
            assertEquals(i >= 3, item.method_7886(new class_1799(item)), ids[i]);
        }
    }

    /** Job 9: a watch in the Trinkets necklace slot is found, targeted, resolved and activated by the key. */
    @Test
    void accessoryWatchIsFoundTargetedAndActivated() {
        class_1799 worn = new class_1799(TimeStopMod.CREATIVE_WATCH);
        AbstractWatchItem.setMode(worn, TimeMode.SLOW_MOTION);
        AbstractWatchItem.setBubbleRadius(worn, 40);
        // A copper watch also sits in inventory slot 9, so the necklace target shows that the worn
        // watch ranks above the inventory.
        player.method_31548().method_5447(9, new class_1799(TimeStopMod.COPPER_WATCH));
        necklace().method_5447(0, worn);
        try {
            WatchTarget target = WatchTarget.forActivation(player);
            // Accessory slots are written as accessory:group/slot/index.
            assertEquals("accessory:chest/necklace/0", target.slot());
            assertSame(worn, target.resolve(player));
            host.tick();
            host.pressKey(82);
            host.tick();
            TemporalBubble bubble = TemporalBubbleManager.getPlayerBubble(player.method_5667());
            assertNotNull(bubble);
            assertEquals(TimeMode.SLOW_MOTION, bubble.getMode());
            // The field takes the worn watch's mode and its radius of 40.
            assertEquals(40.0, bubble.getRadius());
        } finally {
            necklace().method_5447(0, class_1799.field_8037);
        }
    }

    /** Rule: findActivationWatch takes main hand, off hand, accessory, inventory in that order, tier aside. */
    @Test
    void activationWatchPrefersHeldWatches() {
        class_1799 main = hold(TimeStopMod.COPPER_WATCH);
        class_1799 off = new class_1799(TimeStopMod.CHRONOS_WATCH);
        player.method_6122(class_1268.field_5810, off);
        class_1799 worn = new class_1799(TimeStopMod.CREATIVE_WATCH);
        necklace().method_5447(0, worn);
        class_1799 stored = new class_1799(TimeStopMod.NETHERITE_WATCH);
        player.method_31548().method_5447(9, stored);
        try {
            // Each step clears the current winner to expose the next: main-hand copper, off-hand
            // chronos, worn creative, then netherite in slot 9, so tier plays no part.
            assertSame(main, AbstractWatchItem.findActivationWatch(player));
            assertEquals("main_hand", WatchTarget.forActivation(player).slot());
            hold(class_1802.field_8107);
            assertSame(off, AbstractWatchItem.findActivationWatch(player));
            assertEquals("off_hand", WatchTarget.forActivation(player).slot());
            player.method_6122(class_1268.field_5810, class_1799.field_8037);
            assertSame(worn, AbstractWatchItem.findActivationWatch(player));
            necklace().method_5447(0, class_1799.field_8037);
            assertSame(stored, AbstractWatchItem.findActivationWatch(player));
            assertEquals("inventory:9", WatchTarget.forActivation(player).slot());
            player.method_31548().method_5447(9, class_1799.field_8037);
            // With no watch left, the finder returns an empty stack and forActivation returns
            // null.
            assertTrue(AbstractWatchItem.findActivationWatch(player).method_7960());
            assertNull(WatchTarget.forActivation(player));
        } finally {
            necklace().method_5447(0, class_1799.field_8037);
        }
    }

    /** Rule: a target resolves only to a watch with its id in its slot; changed, moved or bad slots give EMPTY. */
    @Test
    void targetResolvesOnlyTheSameWatch() {
        class_1799 stored = new class_1799(TimeStopMod.DIAMOND_WATCH);
        // After snapshot, idOf(stored) gives the id the target carries; target equality compares
        // both slot and id.
        WatchPreferences.snapshot(stored);
        player.method_31548().method_5447(9, stored);
        WatchTarget target = WatchTarget.forActivation(player);
        assertEquals(new WatchTarget("inventory:9", WatchPreferences.idOf(stored)), target);
        assertSame(stored, target.resolve(player));
        class_1799 other = new class_1799(TimeStopMod.DIAMOND_WATCH);
        WatchPreferences.snapshot(other);
        // Another diamond watch with its own id takes slot 9 and stored moves to slot 10, so the
        // old target resolves to empty while a target naming slot 10 finds stored.
        player.method_31548().method_5447(9, other);
        player.method_31548().method_5447(10, stored);
        assertTrue(target.resolve(player).method_7960());
        assertSame(stored, new WatchTarget("inventory:10", WatchPreferences.idOf(stored)).resolve(player));
        // A non-numeric index, an out-of-range index, an empty accessory slot and an unknown
        // prefix each resolve to empty.
        for (String slot : new String[] {"inventory:x", "inventory:99", "accessory:chest/necklace/0", "pocket:1"}) {
            assertTrue(new WatchTarget(slot, null).resolve(player).method_7960(), slot);
        }
        hold(class_1802.field_8107);
        // A hand target over a non-watch item resolves to empty.
        assertTrue(WatchTarget.inHand(class_1268.field_5808).resolve(player).method_7960());
    }
}
