// Stand-in for Minecraft 1.21.1's TridentEntity (class_1685): a heavier arrow that keeps its speed in
// water.
package net.minecraft;

public class class_1685 extends class_1665 {
    public class_1685(class_1299<? extends class_1685> type, class_1937 world) {
        super(type, world);
        this.method_7438(8.0);
    }

    @Override
    protected float method_7436() {
        return 0.99F;
    }
}
