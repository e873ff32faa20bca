/*
 * Describes where a player's watch sits as a slot string plus an optional watch id, so a choice
 * made on one side can cross the network and be turned back into a stack. The slot string is
 * "main_hand", "off_hand", "accessory:<key>" or "inventory:<index>". forActivation and
 * forInterface build a target from the player's current items. resolve maps a target back to a
 * stack, and read and write must keep the same field order.
 */
package com.zalderex.item;

import com.zalderex.core.rewind.WatchPreferences;
import com.zalderex.platform.Services;

import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2540;

/**
 * Watch slot descriptor that can be written to and read from packet buffers.
 */
public record WatchTarget(String slot, @Nullable UUID watchId) {
    /**
     * Hand targets carry no id, so resolve accepts any watch found in that hand.
     */
    public static WatchTarget inHand(class_1268 hand) {
        return new WatchTarget(hand == class_1268.field_5808 ? "main_hand" : "off_hand", null);
    }

    /**
     * Locates the stack chosen by findActivationWatch by reference identity, checking main hand,
     * off hand, accessory slots, then inventory. An equal but distinct stack would not match. If
     * the stack is found in none of these places, the interface target is used instead.
     */
    @Nullable
    public static WatchTarget forActivation(@Nullable class_1657 player) {
        if (player == null) return null;
        class_1799 selected = AbstractWatchItem.findActivationWatch(player);
        if (selected.method_7960()) return null;
        if (selected == player.method_6047()) return inHand(class_1268.field_5808);
        if (selected == player.method_6079()) return inHand(class_1268.field_5810);
        for (Map.Entry<String, class_1799> entry : Services.PLATFORM.getEquippedWatchSlots(player).entrySet()) {
            if (entry.getValue() == selected) {
                return new WatchTarget("accessory:" + entry.getKey(), WatchPreferences.idOf(selected));
            }
        }
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            if (player.method_31548().method_5438(i) == selected) {
                return new WatchTarget("inventory:" + i, WatchPreferences.idOf(selected));
            }
        }
        return forInterface(player);
    }

    /**
     * Prefers the highest-tier accessory watch. Because the comparison is strict, the first of
     * equal tiers in map order wins: tier levels 2, 3, 3 select the first 3. The starting value of
     * -1 lets the first watch with any higher level be taken.
     */
    public static WatchTarget forInterface(@Nullable class_1657 player) {
        if (player == null) return null;
        String selectedSlot = null;
        class_1799 selected = class_1799.field_8037;
        int tier = -1;
        // Prefer the highest-tier watch equipped in an accessory slot
        for (Map.Entry<String, class_1799> entry : Services.PLATFORM.getEquippedWatchSlots(player).entrySet()) {
            if (!(entry.getValue().method_7909() instanceof AbstractWatchItem watch)
                    || watch.getTier().getTierLevel() <= tier) continue;
            selectedSlot = "accessory:" + entry.getKey();
            selected = entry.getValue();
            tier = watch.getTier().getTierLevel();
        }
        if (selectedSlot != null) {
            return new WatchTarget(selectedSlot, WatchPreferences.idOf(selected));
        }
        // With no accessory watch, this falls back to the activation watch in a hand or the
        // inventory. Unlike forActivation, it returns null when that stack is not found.
        selected = AbstractWatchItem.findActivationWatch(player);
        if (selected.method_7960()) return null;
        if (selected == player.method_6047()) return inHand(class_1268.field_5808);
        if (selected == player.method_6079()) return inHand(class_1268.field_5810);
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            if (player.method_31548().method_5438(i) == selected) {
                return new WatchTarget("inventory:" + i, WatchPreferences.idOf(selected));
            }
        }
        return null;
    }

    /**
     * Unknown prefixes and out-of-range inventory indexes leave the stack empty, so they resolve
     * to the empty stack.
     */
    public class_1799 resolve(@Nullable class_1657 player) {
        if (player == null) return class_1799.field_8037;
        class_1799 stack = class_1799.field_8037;
        if (slot.equals("main_hand")) stack = player.method_6047();
        else if (slot.equals("off_hand")) stack = player.method_6079();
        else if (slot.startsWith("accessory:")) {
            stack = Services.PLATFORM.getEquippedWatchSlots(player)
                    .getOrDefault(slot.substring("accessory:".length()), class_1799.field_8037);
        } else if (slot.startsWith("inventory:")) {
            // For "inventory:5", slot 5 is read only if 5 is below the inventory size. A
            // non-numeric suffix returns the empty stack at once.
            try {
                int index = Integer.parseInt(slot.substring("inventory:".length()));
                if (index >= 0 && index < player.method_31548().method_5439())
                    stack = player.method_31548().method_5438(index);
            } catch (NumberFormatException ignored) {
                return class_1799.field_8037;
            }
        }
        // The stack must still hold an AbstractWatchItem. When an id was recorded, it must also
        // equal the stack's current id, so a watch swapped into the same slot is rejected.
        return stack.method_7909() instanceof AbstractWatchItem
                && (watchId == null || watchId.equals(WatchPreferences.idOf(stack)))
                ? stack : class_1799.field_8037;
    }

    /**
     * Reads the slot string (at most 256 characters), then a presence flag, then the UUID only
     * when the flag is set. This mirrors write.
     */
    public static WatchTarget read(class_2540 buffer) {
        String slot = buffer.method_10800(256);
        return new WatchTarget(slot, buffer.readBoolean() ? buffer.method_10790() : null);
    }

    public void write(class_2540 buffer) {
        buffer.method_10788(slot, 256);
        // The flag is written before the optional UUID so read knows whether to consume one.
        buffer.method_52964(watchId != null);
        if (watchId != null) buffer.method_10797(watchId);
    }
}
