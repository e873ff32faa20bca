/*
 * Gathers every AbstractWatchItem the player has in Curios slots. The result maps a slot key to
 * its stack.
 */
package com.zalderex.neoforge.platform;

import com.zalderex.item.AbstractWatchItem;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class CuriosWatchCompat {
    private CuriosWatchCompat() {
    }

    public static Map<String, ItemStack> getEquippedWatchSlots(Player player) {
        Map<String, ItemStack> watches = new LinkedHashMap<>();
        // With no Curios inventory, the ifPresent body never runs and an empty map is returned.
        // Slot types are sorted by name and the map keeps insertion order, so iteration goes
        // alphabetically by type, then by ascending index.
        CuriosApi.getCuriosInventory(player).ifPresent(inventory -> inventory.getCurios().entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .forEach(entry -> {
                    IDynamicStackHandler stacks = entry.getValue().getStacks();
                    for (int slot = 0; slot < stacks.getSlots(); slot++) {
                        ItemStack stack = stacks.getStackInSlot(slot);
                        if (stack.getItem() instanceof AbstractWatchItem) {
                            // The key joins the slot type and index, so type "x" at slot 2 becomes
                            // "x/2". Each key is unique per slot.
                            watches.put(entry.getKey() + "/" + slot, stack);
                        }
                    }
                }));
        return watches;
    }
}
