// Stand-in for Minecraft 1.21.1's Path (class_11): block nodes to walk through, and the index of the
// node being walked to.
package net.minecraft;

import java.util.List;

public class class_11 {
    /**
     * This list is always empty, so method_46 is true at once and method_47 always throws; a game
     * path holds its nodes.
     */
    private final List<class_2338> field_52 = List.of();
    private int field_54;

    public boolean method_46() {
        return field_54 >= field_52.size();
    }

    public int method_38() {
        return field_52.size();
    }

    public int method_39() {
        return field_54;
    }

    public class_243 method_47(class_1297 entity, int index) {
        class_2338 node = field_52.get(index);
        double offset = (int) (entity.method_17681() + 1.0F) * 0.5;
        return new class_243(node.method_10263() + offset, node.method_10264(), node.method_10260() + offset);
    }
}
