// Stand-in for Minecraft 1.21.1's MovementType (class_1313): the causes of a move the stand-ins use.
package net.minecraft;

public enum class_1313 {
    field_6308
}
