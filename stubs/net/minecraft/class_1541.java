// Stand-in for Minecraft 1.21.1's TntEntity (class_1541): primed TNT that falls, slides and bounces
// like the game's and is used up when its fuse runs out; the blast itself is not modelled.
package net.minecraft;

public class class_1541 extends class_1297 {
    private int fuse = 80;

    public class_1541(class_1299<? extends class_1541> type, class_1937 world) {
        super(type, world);
    }

    public class_1541(class_1937 world, double x, double y, double z, class_1309 igniter) {
        this(class_1299.field_6063, world);
        this.method_5814(x, y, z);
        double angle = field_5974.nextDouble() * Math.PI * 2.0;
        this.method_18800(-Math.sin(angle) * 0.02, 0.2, -Math.cos(angle) * 0.02);
        this.method_22862();
    }

    @Override
    protected double method_7490() {
        return 0.04;
    }

    @Override
    public boolean method_5863() {
        return !method_31481();
    }

    @Override
    public void method_5773() {
        super.method_5773();
        this.method_56990();
        this.method_5784(class_1313.field_6308, method_18798());
        this.method_18799(method_18798().method_1021(0.98));
        if (method_24828()) this.method_18799(method_18798().method_18805(0.7, -0.5, 0.7));
        int left = method_6969() - 1;
        this.method_6967(left);
        // When the fuse reaches zero this only discards the TNT, on either side; the game also
        // sets off the explosion on the server.
        if (left <= 0) this.method_31472();
    }

    public int method_6969() {
        return fuse;
    }

    public void method_6967(int fuse) {
        this.fuse = fuse;
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        nbt.method_10575("fuse", (short) method_6969());
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        this.method_6967(nbt.method_10568("fuse"));
    }
}
