// Stand-in for Minecraft 1.21.1's StatusEffectInstance (class_1293): an effect with its duration in
// ticks (-1 for endless) and amplifier. Nothing in this mod makes one.
package net.minecraft;

public class class_1293 {
    private class_6880<class_1291> field_5896;
    private int field_5895;
    private int field_5893;
    private boolean showParticles;

    public class_6880<class_1291> method_5579() {
        return field_5896;
    }

    public int method_5584() {
        return field_5895;
    }

    public int method_5578() {
        return field_5893;
    }

    public boolean method_5581() {
        return showParticles;
    }
}
