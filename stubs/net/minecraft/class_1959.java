// Stand-in for Minecraft 1.21.1's Biome (class_1959): only the members this mod calls (none: the
// stand-in world has one biome, present only as a registry entry).
package net.minecraft;

public final class class_1959 {
}
