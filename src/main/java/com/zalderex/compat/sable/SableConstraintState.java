package com.zalderex.compat.sable;

import dev.ryanhcode.sable.api.physics.constraint.ConstraintJointAxis;
import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintHandle;
import dev.ryanhcode.sable.api.physics.constraint.PhysicsConstraintHandle;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

import org.joml.Quaterniond;
import org.joml.Vector3d;

/**
 * Recorded mutable state of a single constraint handle (motors, limits, contacts, frames and
 * locked axes), so it can be captured as a {@link Snapshot} and re-applied to another handle.
 */
public final class SableConstraintState {

    /** Implemented by tracked constraint handles to expose their recorded state. */
    public interface Tracked {
        SableConstraintState timestop$constraintState();
    }

    /** Parameters of setMotor(axis, target, stiffness, damping, limited, maxForce). */
    public record Motor(double target, double stiffness, double damping, boolean limited, double maxForce) {}

    /** Parameters of setLimit(axis, min, max). */
    public record Limit(double min, double max) {}

    public record Frame(Vector3d position, Quaterniond orientation) {
        Frame copy() { return new Frame(new Vector3d(position), new Quaterniond(orientation)); }
    }

    /** Immutable copy of the recorded state of one constraint. */
    public record Snapshot(Map<ConstraintJointAxis, Motor> motors,
                           Boolean contacts,
                           Map<ConstraintJointAxis, Limit> limits,
                           Frame first, Frame second,
                           Set<ConstraintJointAxis> locks) {
        /**
         * Null contacts, frames and locks mean not recorded, so apply leaves those settings
         * unchanged.
         */
        public static final Snapshot EMPTY = new Snapshot(
                Map.of(), null, Map.of(), null, null, null);

        /** Re-applies the recorded values through the handle's public setters. */
        public void apply(PhysicsConstraintHandle handle) {
            if (contacts != null) handle.setContactsEnabled(contacts);
            // Motors and contacts apply to any handle, while frames, locks and limits need a
            // GenericConstraintHandle.
            motors.forEach((axis, m) -> handle.setMotor(axis, m.target, m.stiffness, m.damping, m.limited, m.maxForce));
            if (handle instanceof GenericConstraintHandle g) {
                if (first != null) g.setFrame1(first.position(), first.orientation());
                if (second != null) g.setFrame2(second.position(), second.orientation());
                // Locks are applied before limits, so the limits come last in the order of setter
                // calls.
                if (locks != null) g.lockAxes(locks.toArray(ConstraintJointAxis[]::new));
                limits.forEach((axis, l) -> g.setLimit(axis, l.min, l.max));
            }
        }

        /** Rough estimate of the memory retained by this snapshot, in bytes. */
        public long estimatedBytes() {
            // Fixed per-entry costs give a heuristic; e.g. 2 motors, 1 limit and both frames give
            // 96+192+64+256 = 608.
            return 96L
                    + motors.size() * 96L
                    + limits.size() * 64L
                    + (first == null ? 0 : 128)
                    + (second == null ? 0 : 128)
                    + (locks == null ? 0 : 64);
        }
    }

    public final Map<ConstraintJointAxis, Motor> motors = new EnumMap<>(ConstraintJointAxis.class);
    public final Map<ConstraintJointAxis, Limit> limits = new EnumMap<>(ConstraintJointAxis.class);
    public Boolean contacts;
    public Frame first, second;
    public Set<ConstraintJointAxis> locks;

    public Snapshot snapshot() {
        // Frames hold mutable JOML objects, so they are deep-copied and later changes to this
        // state do not reach the snapshot.
        return new Snapshot(Map.copyOf(motors), contacts, Map.copyOf(limits),
                first == null ? null : first.copy(), second == null ? null : second.copy(),
                locks == null ? null : Set.copyOf(locks));
    }

    /** Null-safe capture; null or untracked handles yield {@link Snapshot#EMPTY}. */
    public static Snapshot capture(PhysicsConstraintHandle handle) {
        // A snapshot is taken at capture time, so later changes to the handle do not affect it.
        return handle instanceof Tracked tracked ? tracked.timestop$constraintState().snapshot() : Snapshot.EMPTY;
    }
}
