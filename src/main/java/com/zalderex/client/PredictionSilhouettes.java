/*
 * Draws translucent, tinted ghost shapes for predicted living entities and projectiles, all into
 * one shared buffer. Each frame, beginFrame resets the per-frame counters and the edge list. Each
 * render or renderProjectile call then wraps that buffer's vertex consumer in a TintConsumer,
 * which replaces colours with a fixed tint whose alpha pulses in horizontal bands. flush then
 * draws everything batched since the last flush. While drawing, outlined shapes feed their quad
 * corners into the shared EDGES list, which edges() hands to a separate wireframe pass. That pass
 * is capped at 2048 edges, and the frame's shapes at 12 entities and 8 projectiles.
 */
package com.zalderex.client;

import com.zalderex.prediction.PredictionEffects;
import com.zalderex.prediction.PredictionMotion;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1059;
import net.minecraft.class_1309;
import net.minecraft.class_156;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3857;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_7833;
import net.minecraft.class_7923;
import net.minecraft.class_811;
import net.minecraft.class_922;
import net.minecraft.class_9799;

import org.joml.Matrix4f;

/** Draws translucent silhouettes of predicted entities and projectiles, with a per-frame budget. */
public final class PredictionSilhouettes {
    /** A quad edge collected for the wireframe pass. */
    public record Edge(class_243 from, class_243 to, int color, int alpha) {}

    /**
     * Forwards vertex data to output but replaces the colour, overlay and light. It remembers the
     * last four positions so that each finished quad can be added to EDGES as four edges. With a
     * null output it writes nothing and records nothing, so DISCARD silently swallows vertices
     * from layers that are not wanted.
     */
    private static final class TintConsumer implements class_4588 {
        static final TintConsumer DISCARD = new TintConsumer(null, 0, 0xFFFFFF, 0, false);

        final class_4588 output;
        final int alpha;
        final int color;
        final double cameraY;
        final boolean outline;
        final class_243[] quad = new class_243[4];
        class_243 vertex = class_243.field_1353;
        /**
         * Number of vertices finished so far; the callers test it for > 0 to tell whether anything
         * was actually drawn.
         */
        int vertices;

        TintConsumer(class_4588 output, int alpha, int color, double cameraY, boolean outline) {
            this.output = output;
            this.alpha = alpha;
            this.color = color;
            this.cameraY = cameraY;
            this.outline = outline;
        }

        @Override
        public class_4588 method_22912(float x, float y, float z) {
            // Kept so that the colour call, which comes after the position in the vertex chain,
            // can base its scan band on this vertex's height.
            vertex = new class_243(x, y, z);
            if (output != null) output.method_22912(x, y, z);
            return this;
        }

        @Override
        public class_4588 method_1336(int red, int green, int blue, int ignoredAlpha) {
            // 0.5 + 0.5·cos stays within 0..1, and raising it to the 12th power turns it into
            // narrow bright peaks. The band repeats every 2π/24 ≈ 0.26 blocks of height and drifts
            // with time. The final alpha ranges from 0.6× to 1.0× the base value, so alpha 200
            // gives values between 120 and 200.
            final double scan = Math.pow(0.5 + 0.5
                    * Math.cos((vertex.field_1351 + cameraY) * 24.0 - class_156.method_658() * 0.004), 12.0);
            if (output != null)
                output.method_1336((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF,
                        (int) (alpha * (0.6 + 0.4 * scan)));
            return this;
        }

        @Override
        public class_4588 method_22913(float u, float v) {
            if (output != null) output.method_22913(u, v);
            return this;
        }

        @Override
        public class_4588 method_60796(int u, int v) {
            // The incoming u and v are ignored; a fixed overlay value is written instead.
            if (output != null) output.method_22922(class_4608.field_21444);
            return this;
        }

        @Override
        public class_4588 method_22921(int u, int v) {
            // Incoming light coordinates are replaced by the same fixed light value used
            // throughout this class.
            if (output != null) output.method_60803(15728880);
            return this;
        }

        @Override
        public class_4588 method_22914(float x, float y, float z) {
            if (output != null) output.method_22914(x, y, z);
            // The normal is the last element of each vertex chain in vertex(), so this is where a
            // vertex counts as complete.
            finishVertex();
            return this;
        }

        private void finishVertex() {
            if (output == null) return;
            // quad works as a four-slot ring, and its slots line up with a quad's corners as long
            // as vertices arrive in groups of four.
            quad[vertices % 4] = vertex;
            vertices++;
            // Edges are added only after every fourth vertex of an outlined shape. Adding stops
            // once the list holds 2048 or more. Edge alpha is double the fill alpha, capped at
            // 210: fill 80 gives 160, and fill 150 gives 210.
            if (!outline || vertices % 4 != 0 || EDGES.size() >= 2048) return;
            for (int i = 0; i < 4; i++)
                EDGES.add(new Edge(quad[i], quad[(i + 1) % 4], color, Math.min(210, alpha * 2)));
        }
    }

