// Stand-in for Minecraft 1.21.1's ActionResult (class_1269): only the members this mod calls.
package net.minecraft;

public enum class_1269 {
    field_5812,
    field_5811;
}
