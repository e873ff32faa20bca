// Stand-in for Minecraft 1.21.1's WorldAccess (class_1936): only the members this mod calls.
package net.minecraft;

import java.util.List;
import net.minecraft.server.MinecraftServer;

public interface class_1936 extends class_4538, class_1945, class_1924 {
    MinecraftServer method_8503();

    void method_32888(class_6880<class_5712> event, class_243 pos, class_5712.class_7397 emitter);

    @Override
    default List<class_265> method_20743(class_1297 entity, class_238 box) {
        return class_1924.super.method_20743(entity, box);
    }
}
