// Stand-in for Minecraft 1.21.1's CrossbowItem (class_1764): only the members this mod calls.
package net.minecraft;

public class class_1764 extends class_1792 {
    public class_1764(class_1792.class_1793 settings) {
        super(settings);
    }

    public static boolean method_7781(class_1799 stack) {
        return !stack.method_57825(class_9334.field_49649, class_9278.field_49298).method_57442();
    }
}
