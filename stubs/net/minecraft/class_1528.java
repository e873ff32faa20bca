// Stand-in for Minecraft 1.21.1's WitherEntity (class_1528).
package net.minecraft;

public class class_1528 extends class_1308 {
    public class_1528(class_1299<? extends class_1528> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public float method_6063() {
        return 300.0F;
    }
}
