// Stand-in for Minecraft 1.21.1's ItemEnchantmentsComponent (class_9304): only the members this mod calls.
package net.minecraft;

import java.util.LinkedHashMap;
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

    public static final class class_9305 {
        private final Map<class_6880<class_1887>, Integer> enchantments = new LinkedHashMap<>();

        public class_9305(class_9304 component) {
            enchantments.putAll(component.enchantments);
        }

        // Level 0 or less removes the enchantment, as in the game.
        public void method_57547(class_6880<class_1887> enchantment, int level) {
            if (level <= 0) {
                enchantments.remove(enchantment);
            } else {
                enchantments.put(enchantment, Math.min(level, 255));
            }
        }

        public class_9304 method_57549() {
            return new class_9304(enchantments);
        }
    }
}
