// Stand-in for Minecraft 1.21.1's AbstractSkeletonEntity (class_1547): the bow-using undead mobs.
package net.minecraft;

public abstract class class_1547 extends class_1308 {
    protected class_1547(class_1299<? extends class_1547> type, class_1937 world) {
        super(type, world);
    }
}
