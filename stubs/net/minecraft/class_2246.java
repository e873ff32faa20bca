// Stand-in for Minecraft 1.21.1's Blocks (class_2246): only the members this mod calls.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = register("air", new class_2248(settings().method_9634().method_26250()));
    public static final class_2248 field_10340 = register("stone", new class_2248(settings()));
    public static final class_2248 field_10382 = register("water",
            new class_2404(class_3612.field_15910, settings().method_9634().method_51177()));
    /**
     * A plain block here, without the game's cobweb slowdown.
     */
    public static final class_2248 field_10343 = register("cobweb", new class_2248(settings().method_9634()));
    public static final class_2248 field_10030 = register("slime_block", new class_2248(settings()));
    /**
     * A plain water fluid block here; the game's bubble column is its own block type.
     */
    public static final class_2248 field_10422 = register("bubble_column",
            new class_2404(class_3612.field_15910, settings().method_9634().method_51177()));
    public static final class_2248 field_16999 = register("sweet_berry_bush", new class_2248(settings().method_9634()));
    public static final class_2248 field_10293 = register("wheat", new class_2302(settings().method_9634().method_9640()));
    public static final class_2248 field_10034 = register("chest", new class_2281(settings()));

    private class_2246() {
    }

    private static class_4970.class_2251 settings() {
        return class_4970.class_2251.method_9637();
    }

    private static class_2248 register(String id, class_2248 block) {
        return class_2378.method_10226(class_7923.field_41175, id, block);
    }
}
