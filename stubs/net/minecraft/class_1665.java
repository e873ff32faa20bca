// Stand-in for Minecraft 1.21.1's PersistentProjectileEntity (class_1665): arrow flight (gravity 0.05,
// drag 0.99, 0.6 in water), sticking in the block it hits, and damage to the entity it hits.
package net.minecraft;

public abstract class class_1665 extends class_1676 {
    protected boolean field_7588;
    public int field_7574;
    private int field_7578;
    private double field_7571 = 2.0;

    protected class_1665(class_1299<? extends class_1665> type, class_1937 world) {
        super(type, world);
    }

    protected class_1665(class_1299<? extends class_1665> type, class_1309 owner, class_1937 world) {
        this(type, world);
        this.method_7432(owner);
        this.method_5814(owner.method_23317(), owner.method_23320() - 0.1, owner.method_23321());
        this.method_22862();
    }

    @Override
    public void method_5773() {
        super.method_5773();
        class_243 velocity = method_18798();
        if (field_5982 == 0.0F && field_6004 == 0.0F) {
            this.method_26962();
            this.field_5982 = method_36454();
            this.field_6004 = method_36455();
        }
        if (field_7574 > 0) field_7574--;
        if (field_7588) {
            if (this.method_26351()) {
                this.method_26352();
            } else {
                if (!field_6002.field_9236) this.method_7446();
            }
            return;
        }
        class_243 start = method_19538();
        class_243 end = start.method_1019(velocity);
        class_239 hit = field_6002.method_17742(new class_3959(start, end, class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348, class_3726.method_16194()));
        if (hit.method_17783() != class_239.class_240.field_1333) end = hit.method_17784();
        class_3966 entityHit = this.method_7434(start, end);
        if (entityHit != null) hit = entityHit;
        this.hitIfAny(hit);
        if (method_31481()) return;
        velocity = method_18798();
        double x = method_23317() + velocity.field_1352;
        double y = method_23318() + velocity.field_1351;
        double z = method_23321() + velocity.field_1350;
        this.method_26962();
        float drag = method_5799() ? this.method_7436() : 0.99F;
        this.method_18799(velocity.method_1021(drag));
        if (!method_5740() && !field_7588) {
            this.method_18799(method_18798().method_1031(0.0, -method_56989(), 0.0));
        }
        this.method_5814(x, y, z);
    }

    @Override
    protected double method_7490() {
        return 0.05;
    }

    protected float method_7436() {
        return 0.6F;
    }

    protected class_3966 method_7434(class_243 start, class_243 end) {
        return class_1675.method_18077(field_6002, this, start, end,
                method_5829().method_18804(method_18798()).method_1014(1.0), this::method_26958);
    }

    @Override
    protected void method_7454(class_3966 hit) {
        super.method_7454(hit);
        class_1297 target = hit.method_17782();
        int damage = (int) Math.ceil(Math.min(method_18798().method_1033() * field_7571, Integer.MAX_VALUE));
        class_1297 owner = method_24921();
        class_1282 source = new class_1282(this, owner == null ? this : owner);
        // Damage is speed times base damage rounded up, so speed 3.0 at 2.0 gives 6; the game adds
        // a random bonus for critical arrows and keeps piercing arrows flying, and neither happens
        // here.
        if (target instanceof class_1309 living && living.method_5643(source, damage)) {
            this.method_31472();
        } else {
            this.method_18799(method_18798().method_1021(-0.1));
            this.method_36456(method_36454() + 180.0F);
            this.field_5982 += 180.0F;
            if (method_18798().method_1027() < 1.0E-7) this.method_31472();
        }
    }

    @Override
    protected void method_24920(class_3965 hit) {
        super.method_24920(hit);
        class_243 toHit = hit.method_17784().method_1023(method_23317(), method_23318(), method_23321());
        this.method_18799(toHit);
        class_243 back = toHit.method_1029().method_1021(0.05);
        this.method_23327(method_23317() - back.field_1352, method_23318() - back.field_1351,
                method_23321() - back.field_1350);
        // The game also records the block state the arrow stuck in, plays the hit sound and clears
        // the critical flag at this point.
        this.field_7588 = true;
        this.field_7574 = 7;
    }

    protected boolean method_26351() {
        return field_7588 && field_6002.method_18026(new class_238(method_19538(), method_19538()).method_1014(0.06));
    }

    private void method_26352() {
        this.field_7588 = false;
        this.method_18799(method_18798().method_18805(field_5974.nextFloat() * 0.2F, field_5974.nextFloat() * 0.2F,
                field_5974.nextFloat() * 0.2F));
        this.field_7578 = 0;
    }

    protected void method_7446() {
        if (++field_7578 >= 1200) this.method_31472();
    }

    public void method_7438(double damage) {
        this.field_7571 = damage;
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        // The game also saves the pickup rule, critical flag, pierce level, hit sound and item
        // stacks.
        super.method_5652(nbt);
        nbt.method_10575("life", (short) field_7578);
        nbt.method_10567("shake", (byte) field_7574);
        nbt.method_10556("inGround", field_7588);
        nbt.method_10549("damage", field_7571);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        this.field_7578 = nbt.method_10568("life");
        this.field_7574 = nbt.method_10571("shake") & 255;
        this.field_7588 = nbt.method_10577("inGround");
        if (nbt.method_10573("damage", 99)) this.field_7571 = nbt.method_10574("damage");
    }
}
