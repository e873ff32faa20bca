// Stand-in for Minecraft 1.21.1's RenderLayer (class_1921): one layer per texture, with its format.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1921 {
    private static final Map<String, class_1921> LAYERS = new HashMap<>();
    /**
     * These layers hold only a vertex format; the game's render layers also carry draw state.
     */
    private final class_293 field_20972;

    private class_1921(class_293 vertexFormat) {
        this.field_20972 = vertexFormat;
    }

    public static class_1921 method_23580(class_2960 texture) {
        return layer("entity_translucent", texture);
    }

    public static class_1921 method_29379(class_2960 texture) {
        return layer("item_entity_translucent_cull", texture);
    }

    private static synchronized class_1921 layer(String name, class_2960 texture) {
        return LAYERS.computeIfAbsent(name + ":" + texture, key -> new class_1921(class_290.field_1580));
    }

    public class_293 method_23031() {
        return field_20972;
    }
}
