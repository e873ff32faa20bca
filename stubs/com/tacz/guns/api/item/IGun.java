// Stand-in for TACZ's IGun: an item that is a gun; its stacks name which gun they are.
package com.tacz.guns.api.item;

import net.minecraft.class_1799;
import net.minecraft.class_2960;

public interface IGun {
    /** The stack's gun, or null when the stack holds no gun. */
    static IGun getIGunOrNull(class_1799 stack) {
        return stack != null && stack.method_7909() instanceof IGun gun ? gun : null;
    }

    /** Null when the stack names no gun. */
    class_2960 getGunId(class_1799 stack);
}
