// Stand-in for Minecraft 1.21.1's LlamaSpitEntity (class_1673): spit flight (gravity 0.06, drag 0.99),
// gone on a hit or inside a block or water.
package net.minecraft;

public class class_1673 extends class_1676 {
    public class_1673(class_1299<? extends class_1673> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        class_243 velocity = method_18798();
        class_239 hit = class_1675.method_49997(this, this::method_26958);
        this.hitIfAny(hit);
        if (method_31481()) return;
        double x = method_23317() + velocity.field_1352;
        double y = method_23318() + velocity.field_1351;
        double z = method_23321() + velocity.field_1350;
        this.method_26962();
        if (!field_6002.method_18026(method_5829()) || method_5799()) {
            this.method_31472();
        } else {
            this.method_18799(velocity.method_1021(0.99F));
            this.method_56990();
            this.method_5814(x, y, z);
        }
    }

    @Override
    protected double method_7490() {
        return 0.06;
    }

    @Override
    protected void method_7454(class_3966 hit) {
        super.method_7454(hit);
        class_1297 owner = method_24921();
        // The game damages whatever entity is hit, and only when the owner is living; this stub
        // damages only living targets, whatever the owner.
        if (hit.method_17782() instanceof class_1309 living) living.method_5643(new class_1282(this, owner), 1.0F);
        this.method_31472();
    }

    @Override
    protected void method_24920(class_3965 hit) {
        super.method_24920(hit);
        this.method_31472();
    }
}
