// Stand-in for Minecraft 1.21.1's StatusEffectInstance (class_1293): an effect with its duration in
// ticks (-1 for endless) and amplifier.
package net.minecraft;

public class class_1293 {
    private final class_6880<class_1291> field_5896;
    private int field_5895;
    private final int field_5893;
    private final boolean showParticles;

    public class_1293(class_6880<class_1291> type, int duration) {
        this(type, duration, 0);
    }

    public class_1293(class_6880<class_1291> type, int duration, int amplifier) {
        this(type, duration, amplifier, false, true);
    }

    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean showParticles) {
        this.field_5896 = type;
        this.field_5895 = duration;
        this.field_5893 = amplifier;
        this.showParticles = showParticles;
    }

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

    /** One tick of the effect on the entity; false once it has run out. */
    public boolean method_5585(class_1309 entity, Runnable onExpired) {
        if (field_5895 == -1) return true;
        if (field_5895 > 0) field_5895--;
        if (field_5895 > 0) return true;
        onExpired.run();
        return false;
    }
}
