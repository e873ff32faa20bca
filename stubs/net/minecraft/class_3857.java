// Stand-in for Minecraft 1.21.1's ThrownItemEntity (class_3857): a thrown projectile that carries the
// item it was thrown as (saved as "Item").
package net.minecraft;

public abstract class class_3857 extends class_1682 implements class_3856 {
    private class_1799 item = class_1799.field_8037;

    protected class_3857(class_1299<? extends class_3857> type, class_1937 world) {
        super(type, world);
    }

    protected abstract class_1792 method_16942();

    @Override
    public class_1799 method_7495() {
        return item.method_7960() ? new class_1799(method_16942()) : item;
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        if (!item.method_7960()) nbt.method_10566("Item", item.method_57358(field_6002.method_30349()));
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        if (nbt.method_10573("Item", 10)) {
            this.item = class_1799.method_57359(field_6002.method_30349(), nbt.method_10562("Item"));
        }
    }
}
