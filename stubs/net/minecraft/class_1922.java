// Stand-in for Minecraft 1.21.1's BlockView (class_1922): only the members this mod calls.
package net.minecraft;

public interface class_1922 extends class_5539 {
    class_2586 method_8321(class_2338 pos);

    class_2680 method_8320(class_2338 pos);

    class_3610 method_8316(class_2338 pos);

    // Walks the blocks the segment passes through, in order, and returns the first shape hit.
    default class_3965 method_17742(class_3959 context) {
        class_243 start = context.method_17750();
        class_243 end = context.method_17747();
        class_243 back = start.method_1020(end);
        class_3965 missed = class_3965.method_17778(end,
                class_2350.method_10142(back.field_1352, back.field_1351, back.field_1350), class_2338.method_49638(end));
        if (start.equals(end)) {
            return missed;
        }
        // The steps start from the exact endpoints, while the game's raycast first pulls each end
        // 1.0E-7 back along the segment before stepping.
        double dx = end.field_1352 - start.field_1352;
        double dy = end.field_1351 - start.field_1351;
        double dz = end.field_1350 - start.field_1350;
        int x = class_3532.method_15357(start.field_1352);
        int y = class_3532.method_15357(start.field_1351);
        int z = class_3532.method_15357(start.field_1350);
        int endX = class_3532.method_15357(end.field_1352);
        int endY = class_3532.method_15357(end.field_1351);
        int endZ = class_3532.method_15357(end.field_1350);
        int stepX = dx > 0 ? 1 : -1;
        int stepY = dy > 0 ? 1 : -1;
        int stepZ = dz > 0 ? 1 : -1;
        double deltaX = dx == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dx);
        double deltaY = dy == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dy);
        double deltaZ = dz == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dz);
        double nextX = dx == 0 ? Double.MAX_VALUE : deltaX * (dx > 0 ? x + 1 - start.field_1352 : start.field_1352 - x);
        double nextY = dy == 0 ? Double.MAX_VALUE : deltaY * (dy > 0 ? y + 1 - start.field_1351 : start.field_1351 - y);
        double nextZ = dz == 0 ? Double.MAX_VALUE : deltaZ * (dz > 0 ? z + 1 - start.field_1350 : start.field_1350 - z);
        while (true) {
            class_3965 hit = raycastBlock(context, new class_2338(x, y, z));
            if (hit != null) {
                return hit;
            }
            if (x == endX && y == endY && z == endZ || Math.min(nextX, Math.min(nextY, nextZ)) > 1.0) {
                return missed;
            }
            if (nextX <= nextY && nextX <= nextZ) {
                x += stepX;
                nextX += deltaX;
            } else if (nextY <= nextZ) {
                y += stepY;
                nextY += deltaY;
            } else {
                z += stepZ;
                nextZ += deltaZ;
            }
        }
    }

    private class_3965 raycastBlock(class_3959 context, class_2338 pos) {
        class_243 start = context.method_17750();
        class_243 end = context.method_17747();
        // The hit comes only from the context's shape here; the game also raycasts the state's
        // raycast shape and may take its hit side.
        class_3965 block = context.method_17748(method_8320(pos), this, pos).method_1092(start, end, pos);
        class_3965 fluid = context.method_17749(method_8316(pos), this, pos).method_1092(start, end, pos);
        if (block == null) return fluid;
        if (fluid == null) return block;
        return start.method_1025(block.method_17784()) <= start.method_1025(fluid.method_17784()) ? block : fluid;
    }
}
