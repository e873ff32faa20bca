// Stand-in for Minecraft 1.21.1's ExplosiveProjectileEntity (class_1668): a projectile pushed along its
// heading by accelerationPower each tick, with drag 0.95 (0.8 in water) and no gravity.
package net.minecraft;

public abstract class class_1668 extends class_1676 {
    public double field_51893 = 0.1;

    protected class_1668(class_1299<? extends class_1668> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public void method_5773() {
        // Unlike the game, this stub never discards the projectile when its owner is removed or
        // its chunk is unloaded, and never sets it on fire.
        super.method_5773();
        class_239 hit = class_1675.method_49997(this, this::method_26958);
        this.hitIfAny(hit);
        if (method_31481()) return;
        class_243 velocity = method_18798();
        double x = method_23317() + velocity.field_1352;
        double y = method_23318() + velocity.field_1351;
        double z = method_23321() + velocity.field_1350;
        this.method_26962();
        float drag = method_5799() ? this.method_55583() : this.method_7466();
        this.method_18799(velocity.method_1019(velocity.method_1029().method_1021(field_51893)).method_1021(drag));
        this.method_5814(x, y, z);
    }

    protected float method_7466() {
        return 0.95F;
    }

    protected float method_55583() {
        return 0.8F;
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10549("acceleration_power", field_51893);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        if (nbt.method_10573("acceleration_power", 6)) this.field_51893 = nbt.method_10574("acceleration_power");
    }
}
