// Stand-in for Minecraft 1.21.1's VoxelShape (class_265): only the members this mod calls; a shape is
// a list of boxes (the stand-in blocks are full cubes or empty).
package net.minecraft;

import java.util.List;

public final class class_265 {
    private final List<class_238> boxes;

    class_265(List<class_238> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean method_1110() {
        return boxes.isEmpty();
    }

    public List<class_238> method_1090() {
        return boxes;
    }

    public class_265 method_1096(double x, double y, double z) {
        return new class_265(boxes.stream().map(box -> box.method_989(x, y, z)).toList());
    }

    // The first face of the shape (placed at pos) that start..end crosses; a start inside the shape
    // hits at once, as in the game.
    public class_3965 method_1092(class_243 start, class_243 end, class_2338 pos) {
        if (boxes.isEmpty()) {
            return null;
        }
        class_243 delta = end.method_1020(start);
        if (delta.method_1027() < 1.0E-7) {
            return null;
        }
        class_243 local = start.method_1020(class_243.method_24954(pos));
        for (class_238 box : boxes) {
            // This tests the start itself; the game tests the point a thousandth of the way along.
            if (box.method_1006(local)) {
                return new class_3965(start.method_1019(delta.method_1021(0.001)),
                        class_2350.method_10142(delta.field_1352, delta.field_1351, delta.field_1350).method_10153(), pos, true);
            }
        }
        double best = Double.MAX_VALUE;
        class_2350 side = null;
        double[] from = {local.field_1352, local.field_1351, local.field_1350};
        double[] d = {delta.field_1352, delta.field_1351, delta.field_1350};
        class_2350[][] faces = {{class_2350.field_11039, class_2350.field_11034}, {class_2350.field_11033, class_2350.field_11036},
                {class_2350.field_11043, class_2350.field_11035}};
        for (class_238 box : boxes) {
            double[] min = {box.field_1323, box.field_1322, box.field_1321};
            double[] max = {box.field_1320, box.field_1325, box.field_1324};
            for (int axis = 0; axis < 3; axis++) {
                if (Math.abs(d[axis]) < 1.0E-7) continue;
                double plane = d[axis] > 0 ? min[axis] : max[axis];
                double t = (plane - from[axis]) / d[axis];
                if (t < 0.0 || t > 1.0 || t >= best) continue;
                boolean within = true;
                for (int other = 0; other < 3; other++) {
                    if (other == axis) continue;
                    double v = from[other] + d[other] * t;
                    if (v < min[other] - 1.0E-7 || v > max[other] + 1.0E-7) within = false;
                }
                if (within) {
                    best = t;
                    side = d[axis] > 0 ? faces[axis][0] : faces[axis][1];
                }
            }
        }
        return side == null ? null : new class_3965(start.method_1019(delta.method_1021(best)), side, pos, false);
    }

    // How far (up to maxDist, signed) the box can move along the axis before touching this shape.
    public double method_1108(class_2350.class_2351 axis, class_238 box, double maxDist) {
        for (class_238 shape : boxes) {
            if (Math.abs(maxDist) < 1.0E-7) {
                return 0.0;
            }
            boolean overlaps = true;
            for (class_2350.class_2351 other : class_2350.class_2351.values()) {
                if (other != axis && (min(shape, other) >= max(box, other) - 1.0E-7 || max(shape, other) <= min(box, other) + 1.0E-7)) {
                    overlaps = false;
                }
            }
            if (!overlaps) continue;
            if (maxDist > 0.0 && min(shape, axis) >= max(box, axis) - 1.0E-7) {
                maxDist = Math.min(maxDist, min(shape, axis) - max(box, axis));
            } else if (maxDist < 0.0 && max(shape, axis) <= min(box, axis) + 1.0E-7) {
                maxDist = Math.max(maxDist, max(shape, axis) - min(box, axis));
            }
        }
        return maxDist;
    }

    private static double min(class_238 box, class_2350.class_2351 axis) {
        return axis.method_10172(box.field_1323, box.field_1322, box.field_1321);
    }

    private static double max(class_238 box, class_2350.class_2351 axis) {
        return axis.method_10172(box.field_1320, box.field_1325, box.field_1324);
    }
}
