// Stand-in for Minecraft 1.21.1's SkinOverlayOwner (class_4582): an entity drawn with a charged overlay.
package net.minecraft;

public interface class_4582 {
    boolean method_6872();
}