    /**
     * Shared batching buffer; nothing queued here is drawn until flush() is called.
     */
    private static final class_4597.class_4598 BUFFER = class_4597.method_22991(new class_9799(4096));
    /**
     * Handle of the procedural texture, created lazily on the first call to type().
     */
    private static class_2960 white;
    private static int count, projectileCount;
    private static final List<Edge> EDGES = new ArrayList<>();

    private PredictionSilhouettes() {}

    public static void beginFrame() {
        count = 0;
        projectileCount = 0;
        EDGES.clear();
    }

    /** Quad edges collected this frame for the wireframe overlay. */
    public static List<Edge> edges() { return EDGES; }

    public static void flush() {
        BUFFER.method_22993();
    }

    /**
     * Scales alpha by the global opacity and by distance to the eye, so shapes fade out close to
     * the camera. Distance 0.75 or less gives 0, 1.375 gives 0.5, and 2.0 or more gives full
     * alpha.
     */
    private static float fade(class_243 position, class_243 eye, float alpha) {
        return alpha * PredictionClient.opacity() * (float) Math.max(0.0,
                Math.min(1.0, (position.method_1022(eye) - 0.75) / 1.25));
    }

    public static int count() { return count; }
    public static int projectileCount() { return projectileCount; }

    private static class_1921 type() {
        // Procedural 64x64 texture with a more opaque band every eighth row.
        if (white == null) {
            // Rows 0, 8, …, 56 (eight rows) get alpha 0xFF; every other row gets 0xBE. The colour
            // is white throughout, so the tint supplies the hue.
            class_1011 image = new class_1011(64, 64, false);
            for (int y = 0; y < 64; y++)
                for (int x = 0; x < 64; x++)
                    image.method_4305(x, y,
                            (y % 8 == 0 ? 0xFF : 0xBE) << 24 | 0xFFFFFF);
            // The texture is registered once under a fixed name and reused on every later call.
            white = class_310.method_1551().method_1531()
                    .method_4617("prediction_silhouette", new class_1043(image));
        }
        return class_1921.method_23580(white);
    }

    public static void renderProjectile(PredictionMotion motion, class_243 position, class_243 velocity,
                                        class_243 eye, class_4587 pose, float alpha) {
        alpha = fade(position, eye, alpha);
        // Skips shapes that have faded out, frames that have used up the 8-projectile budget, and
        // velocities too small to give a direction (squared length below 1e-8, i.e. speed under
        // 1e-4).
        if (alpha <= 0.005 || projectileCount >= 8 || velocity.method_1027() < 1.0e-8) return;
        final class_310 minecraft = class_310.method_1551();
        final boolean arrow = motion.kind() == PredictionMotion.Kind.ARROW;
        if (!arrow && motion.kind() != PredictionMotion.Kind.THROWABLE
                && motion.kind() != PredictionMotion.Kind.FIREBALL) return;
        // Arrows are drawn as hand-built quads on the banded texture with outlines enabled.
        // Throwables and fireballs are drawn from their item model, and those produce no wireframe
        // edges.
        final class_1921 type = arrow ? type()
                : class_1921.method_29379(class_1059.field_5275);
        final TintConsumer tint = new TintConsumer(BUFFER.getBuffer(type),
                Math.round(alpha * 255f), 0xFFFFFF, eye.field_1351, arrow);
        pose.method_22903();
        try {
            final class_243 local = position.method_1020(eye);
            pose.method_22904(local.field_1352, local.field_1351, local.field_1350);
            if (arrow) {
                // Yaw comes from the horizontal x/z direction and pitch from the vertical speed
                // against the horizontal speed. Velocity (0,0,1) gives yaw 0 and pitch 0, so the
                // model turns by −90° to point along +z.
                final float yaw = (float) Math.toDegrees(Math.atan2(velocity.field_1352, velocity.field_1350));
                final float pitch = (float) Math.toDegrees(Math.atan2(
                        velocity.field_1351, velocity.method_37267()));
                pose.method_22907(class_7833.field_40716.rotationDegrees(yaw - 90f));
                pose.method_22907(class_7833.field_40718.rotationDegrees(pitch));
                // A waterDrag above 0.9 picks the longer trident shape: half-length 0.70 instead
                // of 0.43, and a bigger head.
                final boolean trident = motion.waterDrag() > 0.9;
                final float half = trident ? 0.70f : 0.43f;
                for (int i = 0; i < 4; i++) { // four rotated copies keep the shape visible from every side
                    // The rotation builds up across the loop (90°, 180°, 270°, 360°), so the four
                    // copies form a cross around the shaft axis.
                    pose.method_22907(class_7833.field_40714.rotationDegrees(90));
                    final Matrix4f matrix = pose.method_23760().method_23761();
                    quad(tint, matrix, -half, -0.018f, half, 0.018f); // shaft
                    arrowHead(tint, matrix, half, trident ? 0.16f : 0.12f);
                    if (trident) {
                        quad(tint, matrix, half - 0.14f, 0.08f, half + 0.10f, 0.10f);
                        quad(tint, matrix, half - 0.14f, -0.10f, half + 0.10f, -0.08f);
                    } else {
                        quad(tint, matrix, -half, -0.09f, -half + 0.18f, 0.09f); // fletching
                    }
                }
            } else {
                class_1799 item = class_1799.field_8037;
                // The item is chosen by falling back in order: the live projectile entity's item,
                // then for id −1 the local player's item in use (or else the main-hand item), then
                // the effect's registered item, and finally a fixed item for fireballs.
                if (minecraft.field_1687.method_8469(motion.entityId()) instanceof class_3857 projectile)
                    item = projectile.method_7495();
                else if (motion.entityId() == -1) item = minecraft.field_1724.method_6115()
                        ? minecraft.field_1724.method_6030() : minecraft.field_1724.method_6047();
                if (item.method_7960() && !motion.effects().item().equals(PredictionEffects.NONE.item()))
                    item = new class_1799(class_7923.field_41178.method_10223(motion.effects().item()));
                if (item.method_7960() && motion.kind() == PredictionMotion.Kind.FIREBALL)
                    item = new class_1799(class_1802.field_8814);
                if (!item.method_7960()) {
                    // The model turns with the camera rotation from the entity render dispatcher,
                    // so the item always faces the viewer.
                    pose.method_22907(minecraft.method_1561().method_24197());
                    pose.method_22905(0.8f, 0.8f, 0.8f);
                    // Only layers with the same vertex format as the tint get drawn; every other
                    // layer the item renderer asks for goes to DISCARD.
                    class_4597 source = requested ->
                            requested.method_23031() == class_290.field_1580 ? tint : TintConsumer.DISCARD;
                    minecraft.method_1480().method_23178(item,
                            class_811.field_4318,
                            15728880, class_4608.field_21444,
                            pose, source, minecraft.field_1687, 0);
                }
            }
            // The budget is charged only when vertices were actually emitted, so an empty item
            // does not use up a slot.
            if (tint.vertices > 0) projectileCount++;
        } finally {
            // Popping in finally keeps the pose stack balanced even if model rendering throws.
            pose.method_22909();
        }
    }

