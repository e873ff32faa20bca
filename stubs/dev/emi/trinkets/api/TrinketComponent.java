// Stand-in for Trinkets' TrinketComponent: a player's trinket slots, by group and slot name, one
// stack each: chest/necklace and hand/ring.
package dev.emi.trinkets.api;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TrinketComponent {
    private final Map<String, Map<String, TrinketInventory>> inventory = new LinkedHashMap<>();

    /**
     * Fixed slots, unlike Trinkets' data-pack slots.
     */
    public TrinketComponent() {
        addSlot("chest", "necklace");
        addSlot("hand", "ring");
    }

    private void addSlot(String group, String slot) {
        inventory.computeIfAbsent(group, key -> new LinkedHashMap<>()).put(slot, new TrinketInventory(1));
    }

    /** Group name to slot name to that slot's stacks. */
    public Map<String, Map<String, TrinketInventory>> getInventory() {
        return inventory;
    }
}
