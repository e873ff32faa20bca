// Stand-in for Minecraft 1.21.1's Items (class_1802): only the members this mod calls.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8162 = register("air", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8102 = register("bow", new class_1753(new class_1792.class_1793().method_7889(1)));
    public static final class_1792 field_8107 = register("arrow", new class_1792(new class_1792.class_1793()));
    /**
     * In the game the snowball, egg and ender pearl are their own item classes that throw on use;
     * here they are plain items, whose use only passes.
     */
    public static final class_1792 field_8543 = register("snowball", new class_1792(new class_1792.class_1793().method_7889(16)));
    public static final class_1792 field_8803 = register("egg", new class_1792(new class_1792.class_1793().method_7889(16)));
    public static final class_1792 field_8634 = register("ender_pearl", new class_1792(new class_1792.class_1793().method_7889(16)));
    public static final class_1792 field_8436 = register("splash_potion", new class_4537(new class_1792.class_1793().method_7889(1)
            .method_57349(class_9334.field_49651, class_1844.field_49274)));
    public static final class_1792 field_8150 = register("lingering_potion", new class_4537(new class_1792.class_1793().method_7889(1)
            .method_57349(class_9334.field_49651, class_1844.field_49274)));
    public static final class_1792 field_8639 = register("firework_rocket", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8287 = register("experience_bottle", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8814 = register("fire_charge", new class_1792(new class_1792.class_1793()));

    private class_1802() {
    }

    private static class_1792 register(String id, class_1792 item) {
        return class_2378.method_10226(class_7923.field_41178, id, item);
    }
}
