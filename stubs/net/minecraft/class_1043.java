// Stand-in for Minecraft 1.21.1's NativeImageBackedTexture (class_1043): a texture over an image.
package net.minecraft;

public class class_1043 {
    /**
     * The image is ignored here; the game keeps it and uploads it as the texture.
     */
    public class_1043(class_1011 image) {
    }
}
