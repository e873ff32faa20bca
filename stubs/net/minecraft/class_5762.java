// Stand-in for Minecraft 1.21.1's AxolotlEntity (class_5762).
package net.minecraft;

public class class_5762 extends class_1308 {
    public class_5762(class_1299<? extends class_5762> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public float method_6063() {
        return 14.0F;
    }
}
