/*
 * Collects every AbstractWatchItem stack in the player's trinket inventory into a map keyed
 * "group/slot/index". Groups and slots are sorted by name before iterating, and a LinkedHashMap
 * keeps that order. The result is a stable sequence that accessory slot strings and the tier scan
 * in WatchTarget depend on. A player without a trinket component yields an empty map.
 */
package com.zalderex.fabric.platform;

import com.zalderex.item.AbstractWatchItem;

import dev.emi.trinkets.api.TrinketInventory;
import dev.emi.trinkets.api.TrinketsApi;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1657;
import net.minecraft.class_1799;

/**
 * Keeps direct use of the Trinkets API isolated in this class.
 */
public final class TrinketsWatchCompat {
    /**
     * Holds only static helpers, so instances are never created.
     */
    private TrinketsWatchCompat() {
    }

    public static Map<String, class_1799> getEquippedWatchSlots(class_1657 player) {
        Map<String, class_1799> watches = new LinkedHashMap<>();
        TrinketsApi.getTrinketComponent(player).ifPresent(component -> component.getInventory()
                .entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .forEach(group -> group.getValue().entrySet().stream()
                        .sorted(Map.Entry.comparingByKey())
                        .forEach(entry -> {
                            TrinketInventory stacks = entry.getValue();
                            // Every index of each inventory is checked, so group "a", slot "b"
                            // holding a watch at index 2 produces the key "a/b/2".
                            for (int slot = 0; slot < stacks.method_5439(); slot++) {
                                class_1799 stack = stacks.method_5438(slot);
                                if (stack.method_7909() instanceof AbstractWatchItem) {
                                    watches.put(group.getKey() + "/" + entry.getKey() + "/" + slot, stack);
                                }
                            }
                        })));
        return watches;
    }
}
