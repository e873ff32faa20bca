// Stand-in for Minecraft 1.21.1's Registries (class_7923): only the members this mod calls.
package net.minecraft;

public final class class_7923 {
    public static final class_7922<class_2248> field_41175 = new class_2348<>("air", key("block"));
    public static final class_7922<class_3611> field_41173 = new class_2348<>("empty", key("fluid"));
    public static final class_7922<class_1792> field_41178 = new class_2348<>("air", key("item"));
    public static final class_2378<class_1291> field_41174 = new class_2370<>(key("mob_effect"));
    public static final class_7922<class_1299<?>> field_41177 = new class_2348<>("pig", key("entity_type"));
    public static final class_2378<class_1842> field_41179 = new class_2370<>(key("potion"));
    public static final class_2378<class_2591<?>> field_41181 = new class_2370<>(key("block_entity_type"));
    public static final class_2378<class_9331<?>> field_49658 = new class_2370<>(key("data_component_type"));

    private static boolean bootstrapped;

    private class_7923() {
    }

    // The game fills every registry before anything looks one up; the stand-in registries call this
    // on their first look-up. Loading a class that is already being loaded returns at once, so the
    // classes may register in any order.
    public static void method_47476() {
        if (bootstrapped) {
            return;
        }
        bootstrapped = true;
        for (String name : new String[] {"class_3612", "class_9334", "class_2246", "class_1802", "class_1847", "class_1294", "class_1299"}) {
            try {
                Class.forName("net.minecraft." + name, true, class_7923.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static <T> class_5321<class_2378<T>> key(String id) {
        return class_5321.method_29180(class_2960.method_60656(id));
    }
}
