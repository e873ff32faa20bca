// Stand-in for Minecraft 1.21.1's OrderedTick (class_6760): only the members this mod calls.
package net.minecraft;

public record class_6760<T>(T comp_252, class_2338 comp_253, long comp_254, class_1953 comp_255, long comp_256) {
}
