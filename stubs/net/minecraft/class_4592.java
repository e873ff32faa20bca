// Stand-in for Minecraft 1.21.1's AnimalModel (class_4592): the head parts, read by the mod's invoker.
package net.minecraft;

public abstract class class_4592<E extends class_1297> {
    protected abstract Iterable<class_630> method_22946();
}
