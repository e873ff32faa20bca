// Stand-in for Sable's Rapier3D native bindings: plain Java that keeps each scene's pending contact
// records (15 doubles each: body ids A and B, impulse magnitude per second, normal on A, normal on
// B, contact point on A, contact point on B, both relative to their body's rotation point).
package dev.ryanhcode.sable.physics.impl.rapier;

import it.unimi.dsi.fastutil.doubles.DoubleArrayList;

import java.util.HashMap;
import java.util.Map;

public final class Rapier3D {
    private static final Map<Long, DoubleArrayList> PENDING = new HashMap<>();
    private static long nextScene = 1;

    private Rapier3D() {
    }

    public static synchronized long createScene() {
        return nextScene++;
    }

    static synchronized void addCollision(long scene, double[] record) {
        DoubleArrayList pending = PENDING.computeIfAbsent(scene, key -> new DoubleArrayList());
        pending.addElements(pending.size(), record);
    }

    /** Returns the scene's pending contact records and forgets them. */
    public static synchronized double[] clearCollisions(long scene) {
        DoubleArrayList pending = PENDING.remove(scene);
        return pending == null ? new double[0] : pending.toDoubleArray();
    }
}
