// Stand-in for Minecraft 1.21.1's BufferAllocator (class_9799): nothing is allocated.
package net.minecraft;

public class class_9799 {
    public class_9799(int size) {
    }
}
