// Stand-in for Minecraft 1.21.1's StatusEffects (class_1294): the effects this mod and its potions
// name, registered under their vanilla ids.
package net.minecraft;

public final class class_1294 {
    public static final class_6880<class_1291> field_5899 = register("poison", 8889187, false);
    public static final class_6880<class_1291> field_5924 = register("regeneration", 13458603, false);
    public static final class_6880<class_1291> field_5920 = register("wither", 7561558, false);

    private class_1294() {
    }

    private static class_6880<class_1291> register(String id, int color, boolean instant) {
        return class_2378.method_47985(class_7923.field_41174, class_2960.method_60656(id), new class_1291(color, instant));
    }
}
