// Stand-in for Minecraft 1.21.1's EnchantmentHelper (class_1890): only the members this mod calls.
package net.minecraft;

public final class class_1890 {
    private class_1890() {
    }

    public static boolean method_60142(class_1799 stack, class_9331<?> componentType) {
        class_9304 enchantments = stack.method_57825(class_9334.field_49633, class_9304.field_49385);
        return enchantments.method_57534().stream()
                .anyMatch(enchantment -> enchantment.comp_349().comp_2689().method_57832(componentType));
    }
}
