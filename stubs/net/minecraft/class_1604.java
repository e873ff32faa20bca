// Stand-in for Minecraft 1.21.1's PillagerEntity (class_1604): the crossbow-using mob.
package net.minecraft;

public class class_1604 extends class_1308 {
    public class_1604(class_1299<? extends class_1604> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public float method_6063() {
        return 24.0F;
    }
}
