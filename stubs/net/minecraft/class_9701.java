// Stand-in for Minecraft 1.21.1's EnchantmentEffectComponentTypes (class_9701): only the members this
// mod calls.
package net.minecraft;

public final class class_9701 {
    // Riptide's effect: the trident launches its thrower instead of being thrown.
    public static final class_9331<Object> field_51651 = new class_9331<>() {
        @Override
        public String toString() {
            return "minecraft:trident_spin_attack_strength";
        }
    };

    private class_9701() {
    }
}
