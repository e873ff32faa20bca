// Stand-in for Minecraft 1.21.1's EndermanEntity (class_1560): its teleport onto solid ground, and
// water hurting it.
package net.minecraft;

public class class_1560 extends class_1308 {
    public class_1560(class_1299<? extends class_1560> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public float method_6063() {
        return 40.0F;
    }

    /** Drops the target to the first block that blocks movement and teleports there unless it is water. */
    protected boolean method_7024(double x, double y, double z) {
        class_2338 pos = class_2338.method_49637(x, y, z);
        while (pos.method_10264() > field_6002.method_31607() && !field_6002.method_8320(pos).method_51366()) {
            pos = pos.method_10074();
        }
        class_2680 state = field_6002.method_8320(pos);
        boolean solid = state.method_51366();
        boolean water = state.method_26227().method_15767(class_3486.field_15517);
        if (!solid || water) return false;
        // No teleport sound or game event here, unlike the game.
        return this.method_6082(x, y, z, true);
    }

    @Override
    public boolean method_29503() {
        return true;
    }
}
