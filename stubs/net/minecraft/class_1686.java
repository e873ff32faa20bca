// Stand-in for Minecraft 1.21.1's PotionEntity (class_1686): a thrown splash or lingering potion
// (gravity 0.05) that breaks on whatever it hits; its effects are not applied.
package net.minecraft;

public class class_1686 extends class_3857 {
    public class_1686(class_1299<? extends class_1686> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected class_1792 method_16942() {
        return class_1802.field_8436;
    }

    @Override
    protected double method_7490() {
        return 0.05;
    }

    @Override
    protected void method_7454(class_3966 hit) {
        super.method_7454(hit);
        this.method_31472();
    }

    @Override
    protected void method_24920(class_3965 hit) {
        super.method_24920(hit);
        this.method_31472();
    }
}
