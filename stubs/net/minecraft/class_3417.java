// Stand-in for Minecraft 1.21.1's SoundEvents (class_3417): only the members this mod calls.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_14879 = class_3414.method_47908(class_2960.method_60656("entity.enderman.teleport"));
    public static final class_6880<class_3414> field_14883 = entry("item.armor.equip_generic");
    public static final class_6880<class_3414> field_21866 = entry("item.armor.equip_netherite");

    private class_3417() {
    }

    /**
     * Direct entries, not registered references as in the game's registry.
     */
    private static class_6880<class_3414> entry(String id) {
        return class_6880.method_40223(class_3414.method_47908(class_2960.method_60656(id)));
    }
}
