// Stand-in for Minecraft 1.21.1's WorldView (class_4538): only the members this mod calls.
package net.minecraft;

public interface class_4538 extends class_1941 {
    class_5455 method_30349();

    class_2874 method_8597();

    default boolean method_22340(class_2338 pos) {
        return method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4);
    }

    default boolean method_22345(class_238 box) {
        int minX = class_3532.method_15357(box.field_1323);
        int maxX = class_3532.method_15384(box.field_1320);
        int minY = class_3532.method_15357(box.field_1322);
        int maxY = class_3532.method_15384(box.field_1325);
        int minZ = class_3532.method_15357(box.field_1321);
        int maxZ = class_3532.method_15384(box.field_1324);
        for (int x = minX; x < maxX; x++) {
            for (int y = minY; y < maxY; y++) {
                for (int z = minZ; z < maxZ; z++) {
                    if (!method_8320(new class_2338(x, y, z)).method_26227().method_15769()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
