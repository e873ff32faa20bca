// Stand-in for Minecraft 1.21.1's EntityNavigation (class_1408): the path a mob follows. Nothing in
// this mod sets one, so a mob has none and its navigation tick has nothing to follow.
package net.minecraft;

public class class_1408 {
    protected class_11 field_6681;

    public class_1408(class_1308 entity, class_1937 world) {
    }

    public class_11 method_6345() {
        return field_6681;
    }

    public void method_6360() {
    }
}
