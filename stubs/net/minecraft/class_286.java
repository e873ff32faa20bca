// Stand-in for Minecraft 1.21.1's BufferRenderer (class_286): drawing does nothing.
package net.minecraft;

public class class_286 {
    public static void method_43433(class_9801 buffer) {
    }
}
