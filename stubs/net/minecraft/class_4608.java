// Stand-in for Minecraft 1.21.1's OverlayTexture (class_4608): the packed default overlay uv.
package net.minecraft;

public class class_4608 {
    // packUv(0, 10): u in the low 16 bits, v in the high ones.
    public static final int field_21444 = 10 << 16;
}
