// Stand-in for Minecraft 1.21.1's FluidState (class_3610): only the members this mod calls.
package net.minecraft;

public final class class_3610 {
    private final class_3611 fluid;
    private final int level;

    class_3610(class_3611 fluid, int level) {
        this.fluid = fluid;
        this.level = level;
    }

    public class_3611 method_15772() {
        return fluid;
    }

    public boolean method_15769() {
        return fluid.method_15794();
    }

    public int method_15761() {
        return level;
    }

    public boolean method_15771() {
        return level == 8;
    }

    public boolean method_15767(class_6862<class_3611> tag) {
        return fluid.method_15791(tag);
    }

    public float method_20785() {
        return level / 9.0F;
    }

    // A fluid under the same fluid fills its block, as in the game.
    public float method_15763(class_1922 world, class_2338 pos) {
        return fluid.method_15780(world.method_8316(pos.method_10084()).method_15772()) ? 1.0F : method_20785();
    }

    // Still sources do not flow: the stand-in world has no flowing fluids.
    public class_243 method_15758(class_1922 world, class_2338 pos) {
        return class_243.field_1353;
    }

    public boolean method_15773() {
        return fluid.method_15795();
    }

    public void method_15757(class_1937 world, class_2338 pos, class_5819 random) {
        fluid.method_15792(world, pos, this, random);
    }
}
