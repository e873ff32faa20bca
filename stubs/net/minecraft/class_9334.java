// Stand-in for Minecraft 1.21.1's DataComponentTypes (class_9334): only the members this mod calls.
package net.minecraft;

public final class class_9334 {
    public static final class_9331<class_9279> field_49628 = register("custom_data");
    public static final class_9331<class_9278> field_49649 = register("charged_projectiles");
    public static final class_9331<class_1844> field_49651 = register("potion_contents");
    public static final class_9331<class_9304> field_49633 = register("enchantments");

    private class_9334() {
    }

    private static <T> class_9331<T> register(String id) {
        return class_2378.method_10226(class_7923.field_49658, id, new class_9331<T>() {
            @Override
            public String toString() {
                return "minecraft:" + id;
            }
        });
    }
}
