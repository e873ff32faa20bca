// Stand-in for Minecraft 1.21.1's Position (class_2374): only the members this mod calls.
package net.minecraft;

public interface class_2374 {
    double method_10216();

    double method_10214();

    double method_10215();
}
