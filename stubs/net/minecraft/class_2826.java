// Stand-in for Minecraft 1.21.1's ChunkSection (class_2826): only the members this mod calls.
package net.minecraft;

public class class_2826 {
    private short field_12877;
    private short field_12882;
    private short field_12881;
    private final class_2841<class_2680> field_12878;

    public class_2826(class_2841<class_2680> blockStateContainer) {
        this.field_12878 = blockStateContainer;
        method_12253();
    }

    // A new section full of air.
    public class_2826() {
        this(new class_2841<>(class_2248.field_10651, class_2246.field_10124.method_9564(), class_2841.class_6563.field_34569));
    }

    public class_2680 method_12254(int x, int y, int z) {
        return field_12878.method_12321(x, y, z);
    }

    public class_2680 method_12256(int x, int y, int z, class_2680 state, boolean lock) {
        // The lock argument is ignored here; in the game, true makes the section's container check
        // that no other thread uses it during the change.
        class_2680 old = field_12878.method_12328(x, y, z, state);
        count(old, -1);
        count(state, 1);
        return old;
    }

    // Non-air blocks, blocks with random ticks, and fluids with random ticks.
    private void count(class_2680 state, int sign) {
        if (!state.method_26215()) {
            field_12877 += sign;
            if (state.method_26229()) field_12882 += sign;
        }
        class_3610 fluid = state.method_26227();
        if (!fluid.method_15769() && fluid.method_15773()) {
            field_12881 += sign;
        }
    }

    public void method_12253() {
        field_12877 = 0;
        field_12882 = 0;
        field_12881 = 0;
        for (int i = 0; i < 4096; i++) {
            count(field_12878.method_12321(i & 15, i >> 8, i >> 4 & 15), 1);
        }
    }

    public boolean method_38292() {
        return field_12877 == 0;
    }

    public boolean method_12262() {
        return method_12263() || method_12264();
    }

    public boolean method_12263() {
        return field_12882 > 0;
    }

    public boolean method_12264() {
        return field_12881 > 0;
    }

    public class_2841<class_2680> method_12265() {
        return field_12878;
    }
}
