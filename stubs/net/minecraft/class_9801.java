// Stand-in for Minecraft 1.21.1's BuiltBuffer (class_9801): a finished mesh, never uploaded.
package net.minecraft;

public class class_9801 {
    class_9801() {
    }
}
