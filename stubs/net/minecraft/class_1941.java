// Stand-in for Minecraft 1.21.1's CollisionView (class_1941): only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public interface class_1941 extends class_1922 {
    class_2784 method_8621();

    List<class_265> method_20743(class_1297 entity, class_238 box);

    boolean method_8393(int chunkX, int chunkZ);

    // The collision shapes (placed in the world) of the blocks the box overlaps.
    default Iterable<class_265> method_20812(class_1297 entity, class_238 box) {
        List<class_265> shapes = new ArrayList<>();
        int minX = class_3532.method_15357(box.field_1323 - 1.0E-7) - 1;
        int maxX = class_3532.method_15357(box.field_1320 + 1.0E-7) + 1;
        int minY = class_3532.method_15357(box.field_1322 - 1.0E-7) - 1;
        int maxY = class_3532.method_15357(box.field_1325 + 1.0E-7) + 1;
        int minZ = class_3532.method_15357(box.field_1321 - 1.0E-7) - 1;
        int maxZ = class_3532.method_15357(box.field_1324 + 1.0E-7) + 1;
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                if (!method_8393(x >> 4, z >> 4)) continue;
                for (int y = minY; y <= maxY; y++) {
                    class_2338 pos = new class_2338(x, y, z);
                    // The shape is read without the entity's shape context; in the game, a block's
                    // collision can depend on that entity.
                    class_265 shape = method_8320(pos).method_26220(this, pos);
                    if (shape.method_1110()) continue;
                    class_265 placed = shape.method_1096(x, y, z);
                    if (placed.method_1090().stream().anyMatch(b -> b.method_994(box))) {
                        shapes.add(placed);
                    }
                }
            }
        }
        return shapes;
    }

    default boolean method_8587(class_1297 entity, class_238 box) {
        // The world border is never checked here; the game also fails a non-null entity whose box
        // crosses the border.
        return !method_20812(entity, box).iterator().hasNext() && method_20743(entity, box).isEmpty();
    }

    default boolean method_18026(class_238 box) {
        return method_8587(null, box);
    }
}
