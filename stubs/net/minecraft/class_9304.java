// Stand-in for Minecraft 1.21.1's ItemEnchantmentsComponent (class_9304): only the members this mod calls.
package net.minecraft;

import java.util.Map;
import java.util.Set;

public final class class_9304 {
    public static final class_9304 field_49385 = new class_9304(Map.of());
    private final Map<class_6880<class_1887>, Integer> enchantments;

    private class_9304(Map<class_6880<class_1887>, Integer> enchantments) {
        this.enchantments = Map.copyOf(enchantments);
    }

    public Set<class_6880<class_1887>> method_57534() {
        return enchantments.keySet();
    }

    public boolean method_57543() {
        return enchantments.isEmpty();
    }
}
