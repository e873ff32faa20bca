// Stand-in for Minecraft 1.21.1's FlowableFluid (class_3609): only the members this mod calls; the
// stand-in world only has their still (source) form.
package net.minecraft;

public class class_3609 extends class_3611 {
    public class_3609(boolean randomTicks) {
        super(false, randomTicks);
    }
}
