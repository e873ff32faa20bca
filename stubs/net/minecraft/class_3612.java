// Stand-in for Minecraft 1.21.1's Fluids (class_3612): only the members this mod calls.
package net.minecraft;

public final class class_3612 {
    public static final class_3611 field_15906 = register("empty", new class_3611(true, false));
    public static final class_3609 field_15910 = register("water", new class_3609(false));
    public static final class_3609 field_15908 = register("lava", new class_3609(true));

    private class_3612() {
    }

    private static <T extends class_3611> T register(String id, T fluid) {
        return class_2378.method_10226(class_7923.field_41173, id, fluid);
    }
}
