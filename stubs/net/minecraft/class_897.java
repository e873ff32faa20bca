// Stand-in for Minecraft 1.21.1's EntityRenderer (class_897): renders nothing.
package net.minecraft;

public abstract class class_897<T extends class_1297> {
}
