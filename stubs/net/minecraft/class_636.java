// Stand-in for Minecraft 1.21.1's ClientPlayerInteractionManager (class_636): the block-breaking
// cooldown the mod's accessor shortens.
package net.minecraft;

public class class_636 {
    private int field_3716;
}
