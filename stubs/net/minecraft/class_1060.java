// Stand-in for Minecraft 1.21.1's TextureManager (class_1060): dynamic textures kept by id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1060 {
    private final Map<class_2960, class_1043> field_5286 = new HashMap<>();
    private final Map<String, Integer> field_5283 = new HashMap<>();

    // Ids run dynamic/<prefix>_1, _2, ... per prefix, as in the game.
    public class_2960 method_4617(String prefix, class_1043 texture) {
        int number = field_5283.merge(prefix, 1, Integer::sum);
        class_2960 id = class_2960.method_60655("minecraft", "dynamic/" + prefix + "_" + number);
        field_5286.put(id, texture);
        return id;
    }
}
