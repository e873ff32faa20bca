// Stand-in for Minecraft 1.21.1's MobEntity (class_1308): goal and target selectors, navigation,
// move/look/jump controls ticked from tickNewAi, a target, NoAI, and hand items in NBT.
package net.minecraft;

public abstract class class_1308 extends class_1309 {
    protected final class_1355 field_6201 = new class_1355();
    protected final class_1355 field_6185 = new class_1355();
    protected class_1408 field_6189;
    protected class_1335 field_6207;
    protected class_1333 field_6206;
    protected class_1334 field_6204;
    private class_1309 field_6199;
    private boolean aiDisabled;

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
        this.field_6207 = new class_1335(this);
        this.field_6206 = new class_1333(this);
        this.field_6204 = new class_1334(this);
        this.field_6189 = this.method_5965(world);
    }

    protected class_1408 method_5965(class_1937 world) {
        return new class_1408(this, world);
    }

    /** The server AI step: selectors, navigation and the controls, as the game orders them. */
    @Override
    protected void method_6023() {
        // Both selectors tick in full on every call here, whereas the game first clears the mob's
        // visibility cache and, on alternate ticks after the first, only updates goals that are
        // already running.
        field_6185.method_6275();
        field_6201.method_6275();
        field_6189.method_6360();
        this.method_5958();
        field_6207.method_6240();
        field_6206.method_6231();
        field_6204.method_6234();
    }

    protected void method_5958() {
    }

    @Override
    public boolean method_6034() {
        return super.method_6034() && !method_5987();
    }

    public class_1408 method_5942() {
        return field_6189;
    }

    public class_1335 method_5962() {
        return field_6207;
    }

    public class_1333 method_5988() {
        return field_6206;
    }

    public class_1334 method_5993() {
        return field_6204;
    }

    public boolean method_5987() {
        return aiDisabled;
    }

    public class_1309 method_5968() {
        return field_6199;
    }

    public void method_5980(class_1309 target) {
        this.field_6199 = target;
    }

    public void method_5930(float forwardSpeed) {
        this.field_6250 = forwardSpeed;
    }

    @Override
    public void method_6125(float movementSpeed) {
        super.method_6125(movementSpeed);
        this.method_5930(movementSpeed);
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        // Only hand items and NoAI are written here; the game also saves armor items, drop
        // chances, leash, left-handedness and persistence.
        super.method_5652(nbt);
        class_7225.class_7874 registries = field_6002.method_30349();
        class_2499 hands = new class_2499();
        hands.add(encodeStack(registries, method_6047()));
        hands.add(encodeStack(registries, method_6079()));
        nbt.method_10566("HandItems", hands);
        if (aiDisabled) nbt.method_10556("NoAI", true);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        if (nbt.method_10573("HandItems", 9)) {
            class_7225.class_7874 registries = field_6002.method_30349();
            class_2499 hands = nbt.method_10554("HandItems", 10);
            this.method_6122(class_1268.field_5808, class_1799.method_57359(registries, hands.method_10602(0)));
            this.method_6122(class_1268.field_5810, class_1799.method_57359(registries, hands.method_10602(1)));
        }
        super.method_5749(nbt);
        this.aiDisabled = nbt.method_10577("NoAI");
    }
}
