// Stand-in for Minecraft 1.21.1's BasicTickScheduler (class_6763): only the members this mod calls.
package net.minecraft;

public interface class_6763<T> extends class_6762<T> {
}
