// Stand-in for Minecraft 1.21.1's ShaderProgram (class_5944): a handle with nothing behind it.
package net.minecraft;

public class class_5944 {
}
