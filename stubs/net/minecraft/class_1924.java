// Stand-in for Minecraft 1.21.1's EntityView (class_1924): only the members this mod calls.
package net.minecraft;

import java.util.List;
import java.util.function.Predicate;

public interface class_1924 {
    List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate);

    List<? extends class_1657> method_18456();

    // Hard entities (boats, shulkers) the box runs into, as shapes.
    default List<class_265> method_20743(class_1297 entity, class_238 box) {
        if (box.method_17939() * box.method_17940() * box.method_17941() < 1.0E-21) {
            return List.of();
        }
        // Unlike the game, this stub does not ask the moving entity whether it collides.
        return method_8333(entity, box.method_1014(1.0E-7), other -> other.method_30948()).stream()
                .map(other -> class_259.method_1078(other.method_5829())).toList();
    }
}
