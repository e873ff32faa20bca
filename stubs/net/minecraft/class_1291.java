// Stand-in for Minecraft 1.21.1's StatusEffect (class_1291): its color and whether it acts at once.
package net.minecraft;

public class class_1291 {
    private final int color;
    private final boolean instant;

    public class_1291(int color, boolean instant) {
        this.color = color;
        this.instant = instant;
    }

    public boolean method_5561() {
        return instant;
    }

    public int method_5556() {
        return color;
    }
}
