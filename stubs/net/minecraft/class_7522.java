// Stand-in for Minecraft 1.21.1's ReadableContainer (class_7522): only the members this mod calls.
package net.minecraft;

public interface class_7522<T> {
    T method_12321(int x, int y, int z);
}
