// Stand-in for Trinkets' TrinketInventory: the stacks of one trinket slot, as an Inventory.
package dev.emi.trinkets.api;

import java.util.Arrays;

import net.minecraft.class_1263;
import net.minecraft.class_1799;

/**
 * Holds one trinket slot's stacks in a fixed array, each starting as ItemStack.EMPTY.
 */
public class TrinketInventory implements class_1263 {
    private final class_1799[] stacks;

    public TrinketInventory(int size) {
        stacks = new class_1799[size];
        Arrays.fill(stacks, class_1799.field_8037);
    }

    @Override
    public int method_5439() {
        return stacks.length;
    }

    @Override
    public class_1799 method_5438(int slot) {
        return stacks[slot];
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        stacks[slot] = stack;
    }

    @Override
    public void method_5431() {
    }
}
