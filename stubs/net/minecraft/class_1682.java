// Stand-in for Minecraft 1.21.1's ThrownEntity (class_1682): thrown flight (gravity 0.03, drag 0.99,
// 0.8 in water) with the hit search each tick.
package net.minecraft;

public abstract class class_1682 extends class_1676 {
    protected class_1682(class_1299<? extends class_1682> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        class_239 hit = class_1675.method_49997(this, this::method_26958);
        this.hitIfAny(hit);
        if (method_31481()) return;
        class_243 velocity = method_18798();
        double x = method_23317() + velocity.field_1352;
        double y = method_23318() + velocity.field_1351;
        double z = method_23321() + velocity.field_1350;
        this.method_26962();
        // In water the game also spawns bubble particles, which this stub does not.
        this.method_18799(velocity.method_1021(method_5799() ? 0.8F : 0.99F));
        this.method_56990();
        this.method_5814(x, y, z);
    }

    @Override
    protected double method_7490() {
        return 0.03;
    }
}