    private static void quad(class_4588 consumer, Matrix4f matrix,
                             float x0, float y0, float x1, float y1) {
        vertex(consumer, matrix, x0, y0);
        vertex(consumer, matrix, x1, y0);
        vertex(consumer, matrix, x1, y1);
        vertex(consumer, matrix, x0, y1);
    }

    /**
     * Emits the tip point twice, so the four-vertex quad collapses into a triangle pointing along
     * +x.
     */
    private static void arrowHead(class_4588 consumer, Matrix4f matrix, float x, float size) {
        vertex(consumer, matrix, x - 0.07f, -size);
        vertex(consumer, matrix, x + 0.16f, 0f);
        vertex(consumer, matrix, x + 0.16f, 0f);
        vertex(consumer, matrix, x - 0.07f, size);
    }

    private static void vertex(class_4588 consumer, Matrix4f matrix, float x, float y) {
        // The white colour here is a placeholder, because TintConsumer swaps it out. The closing
        // normal call is what completes each vertex.
        consumer.method_22918(matrix, x, y, 0)
                .method_1336(255, 255, 255, 255).method_22913(0, 0)
                .method_22922(class_4608.field_21444)
                .method_60803(15728880).method_22914(0, 0, 1);
    }

    public static void render(class_1309 entity, class_243 position, class_243 bodyLook,
                              class_243 eye, class_4587 pose, float partialTick, float alpha) {
        render(entity, position, bodyLook, eye, pose, partialTick, alpha, 0xFFFFFF);
    }

    public static void render(class_1309 entity, class_243 position, class_243 bodyLook,
                              class_243 eye, class_4587 pose, float partialTick, float alpha, int color) {
        alpha = fade(position, eye, alpha);
        // At most 12 entity silhouettes are drawn per frame.
        if (alpha <= 0.005 || count >= 12) return;
        final class_310 minecraft = class_310.method_1551();

        // Only entities whose renderer is a class_922 can be drawn; any others are skipped without
        // using budget.
        if (!(minecraft.method_1561().method_3953(entity) instanceof class_922 renderer)) return;
        final class_1921 type = type();
        final TintConsumer tint = new TintConsumer(BUFFER.getBuffer(type),
                Math.round(alpha * 255f), color, eye.field_1351, true);
        class_4597 source = requested ->
                requested.method_23031() == class_290.field_1580 ? tint : TintConsumer.DISCARD;
        pose.method_22903();
        try {
            final class_243 local = position.method_1020(eye);
            pose.method_22904(local.field_1352, local.field_1351, local.field_1350);
            // The model is rotated only when bodyLook has a horizontal part (squared horizontal
            // length above 1e-6). The turn equals the entity's field_6283 minus the heading of
            // bodyLook.
            if (bodyLook.method_37268() > 1.0e-6)
                pose.method_22907(class_7833.field_40716.rotationDegrees(entity.field_6283 - (float)
                        Math.toDegrees(Math.atan2(-bodyLook.field_1352, bodyLook.field_1350))));
            // The entity is rendered through the tinting source, so every vertex from the matching
            // format is recoloured and outlined.
            renderer.method_4054(entity, entity.method_36454(), partialTick, pose, source, 15728880);
            if (tint.vertices > 0) count++;
        } finally {
            pose.method_22909();
        }
    }
}
