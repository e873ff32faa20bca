// Stand-in for Minecraft 1.21.1's DimensionType (class_2874): only the members this mod calls.
package net.minecraft;

public record class_2874(boolean comp_644, int comp_651, int comp_652) {
}
