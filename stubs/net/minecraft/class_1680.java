// Stand-in for Minecraft 1.21.1's SnowballEntity (class_1680): gone on whatever it hits.
package net.minecraft;

public class class_1680 extends class_3857 {
    public class_1680(class_1299<? extends class_1680> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected class_1792 method_16942() {
        return class_1802.field_8543;
    }

    @Override
    protected void method_7454(class_3966 hit) {
        // Unlike the game, no damage is dealt to the hit entity.
        super.method_7454(hit);
        this.method_31472();
    }

    @Override
    protected void method_24920(class_3965 hit) {
        super.method_24920(hit);
        this.method_31472();
    }
}
