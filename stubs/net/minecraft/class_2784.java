// Stand-in for Minecraft 1.21.1's WorldBorder (class_2784): only the members this mod calls; the
// game's default border, centred on 0, 0.
package net.minecraft;

import java.util.List;

public class class_2784 {
    private static final double FAR = 1.0E9;
    /**
     * The size is fixed here; the game's border can be resized and moved.
     */
    private final double size = 5.9999968E7;

    public double method_11976() {
        return -size / 2.0;
    }

    public double method_11963() {
        return size / 2.0;
    }

    public double method_11958() {
        return -size / 2.0;
    }

    public double method_11977() {
        return size / 2.0;
    }

    public boolean method_11952(class_2338 pos) {
        return pos.method_10263() >= method_11976() && pos.method_10263() + 1 <= method_11963()
                && pos.method_10260() >= method_11958() && pos.method_10260() + 1 <= method_11977();
    }

    // Everything outside the border, as a shape that movement collides with.
    public class_265 method_17903() {
        double west = method_11976();
        double east = method_11963();
        double north = method_11958();
        double south = method_11977();
        return new class_265(List.of(
                new class_238(-FAR, -FAR, -FAR, west, FAR, FAR),
                new class_238(east, -FAR, -FAR, FAR, FAR, FAR),
                new class_238(west, -FAR, -FAR, east, FAR, north),
                new class_238(west, -FAR, south, east, FAR, FAR)));
    }
}
