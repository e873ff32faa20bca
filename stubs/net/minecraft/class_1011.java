// Stand-in for Minecraft 1.21.1's NativeImage (class_1011): an ARGB pixel array in memory.
package net.minecraft;

public class class_1011 {
    private final int field_4991;
    private final int[] pixels;

    public class_1011(int width, int height, boolean useStb) {
        this.field_4991 = width;
        this.pixels = new int[width * height];
    }

    public void method_4305(int x, int y, int color) {
        // There is no bounds check: an x past the width lands on the next row, where the game
        // throws.
        pixels[y * field_4991 + x] = color;
    }
}
