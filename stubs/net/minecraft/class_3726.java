// Stand-in for Minecraft 1.21.1's ShapeContext (class_3726): only the members this mod calls.
package net.minecraft;

public interface class_3726 {
    // The stand-in shapes do not depend on who asks, so the context carries nothing.
    static class_3726 method_16194() {
        return new class_3726() {
        };
    }
}
