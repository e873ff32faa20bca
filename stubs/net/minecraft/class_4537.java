// Stand-in for Minecraft 1.21.1's ThrowablePotionItem (class_4537): only the members this mod calls.
package net.minecraft;

public class class_4537 extends class_1792 {
    public class_4537(class_1792.class_1793 settings) {
        super(settings);
    }
}
