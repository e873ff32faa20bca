// Stand-in for Minecraft 1.21.1's Fluids (class_3612): only the members this mod calls.
package net.minecraft;

public final class class_3612 {
    public static final class_3611 field_15906 = register("empty", new class_3611(true, false, () -> class_2246.field_10124));
    public static final class_3611 field_15910 = register("water", new class_3611(false, false, () -> class_2246.field_10382));
    public static final class_3611 field_15908 = register("lava", new class_3611(false, true, () -> class_2246.field_10164));

    private class_3612() {
    }

    private static class_3611 register(String id, class_3611 fluid) {
        return class_2378.method_10226(class_7923.field_41173, id, fluid);
    }
}
