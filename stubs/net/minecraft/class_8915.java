// Stand-in for Minecraft 1.21.1's ServerTickManager (class_8915): only the members this mod calls
// (the server's own tick manager; everything it does is its TickManager's).
package net.minecraft;

public class class_8915 extends class_8921 {
}
