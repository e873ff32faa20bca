/*
 * Simulates a primed TNT entity for up to 60 ticks and returns its sampled path, with each point
 * stamped at 0.05 seconds per tick. On each tick, a rate sampled at the current position decides
 * how many movement steps run, and fractional leftovers are carried forward in a credit. Each step
 * applies gravity, collides the bounds with the world, resolves bounces, then applies block
 * multipliers, drag, ground friction and fluid currents, and counts down the fuse. The path ends
 * as unfinished when chunks are unloaded, when an excluded or non-minecraft block or fluid is met,
 * or after moving 256 blocks; it ends as finished when the fuse runs out.
 */
package com.zalderex.prediction;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToDoubleFunction;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2244;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3486;
import net.minecraft.class_3532;
import net.minecraft.class_3610;
import net.minecraft.class_3611;
import net.minecraft.class_6862;
import net.minecraft.class_7923;

/** Predicts the path of a primed TNT entity by stepping its movement tick by tick. */
public final class PredictionTnt {
    private PredictionTnt() {
    }

    /**
     * The returned Path is flagged true only when the fuse reaches zero; every exit passes -1 as
     * its last argument.
     */
    public static PredictionEngine.Path forecast(class_1937 level, PredictionMotion motion, ToDoubleFunction<class_243> rate) {
        ArrayList<PredictionEngine.Point> points = new ArrayList<>();
        class_243 position = motion.position();
        class_243 velocity = motion.velocity();
        // The credit starts from the motion's phase, so a partly elapsed step carries into the
        // first tick.
        double credit = motion.phase();
        int fuse = motion.effects().fuse();
        points.add(new PredictionEngine.Point(position, 0.0));
        for (int tick = 1; tick <= 60; tick++) {
            // The rate is clamped to the range 0 to 50 steps per tick.
            double factor = Math.max(0.0, Math.min(50.0, rate.applyAsDouble(position)));
            // At full or faster rates, leftover credit is dropped. Below 1 it accumulates: a rate
            // of 0.4 from credit 0 gives 0.4 and 0.8 with no step, then 1.2, which runs one step
            // and leaves 0.2.
            if (factor >= 1.0) {
                credit = 0.0;
            }

            credit += factor;
            // The 1e-7 epsilon makes sums such as ten additions of 0.1, which land just under 1.0,
            // still count as a whole step.
            int steps = Math.min(50, (int)(credit + 1.0E-7));
            credit -= steps;
            for (int step = 0; step < steps; step++) {
                if (!motion.noGravity()) {
                    velocity = velocity.method_1031(0.0, -motion.gravity(), 0.0);
                }

                class_238 bounds = PredictionEngine.bounds(motion, position);
                // The swept box, grown by one block, must lie in loaded chunks; otherwise the path
                // stops without this step's position.
                if (!loaded(level, bounds.method_18804(velocity).method_1014(1.0))) {
                    return new PredictionEngine.Path(motion, points, false, -1);
                }

                class_1297 entity = level.method_8469(motion.entityId());
                // The collision shapes are copied into a mutable list so that one more shape from
                // the level can be appended before the move is resolved.
                ArrayList<class_265> obstacles = new ArrayList<>(level.method_20743(entity, bounds.method_18804(velocity)));
                obstacles.add(level.method_8621().method_17903());
                class_243 moved = class_1297.method_20736(null, velocity, bounds, level, obstacles);
                // Ground contact means that downward movement was cut short by a collision.
                boolean ground = moved.field_1351 != velocity.field_1351 && velocity.field_1351 < 0.0;
                position = position.method_1019(moved);
                // The block 0.2 below the new position decides the bounce and the fallback
                // velocity multiplier.
                class_2680 below = level.method_8320(class_2338.method_49637(position.field_1352, position.field_1351 - 0.2, position.field_1350));
                double bounce = velocity.field_1351;
                if (moved.field_1351 != velocity.field_1351) {
                    // On a vertical hit the TNT bounces back at 0.8 of its falling speed on a
                    // slime block and 0.66 on a bed. Any other surface stops vertical motion
                    // entirely.
                    bounce = below.method_27852(class_2246.field_10030) ? bounce < 0.0 ? -bounce * 0.8 : bounce : below.method_26204() instanceof class_2244 ? bounce < 0.0 ? -bounce * 0.66 : bounce : 0.0;
                }

                // A horizontal axis whose movement was shortened by a collision loses its velocity
                // on that axis.
                velocity = new class_243(moved.field_1352 != velocity.field_1352 ? 0.0 : velocity.field_1352, bounce, moved.field_1350 != velocity.field_1350 ? 0.0 : velocity.field_1350);
                class_2680 inside = level.method_8320(class_2338.method_49638(position));
                class_3610 inFluid = level.method_8316(class_2338.method_49638(position));
                // Simulation continues only if the block inside is none of the three excluded
                // blocks, both blocks are in the minecraft namespace, and the fluid is empty or
                // also in that namespace; otherwise the path ends unfinished at this position.
                if (!inside.method_27852(class_2246.field_10343) && !inside.method_27852(class_2246.field_10422) && !inside.method_27852(class_2246.field_16999) && class_7923.field_41175.method_10221(inside.method_26204()).method_12836().equals("minecraft") && class_7923.field_41175.method_10221(below.method_26204()).method_12836().equals("minecraft") && (inFluid.method_15769() || class_7923.field_41173.method_10221(inFluid.method_15772()).method_12836().equals("minecraft"))) {
                    float velocityMultiplier = inside.method_26204().method_23349();
                    // A velocity multiplier of 1.0 on the block inside means it has no effect of its
                    // own, so the block below is used instead.
                    if (velocityMultiplier == 1.0F && !inside.method_27852(class_2246.field_10382) && !inside.method_27852(class_2246.field_10422)) {
                        velocityMultiplier = below.method_26204().method_23349();
                    }

                    // The multiplier scales only the X and Z components; drag then scales all
                    // three.
                    velocity = velocity.method_18805(velocityMultiplier, 1.0, velocityMultiplier).method_1021(motion.drag());
                    if (ground) {
                        // Grounded velocity keeps 0.7 of its horizontal speed and has its vertical
                        // component halved and negated, so (0.5, 0.2, 0) becomes (0.35, -0.1, 0).
                        velocity = velocity.method_18805(0.7, -0.5, 0.7);
                    }

                    // The fuse counts steps, not ticks, so a rate above 1 burns it faster in
                    // ticks.
                    if (--fuse <= 0) {
                        points.add(new PredictionEngine.Point(position, tick * 0.05));
                        return new PredictionEngine.Path(motion, points, true, -1);
                    }

                    // Fluid currents are sampled around the bounds at the new position.
                    velocity = fluidPush(level, PredictionEngine.bounds(motion, position), velocity);
                    // The squared distance is compared with 256 squared, which avoids a square
                    // root.
                    if (position.method_1025(motion.position()) > 256.0 * 256.0) {
                        return new PredictionEngine.Path(motion, points, false, -1);
                    }
                } else {
                    points.add(new PredictionEngine.Point(position, tick * 0.05));
                    return new PredictionEngine.Path(motion, points, false, -1);
                }
            }

            // One point is recorded per tick after its steps; a tick with zero steps repeats the
            // previous position.
            points.add(new PredictionEngine.Point(position, tick * 0.05));
        }

        return new PredictionEngine.Path(motion, points, false, -1);
    }

