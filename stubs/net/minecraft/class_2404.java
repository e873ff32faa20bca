// Stand-in for Minecraft 1.21.1's FluidBlock (class_2404): only the members this mod calls; the block
// of a still fluid (a source), with no collision. Its fluid's random ticks run through the fluid state.
package net.minecraft;

public class class_2404 extends class_2248 {
    private final class_3611 fluid;

    public class_2404(class_3611 fluid, class_4970.class_2251 settings) {
        super(settings);
        this.fluid = fluid;
    }

    @Override
    protected class_3610 method_9545(class_2680 state) {
        // Ignores the state; the game reads its level.
        return fluid.method_15785();
    }
}
