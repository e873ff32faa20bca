// Stand-in for Minecraft 1.21.1's IndexedIterable (class_2359): only the members this mod calls.
package net.minecraft;

public interface class_2359<T> extends Iterable<T> {
}
