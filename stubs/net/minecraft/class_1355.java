// Stand-in for Minecraft 1.21.1's GoalSelector (class_1355): the mobs here carry no goals, so its
// tick has nothing to run.
package net.minecraft;

public class class_1355 {
    public void method_6275() {
    }
}
