// Stand-in for Minecraft 1.21.1's TickScheduler (class_6762): only the members this mod calls.
package net.minecraft;

public interface class_6762<T> {
    void method_39363(class_6760<T> orderedTick);
}
