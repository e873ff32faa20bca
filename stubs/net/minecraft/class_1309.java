// Stand-in for Minecraft 1.21.1's LivingEntity (class_1309): health, hand items, item use and the
// movement chain tick -> tickMovement -> tickNewAi -> travel with vanilla physics.
package net.minecraft;

public abstract class class_1309 extends class_1297 {
    public float field_6283;
    public float field_6212;
    public float field_6227;
    public float field_6250;
    private float field_6287;
    protected boolean field_6282;
    private int jumpingCooldown;
    public int field_6213;
    public int field_6235;
    private float health;
    private class_1799 mainHand = class_1799.field_8037;
    private class_1799 offHand = class_1799.field_8037;
    protected class_1799 field_6277 = class_1799.field_8037;
    private class_1268 activeHand;
    private int itemUseTime;

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        this.health = this.method_6063();
    }

    // Health and damage

    public float method_6032() {
        return health;
    }

    public void method_6033(float health) {
        this.health = Math.max(0.0F, Math.min(health, method_6063()));
    }

    public float method_6063() {
        // Fixed at 20 unless a subclass overrides it, where the game reads it from the max health
        // attribute.
        return 20.0F;
    }

    public boolean method_29504() {
        return method_6032() <= 0.0F;
    }

    @Override
    public boolean method_5805() {
        return !method_31481() && method_6032() > 0.0F;
    }

    @Override
    public boolean method_5863() {
        return !method_31481();
    }

    public boolean method_5643(class_1282 source, float amount) {
        // Only client-side, dead and non-positive cases are refused here; the game also checks
        // invulnerability and the hurt cooldown, and applies armor and knockback.
        if (field_6002.field_9236 || method_29504() || amount <= 0.0F) return false;
        this.field_6235 = 10;
        this.method_6033(method_6032() - amount);
        return true;
    }

    protected void method_6108() {
        if (++field_6213 >= 20 && !field_6002.field_9236) this.method_5650(class_5529.field_26998);
    }

    // Ticking and movement

    @Override
    public void method_5773() {
        super.method_5773();
        if (method_6115()) itemUseTime++;
        if (field_6235 > 0) field_6235--;
        this.method_6007();
        if (method_29504()) this.method_6108();
    }

    public void method_6007() {
        if (jumpingCooldown > 0) jumpingCooldown--;
        class_243 velocity = method_18798();
        this.method_18800(Math.abs(velocity.field_1352) < 0.003 ? 0.0 : velocity.field_1352,
                Math.abs(velocity.field_1351) < 0.003 ? 0.0 : velocity.field_1351,
                Math.abs(velocity.field_1350) < 0.003 ? 0.0 : velocity.field_1350);
        if (method_6062()) {
            this.field_6282 = false;
            this.field_6212 = 0.0F;
            this.field_6250 = 0.0F;
        } else if (method_6034()) {
            this.method_6023();
        }
        if (field_6282 && method_24828() && jumpingCooldown == 0) {
            this.method_6043();
            this.jumpingCooldown = 10;
        }
        this.field_6212 *= 0.98F;
        this.field_6250 *= 0.98F;
        if (method_5787()) {
            this.method_6091(new class_243(field_6212, field_6227, field_6250));
        }
    }

    protected boolean method_6062() {
        return method_29504();
    }

    protected void method_6023() {
    }

    public void method_6091(class_243 movementInput) {
        double gravity = method_56989();
        if (method_5799()) {
            this.method_5724(0.02F, movementInput);
            this.method_5784(class_1313.field_6308, method_18798());
            class_243 velocity = method_18798().method_1021(0.8);
            this.method_18800(velocity.field_1352, velocity.field_1351 - gravity / 16.0, velocity.field_1350);
            return;
        }
        // Slipperiness is fixed at 0.6 here, where the game reads it from the block underfoot (ice
        // gives 0.98); with 0.6 the cube is 0.216, so ground speed equals movement speed (0.1
        // stays 0.1) and friction is 0.546.
        float slipperiness = method_24828() ? 0.6F : 1.0F;
        float friction = method_24828() ? slipperiness * 0.91F : 0.91F;
        float speed = method_24828() ? method_6029() * (0.21600002F / (slipperiness * slipperiness * slipperiness)) : 0.02F;
        this.method_5724(speed, movementInput);
        this.method_5784(class_1313.field_6308, method_18798());
        class_243 velocity = method_18798();
        this.method_18800(velocity.field_1352 * friction, (velocity.field_1351 - gravity) * 0.98F,
                velocity.field_1350 * friction);
    }

    public void method_5724(float speed, class_243 movementInput) {
        double lengthSquared = movementInput.method_1027();
        if (lengthSquared < 1.0E-7) return;
        class_243 input = (lengthSquared > 1.0 ? movementInput.method_1029() : movementInput).method_1021(speed);
        double sin = Math.sin(Math.toRadians(method_36454()));
        double cos = Math.cos(Math.toRadians(method_36454()));
        this.method_18799(method_18798().method_1031(input.field_1352 * cos - input.field_1350 * sin,
                input.field_1351, input.field_1350 * cos + input.field_1352 * sin));
    }

    @Override
    protected double method_7490() {
        return 0.08;
    }

    @Override
    public float method_49476() {
        return 0.6F;
    }

    public float method_6029() {
        return field_6287;
    }

    public void method_6125(float speed) {
        this.field_6287 = speed;
    }

    public void method_6100(boolean jumping) {
        this.field_6282 = jumping;
    }

    protected float method_6106() {
        // Fixed at 0.42 here; the game multiplies the jump strength attribute by the block's jump
        // multiplier, so blocks such as honey do not shorten jumps in this stub.
        return 0.42F;
    }

    // The jump boost effect's part of a jump; no entity here has status effects.
    public float method_37416() {
        return 0.0F;
    }

    public void method_6043() {
        float jump = method_6106() + method_37416();
        class_243 velocity = method_18798();
        this.method_18800(velocity.field_1352, Math.max(jump, velocity.field_1351), velocity.field_1350);
    }

    /** Moves to the first standing spot at or below the target, if the space there is free. */
    public boolean method_6082(double x, double y, double z, boolean particleEffects) {
        double oldX = method_23317();
        double oldY = method_23318();
        double oldZ = method_23321();
        double targetY = y;
        boolean success = false;
        class_2338 pos = class_2338.method_49637(x, y, z);
        if (field_6002.method_22340(pos)) {
            boolean ground = false;
            while (!ground && pos.method_10264() > field_6002.method_31607()) {
                class_2338 below = pos.method_10074();
                if (field_6002.method_8320(below).method_51366()) {
                    ground = true;
                } else {
                    targetY--;
                    pos = below;
                }
            }
            if (ground) {
                this.method_5814(x, targetY, z);
                if (field_6002.method_8587(this, method_5829()) && !field_6002.method_22345(method_5829())) {
                    success = true;
                }
            }
        }
        if (!success) {
            this.method_5814(oldX, oldY, oldZ);
            return false;
        }
        // particleEffects is ignored here; when it is true the game sends the teleport particle
        // status, and it also stops a pathing mob's navigation.
        this.method_22862();
        return true;
    }

    public boolean method_6057(class_1297 entity) {
        if (entity.method_37908() != field_6002) return false;
        class_243 from = method_33571();
        class_243 to = entity.method_33571();
        if (to.method_1022(from) > 128.0) return false;
        return field_6002.method_17742(new class_3959(from, to, class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348, class_3726.method_16194())).method_17783() == class_239.class_240.field_1333;
    }

    public boolean method_29503() {
        return false;
    }

    public boolean method_6086() {
        return true;
    }

    // Hands and item use

    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? mainHand : offHand;
    }

    public void method_6122(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.field_5808) mainHand = stack;
        else offHand = stack;
    }

    public class_1799 method_6047() {
        return method_5998(class_1268.field_5808);
    }

    public class_1799 method_6079() {
        return method_5998(class_1268.field_5810);
    }

    public void method_6019(class_1268 hand) {
        class_1799 stack = method_5998(hand);
        if (!stack.method_7960() && !method_6115()) {
            this.field_6277 = stack;
            this.activeHand = hand;
            // Use time counts up from 0 here and the item is never finished, while the game counts
            // down from the stack's max use time and finishes the use at zero.
            this.itemUseTime = 0;
        }
    }

    public void method_6021() {
        this.field_6277 = class_1799.field_8037;
        this.activeHand = null;
        this.itemUseTime = 0;
    }

    public boolean method_6115() {
        return activeHand != null;
    }

    public class_1799 method_6030() {
        return field_6277;
    }

    public int method_6048() {
        return method_6115() ? itemUseTime : 0;
    }

    // NBT

    @Override
    protected void method_5652(class_2487 nbt) {
        nbt.method_10548("Health", method_6032());
        nbt.method_10575("HurtTime", (short) field_6235);
        nbt.method_10575("DeathTime", (short) field_6213);
        // Item use lives in tracked data in the game; it is saved here so the client mirror sees it.
        if (activeHand != null) {
            nbt.method_10567("ActiveHand", (byte) (activeHand == class_1268.field_5808 ? 0 : 1));
            nbt.method_10569("ItemUseTime", itemUseTime);
        }
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        // Health is assigned without the clamp that the game's read applies through setHealth.
        if (nbt.method_10573("Health", 99)) this.health = nbt.method_10583("Health");
        this.field_6235 = nbt.method_10568("HurtTime");
        this.field_6213 = nbt.method_10568("DeathTime");
        if (nbt.method_10573("ActiveHand", 99)) {
            this.activeHand = nbt.method_10571("ActiveHand") == 0 ? class_1268.field_5808 : class_1268.field_5810;
            this.field_6277 = method_5998(activeHand);
            this.itemUseTime = nbt.method_10550("ItemUseTime");
        } else {
            this.method_6021();
        }
    }

    static class_2487 encodeStack(class_7225.class_7874 registries, class_1799 stack) {
        return stack.method_7960() ? new class_2487() : (class_2487) stack.method_57358(registries);
    }
}
