// Stand-in for Minecraft 1.21.1's EntityNavigation (class_1408): a straight path of block nodes to
// the target (no obstacle search), followed node by node through the mob's move control.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1408 {
    protected final class_1308 field_6684;
    protected final class_1937 field_6677;
    protected class_11 field_6681;
    protected double field_6668;
    protected int field_6675;

    public class_1408(class_1308 entity, class_1937 world) {
        this.field_6684 = entity;
        this.field_6677 = world;
    }

    public class_11 method_6348(class_2338 target, int distance) {
        class_2338 start = field_6684.method_24515();
        int dx = target.method_10263() - start.method_10263();
        int dy = target.method_10264() - start.method_10264();
        int dz = target.method_10260() - start.method_10260();
        int steps = Math.max(Math.abs(dx), Math.abs(dz));
        List<class_2338> nodes = new ArrayList<>();
        for (int i = 1; i <= steps; i++) {
            double t = (double) i / steps;
            nodes.add(new class_2338(start.method_10263() + (int) Math.round(dx * t),
                    start.method_10264() + (int) Math.round(dy * t), start.method_10260() + (int) Math.round(dz * t)));
        }
        if (nodes.isEmpty()) nodes.add(target);
        return new class_11(nodes);
    }

    public boolean method_6337(double x, double y, double z, double speed) {
        return this.method_6334(this.method_6348(class_2338.method_49637(x, y, z), 1), speed);
    }

    public boolean method_6334(class_11 path, double speed) {
        this.field_6681 = path;
        this.field_6668 = speed;
        return path != null && !path.method_46();
    }

    public class_11 method_6345() {
        return field_6681;
    }

    public boolean method_6357() {
        return field_6681 == null || field_6681.method_46();
    }

    public void method_6360() {
        field_6675++;
        if (method_6357()) return;
        this.method_6339();
        if (method_6357()) return;
        class_243 node = field_6681.method_49(field_6684);
        field_6684.method_5962().method_6239(node.field_1352, node.field_1351, node.field_1350, field_6668);
    }

    protected void method_6339() {
        class_243 node = field_6681.method_49(field_6684);
        double reach = field_6684.method_17681() > 0.75F ? field_6684.method_17681() / 2.0F
                : 0.75F - field_6684.method_17681() / 2.0F;
        double dx = Math.abs(field_6684.method_23317() - node.field_1352);
        double dz = Math.abs(field_6684.method_23321() - node.field_1350);
        double dy = Math.abs(field_6684.method_23318() - node.field_1351);
        if (dx < reach && dz < reach && dy < 1.0) field_6681.method_44();
    }
}
