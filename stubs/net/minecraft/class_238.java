// Stand-in for Minecraft 1.21.1's Box (class_238): only the members this mod calls.
package net.minecraft;

import java.util.Optional;

public class class_238 {
    public final double field_1323;
    public final double field_1322;
    public final double field_1321;
    public final double field_1320;
    public final double field_1325;
    public final double field_1324;

    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.field_1323 = Math.min(x1, x2);
        this.field_1322 = Math.min(y1, y2);
        this.field_1321 = Math.min(z1, z2);
        this.field_1320 = Math.max(x1, x2);
        this.field_1325 = Math.max(y1, y2);
        this.field_1324 = Math.max(z1, z2);
    }

    public class_238(class_2338 pos) {
        this(pos.method_10263(), pos.method_10264(), pos.method_10260(),
                pos.method_10263() + 1, pos.method_10264() + 1, pos.method_10260() + 1);
    }

    public class_238(class_243 a, class_243 b) {
        this(a.field_1352, a.field_1351, a.field_1350, b.field_1352, b.field_1351, b.field_1350);
    }

    public class_238 method_1012(double x, double y, double z) {
        return new class_238(x < 0 ? field_1323 + x : field_1323, y < 0 ? field_1322 + y : field_1322,
                z < 0 ? field_1321 + z : field_1321, x > 0 ? field_1320 + x : field_1320,
                y > 0 ? field_1325 + y : field_1325, z > 0 ? field_1324 + z : field_1324);
    }

    public class_238 method_18804(class_243 scale) {
        return method_1012(scale.field_1352, scale.field_1351, scale.field_1350);
    }

    public class_238 method_1009(double x, double y, double z) {
        return new class_238(field_1323 - x, field_1322 - y, field_1321 - z, field_1320 + x, field_1325 + y, field_1324 + z);
    }

    public class_238 method_1014(double value) {
        return method_1009(value, value, value);
    }

    public class_238 method_1011(double value) {
        return method_1009(-value, -value, -value);
    }

    public class_238 method_989(double x, double y, double z) {
        return new class_238(field_1323 + x, field_1322 + y, field_1321 + z, field_1320 + x, field_1325 + y, field_1324 + z);
    }

    public class_238 method_997(class_243 vec) {
        return method_989(vec.field_1352, vec.field_1351, vec.field_1350);
    }

    public boolean method_994(class_238 box) {
        return method_1003(box.field_1323, box.field_1322, box.field_1321, box.field_1320, box.field_1325, box.field_1324);
    }

    public boolean method_1003(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return field_1323 < maxX && field_1320 > minX && field_1322 < maxY && field_1325 > minY
                && field_1321 < maxZ && field_1324 > minZ;
    }

    public boolean method_1006(class_243 pos) {
        return method_1008(pos.field_1352, pos.field_1351, pos.field_1350);
    }

    public boolean method_1008(double x, double y, double z) {
        return x >= field_1323 && x < field_1320 && y >= field_1322 && y < field_1325 && z >= field_1321 && z < field_1324;
    }

    public double method_17939() {
        return field_1320 - field_1323;
    }

    public double method_17940() {
        return field_1325 - field_1322;
    }

    public double method_17941() {
        return field_1324 - field_1321;
    }

    public Optional<class_243> method_992(class_243 from, class_243 to) {
        double[] t = clip(from, to);
        if (t == null) {
            return Optional.empty();
        }
        return Optional.of(from.method_35590(to, t[0]));
    }

    // The fraction of from..to where it enters the box, or null when it misses.
    private double[] clip(class_243 from, class_243 to) {
        double[] min = {field_1323, field_1322, field_1321};
        double[] max = {field_1320, field_1325, field_1324};
        double[] start = {from.field_1352, from.field_1351, from.field_1350};
        double[] delta = {to.field_1352 - from.field_1352, to.field_1351 - from.field_1351, to.field_1350 - from.field_1350};
        double enter = 0.0;
        double exit = 1.0;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(delta[i]) < 1.0E-12) {
                if (start[i] < min[i] || start[i] > max[i]) return null;
                continue;
            }
            double t1 = (min[i] - start[i]) / delta[i];
            double t2 = (max[i] - start[i]) / delta[i];
            double near = Math.min(t1, t2);
            double far = Math.max(t1, t2);
            enter = Math.max(enter, near);
            exit = Math.min(exit, far);
            if (enter > exit) return null;
        }
        // A segment that starts inside the box never enters it.
        return enter <= 0.0 && method_1006(from) ? null : new double[] {enter};
    }

    @Override
    public boolean equals(Object o) {
        // Corners are compared with ==, so 0.0 and -0.0 count as equal and a box with a NaN corner
        // is not equal to an identical box; the game's Box compares each corner with
        // Double.compare, which gives the opposite answer in both cases.
        return o instanceof class_238 b && b.field_1323 == field_1323 && b.field_1322 == field_1322
                && b.field_1321 == field_1321 && b.field_1320 == field_1320 && b.field_1325 == field_1325
                && b.field_1324 == field_1324;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(field_1323, field_1322, field_1321, field_1320, field_1325, field_1324);
    }

    @Override
    public String toString() {
        return "AABB[" + field_1323 + ", " + field_1322 + ", " + field_1321 + "] -> [" + field_1320 + ", "
                + field_1325 + ", " + field_1324 + "]";
    }
}
