// Stand-in for Minecraft 1.21.1's CreeperEntity (class_1548): fuse (swell) that counts up while it
// swells or is ignited and ends the creeper when full; the blast itself is not modelled.
package net.minecraft;

public class class_1548 extends class_1308 implements class_4582 {
    private int field_7227;
    private int field_7228 = 30;
    private int field_7225 = 3;
    private int fuseSpeed = -1;
    private boolean ignited;
    private boolean charged;

    public class_1548(class_1299<? extends class_1548> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public void method_5773() {
        if (method_5805()) {
            if (method_7000()) this.method_7005(1);
            this.field_7227 += method_7007();
            if (field_7227 < 0) field_7227 = 0;
            if (field_7227 >= field_7228) {
                this.field_7227 = field_7228;
                this.method_7006();
            }
        }
        super.method_5773();
    }

    private void method_7006() {
        if (!field_6002.field_9236) this.method_31472();
    }

    public int method_7007() {
        return fuseSpeed;
    }

    public void method_7005(int fuseSpeed) {
        this.fuseSpeed = fuseSpeed;
    }

    public boolean method_7000() {
        return ignited;
    }

    @Override
    public boolean method_6872() {
        return charged;
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        if (charged) nbt.method_10556("powered", true);
        nbt.method_10575("Fuse", (short) field_7228);
        nbt.method_10567("ExplosionRadius", (byte) field_7225);
        nbt.method_10556("ignited", ignited);
        // Swell state lives in tracked data in the game; saved here so the client mirror sees it.
        nbt.method_10569("Swell", field_7227);
        nbt.method_10569("FuseSpeed", fuseSpeed);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        this.charged = nbt.method_10577("powered");
        if (nbt.method_10573("Fuse", 99)) this.field_7228 = nbt.method_10568("Fuse");
        if (nbt.method_10573("ExplosionRadius", 99)) this.field_7225 = nbt.method_10571("ExplosionRadius");
        this.ignited = nbt.method_10577("ignited");
        this.field_7227 = nbt.method_10550("Swell");
        this.fuseSpeed = nbt.method_10573("FuseSpeed", 99) ? nbt.method_10550("FuseSpeed") : -1;
    }
}
