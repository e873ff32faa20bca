/*
 * Holds one body's captured state for a tick: pose, velocities, buffered impulses, pending time,
 * removal flag, center of mass and optional plot, connection and constraint data. The shorter
 * constructors fill the later components with null or empty defaults. estimateMemoryBytes adds a
 * fixed base to recursive estimates of the plot tag, the connections and the constraint entries.
 */
package com.zalderex.core.rewind.data;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2479;
import net.minecraft.class_2481;
import net.minecraft.class_2487;
import net.minecraft.class_2489;
import net.minecraft.class_2494;
import net.minecraft.class_2495;
import net.minecraft.class_2497;
import net.minecraft.class_2499;
import net.minecraft.class_2501;
import net.minecraft.class_2503;
import net.minecraft.class_2516;
import net.minecraft.class_2519;
import net.minecraft.class_2520;
import net.minecraft.class_5321;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public record SubLevelSnapshot(
    UUID bodyId,
    class_5321<class_1937> dimension,
    Vector3d position,
    Quaterniond orientation,
    Vector3d linearVelocity,
    Vector3d angularVelocity,
    Vector3d bufferedLinearImpulse,
    Vector3d bufferedAngularImpulse,
    double pendingSeconds,
    boolean removed,
    Vector3d centerOfMass,
    class_2338 plotCenter,
    /** Encoded payload captured as of this tick; may be null. */
    class_2487 plotData,
    /** Ids of peer bodies connected to this one. */
    Set<UUID> connectedBodyIds,
    /** Constraint records keyed by constraint UUID. */
    Map<UUID, Object> constraintConfigs
)
{
    /**
     * Constraint entries implementing this add their own figure on top of the fixed 64 bytes per
     * entry; other entry types count only the 64.
     */
    public interface RetainedConstraint
    {
        long estimatedBytes();
    }

    /**
     * Leaves plotData null and uses empty immutable collections for connections and constraints.
     */
    public SubLevelSnapshot(UUID bodyId, class_5321<class_1937> dimension, Vector3d position,
        Quaterniond orientation, Vector3d linearVelocity, Vector3d angularVelocity,
        Vector3d bufferedLinearImpulse, Vector3d bufferedAngularImpulse,
        double pendingSeconds, boolean removed, Vector3d centerOfMass, class_2338 plotCenter)
    {
        this(bodyId, dimension, position, orientation, linearVelocity, angularVelocity,
            bufferedLinearImpulse, bufferedAngularImpulse, pendingSeconds, removed,
            centerOfMass, plotCenter, null, Collections.emptySet(), Collections.emptyMap());
    }

    public SubLevelSnapshot(UUID bodyId, class_5321<class_1937> dimension, Vector3d position,
        Quaterniond orientation, Vector3d linearVelocity, Vector3d angularVelocity,
        Vector3d bufferedLinearImpulse, Vector3d bufferedAngularImpulse,
        double pendingSeconds, boolean removed, Vector3d centerOfMass)
    {
        // Same defaults as above, with plotCenter also null.
        this(bodyId, dimension, position, orientation, linearVelocity, angularVelocity,
            bufferedLinearImpulse, bufferedAngularImpulse, pendingSeconds, removed,
            centerOfMass, null, null, Collections.emptySet(), Collections.emptyMap());
    }

    /**
     * Defaults center of mass to position and leaves plotCenter unset.
     */
    public SubLevelSnapshot(UUID bodyId, class_5321<class_1937> dimension, Vector3d position,
        Quaterniond orientation, Vector3d linearVelocity, Vector3d angularVelocity,
        Vector3d bufferedLinearImpulse, Vector3d bufferedAngularImpulse,
        double pendingSeconds, boolean removed)
    {
        // Copying position means a later change to the caller's position vector cannot move the
        // stored center of mass.
        this(bodyId, dimension, position, orientation, linearVelocity, angularVelocity,
            bufferedLinearImpulse, bufferedAngularImpulse, pendingSeconds, removed,
            new Vector3d(position), null, null, Collections.emptySet(), Collections.emptyMap());
    }

    /** Approximate retained memory in bytes. */
    public long estimateMemoryBytes()
    {
        // A flat 256 bytes per snapshot; with no plot, two connected ids and one plain constraint
        // entry the total is 256 + 64 + 64 = 384.
        long bytes = 256L;
        if (plotData != null) bytes += estimateTagBytes(plotData);
        // The canonical constructor accepts null collections, so each one is checked before use.
        if (connectedBodyIds != null) bytes += connectedBodyIds.size() * 32L;
        if (constraintConfigs != null) for (Object config : constraintConfigs.values())
            bytes += 64L + (config instanceof RetainedConstraint r ? r.estimatedBytes() : 0L);
        return bytes;
    }

    public static long estimateTagBytes(class_2520 tag)
    {
        // A null tag adds nothing, which also covers a null child value reached through recursion.
        if (tag == null) return 0L;
        // Array tags cost a 24-byte header plus length times element width of 1, 4 or 8 bytes.
        if (tag instanceof class_2479 b) return 24L + b.method_10521().length;
        if (tag instanceof class_2495 i) return 24L + i.method_10588().length * 4L;
        if (tag instanceof class_2501 l) return 24L + l.method_10615().length * 8L;
        // Strings count 2 bytes per char on top of a 32-byte header.
        if (tag instanceof class_2519 s) return 32L + s.method_10714().length() * 2L;
        if (tag instanceof class_2487 c)
        {
            long bytes = 48L;
            // A compound holding key "id" with string value "abc" totals 48 + (32 + 4 + (32 + 6))
            // = 122.
            for (String key : c.method_10541()) bytes += 32L + key.length() * 2L + estimateTagBytes(c.method_10580(key));
            return bytes;
        }
        if (tag instanceof class_2499 l)
        {
            long bytes = 32L;
            // Lists add a 32-byte header to the recursive estimate of each element.
            for (class_2520 element : l) bytes += estimateTagBytes(element);
            return bytes;
        }
        // Scalar tags get fixed sizes by type; any tag type not matched here falls back to 16
        // bytes.
        if (tag instanceof class_2481) return 16L;
        if (tag instanceof class_2516) return 18L;
        if (tag instanceof class_2497 || tag instanceof class_2494) return 20L;
        if (tag instanceof class_2503 || tag instanceof class_2489) return 24L;
        return 16L;
    }
}