    /**
     * Floors the box's X and Z extents and shifts them right by 4 to get chunk coordinates, then
     * checks each chunk in that range; for example, X from -1.5 to 17.2 covers chunks -1 through
     * 1.
     */
    private static boolean loaded(class_1937 level, class_238 box) {
        for (int chunkX = class_3532.method_15357(box.field_1323) >> 4; chunkX <= class_3532.method_15357(box.field_1320) >> 4; chunkX++) {
            for (int chunkZ = class_3532.method_15357(box.field_1321) >> 4; chunkZ <= class_3532.method_15357(box.field_1324) >> 4; chunkZ++) {
                if (!level.method_8393(chunkX, chunkZ)) {
                    return false;
                }
            }
        }

        return true;
    }

    private static class_243 fluidPush(class_1937 level, class_238 bounds, class_243 velocity) {
        // The box is shrunk by 0.001 so that a block just touching a face is not scanned.
        class_238 box = bounds.method_1011(0.001);
        // The two fluid tags are handled in turn, and each adds its own push.
        for (class_6862<class_3611> fluidTag : List.of(class_3486.field_15517, class_3486.field_15518)) {
            class_243 push = class_243.field_1353;
            double depth = 0.0;
            int count = 0;
            for (int x = class_3532.method_15357(box.field_1323); x < class_3532.method_15384(box.field_1320); x++) {
                for (int y = class_3532.method_15357(box.field_1322); y < class_3532.method_15384(box.field_1325); y++) {
                    for (int z = class_3532.method_15357(box.field_1321); z < class_3532.method_15384(box.field_1324); z++) {
                        class_2338 pos = new class_2338(x, y, z);
                        class_3610 fluid = level.method_8316(pos);
                        if (fluid.method_15767(fluidTag)) {
                            double surface = y + fluid.method_15763(level, pos);
                            // Only cells whose fluid surface reaches the bottom of the box
                            // contribute.
                            if (!(surface < box.field_1322)) {
                                depth = Math.max(depth, surface - box.field_1322);
                                class_243 current = fluid.method_15758(level, pos);
                                // The depth used here is the running maximum so far, so a cell's
                                // current is scaled down only while that maximum is under 0.4.
                                push = push.method_1019(depth < 0.4 ? current.method_1021(depth) : current);
                                count++;
                            }
                        }
                    }
                }
            }

            // A zero push is skipped because it has no direction to normalize.
            if (count > 0 && push.method_1027() > 0.0) {
                // Water pushes at 0.014. Lava pushes at 0.007 in an ultrawarm dimension and 0.0023333
                // otherwise.
                double force = fluidTag == class_3486.field_15517 ? 0.014 : (level.method_8597().comp_644() ? 0.007 : 0.0023333333333333335);
                // The averaged push is normalized and then scaled, so its length equals the force.
                push = push.method_1021(1.0 / count).method_1029().method_1021(force);
                // When horizontal speed is nearly zero, a push is raised to at least 0.0045; only
                // the 0.0023333 lava force is below that floor.
                if (Math.abs(velocity.field_1352) < 0.003 && Math.abs(velocity.field_1350) < 0.003 && push.method_1033() < 0.0045) {
                    push = push.method_1029().method_1021(0.0045);
                }

                velocity = velocity.method_1019(push);
            }
        }

        return velocity;
    }
}
