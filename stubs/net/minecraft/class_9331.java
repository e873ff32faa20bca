// Stand-in for Minecraft 1.21.1's ComponentType (class_9331): only the members this mod calls (none:
// a component type is a key; class_9334 makes them).
package net.minecraft;

public interface class_9331<T> {
}
