// Stand-in for Minecraft 1.21.1's ArrowEntity (class_1667): the plain arrow.
package net.minecraft;

public class class_1667 extends class_1665 {
    public class_1667(class_1299<? extends class_1667> type, class_1937 world) {
        super(type, world);
    }

    public class_1667(class_1937 world, class_1309 owner, class_1799 stack, class_1799 shotFrom) {
        // Both stacks are ignored, unlike the game, which keeps them on the arrow.
        super(class_1299.field_6122, owner, world);
    }
}
