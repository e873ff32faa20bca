// Stand-in for Minecraft 1.21.1's VertexFormats (class_290): the two formats the mod names.
package net.minecraft;

public class class_290 {
    public static final class_293 field_1576 = new class_293("position_color");
    public static final class_293 field_1580 = new class_293("position_color_texture_overlay_light_normal");
}
