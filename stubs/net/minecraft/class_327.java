// Stand-in for Minecraft 1.21.1's TextRenderer (class_327): the font the screens are handed.
package net.minecraft;

public class class_327 {
}
