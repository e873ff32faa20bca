// Stand-in for Minecraft 1.21.1's RegistryWrapper (class_7225): only the members this mod calls.
package net.minecraft;

public interface class_7225 {
    interface class_7874 {
    }
}
