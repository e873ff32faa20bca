// Stand-in for Minecraft 1.21.1's FireballEntity (class_1674): the ghast fireball, which hurts what it
// hits and is used up; its explosion is not modelled.
package net.minecraft;

public class class_1674 extends class_1668 {
    private int field_7624 = 1;

    public class_1674(class_1299<? extends class_1674> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void method_7454(class_3966 hit) {
        super.method_7454(hit);
        class_1297 owner = method_24921();
        if (hit.method_17782() instanceof class_1309 living) living.method_5643(new class_1282(this, owner), 6.0F);
        this.method_31472();
    }

    @Override
    protected void method_24920(class_3965 hit) {
        super.method_24920(hit);
        this.method_31472();
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10567("ExplosionPower", (byte) field_7624);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        if (nbt.method_10573("ExplosionPower", 99)) this.field_7624 = nbt.method_10571("ExplosionPower");
    }
}
