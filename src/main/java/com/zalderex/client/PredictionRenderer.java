/*
 * Draws the prediction overlay for one frame in world space. It first refreshes the
 * PredictionClient state and resets the PredictionSilhouettes frame. It then queues entity ghosts
 * for projectiles, moving living entities, teleport destinations, hit targets and entities
 * affected by outcome events, and flushes them. Next it writes every line shape as camera-facing
 * quads into one buffer: pulsing path ribbons, impact rings, outcome circles, teleport dashes and
 * the silhouette edges read back from PredictionSilhouettes. The buffer is submitted once at the
 * end, and the cull, depth-write and blend state set before it is restored afterwards.
 */
package com.zalderex.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.zalderex.prediction.PredictionEngine;
import com.zalderex.prediction.PredictionMotion;
import com.zalderex.prediction.PredictionOutcomes;
import com.zalderex.prediction.PredictionTeleports;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_156;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_757;
import net.minecraft.class_9801;

import org.joml.Matrix4f;

public final class PredictionRenderer {
    private PredictionRenderer() {}

    /**
     * Positions are made relative to the camera eye before they are transformed by the pose
     * matrix, so both ribbons and fills need eye as it is at this frame.
     */
    public static void render(class_4587 poses, class_4184 camera, float partialTick) {
        class_310 mc = class_310.method_1551();
        // These two calls run before the early return, so silhouette state is reset and prediction
        // state advances even on frames that draw nothing.
        PredictionSilhouettes.beginFrame();
        PredictionClient.tick();
        if (!PredictionClient.active() || mc.field_1690.field_1842
                || mc.field_1755 != null || mc.field_1687 == null) return;

        class_243 eye = camera.method_19326();
        List<PredictionClient.DisplayPath> paths = PredictionClient.framePaths(partialTick);
        List<PredictionClient.DisplayOutcome> outcomes = PredictionClient.frameOutcomes();
        if (paths.isEmpty() && outcomes.isEmpty()) return;
        // now only feeds products inside sin, cos and pow, so it moves the animated waves and
        // pulses and its origin does not matter.
        long now = class_156.method_658();

        // Projectile ghosts, aimed shots first, capped at eight.
        ArrayList<PredictionClient.DisplayPath> shots = new ArrayList<>(paths);
        // Living paths are dropped here because the next loop draws them as entity silhouettes.
        shots.removeIf(p -> p.path().motion().living());
        // Ranks are aimed 0, prepared 1, threat 2 and others 3. List.sort is stable, so paths of
        // equal rank keep their order, and the eight-ghost cap drops the lowest ranks first.
        shots.sort(Comparator.comparingInt(p -> p.aimed() ? 0 : p.prepared() ? 1 : p.threat() ? 2 : 3));
        int motionGhosts = 0;
        for (PredictionClient.DisplayPath display : shots) {
            PredictionEngine.Path path = display.path();
            double start = path.points().get(0).seconds();
            double span = path.end().seconds() - start;
            for (double fraction : new double[] { 0.25, 0.65 }) {
                // Continue rather than break: once the cap is reached the remaining iterations do
                // nothing. A span under 0.01 s is skipped because the velocity samples below would
                // coincide.
                if (motionGhosts >= 8 || span < 0.01) continue;
                double time = start + span * fraction;
                var position = path.positionAt(time);
                // Velocity is a central difference over ±0.05 s, clamped to the path's time range.
                // For example, with start 0 and span 1 at fraction 0.25, it is position(0.30)
                // minus position(0.20).
                var beyond = path.positionAt(Math.min(path.end().seconds(), time + 0.05));
                var backward = path.positionAt(Math.max(start, time - 0.05));
                var velocity = beyond.method_1020(backward);
                // renderProjectile may emit nothing, so only ghosts that raised projectileCount
                // count toward the cap.
                int before = PredictionSilhouettes.projectileCount();
                PredictionSilhouettes.renderProjectile(path.motion(), position, velocity, eye,
                        poses, fraction == 0.25 ? 0.36F : 0.24F);
                if (PredictionSilhouettes.projectileCount() > before) motionGhosts++;
            }
        }

        for (PredictionClient.DisplayPath display : paths) {
            PredictionEngine.Path path = display.path();
            if (!path.motion().living()) continue;
            // Skips living paths that end within 0.6 blocks of the current position (0.36 is the
            // squared distance).
            if (path.end().position().method_1025(path.motion().position()) < 0.36) continue;
            if (!(mc.field_1687.method_8469(path.motion().entityId()) instanceof class_1309 living)) continue;
            // Puts the first ghost about 1.5 s ahead, but never past 40% of the path. At an end of
            // 10 s the fraction is 0.15. At 2 s, 0.75 is capped to 0.4. An end under 0.05 s is
            // treated as 0.05, giving 30, which is also capped to 0.4.
            double startFraction = Math.min(0.4,
                    1.5 / Math.max(0.05, path.end().seconds()));
            for (double fraction : new double[] { startFraction, 0.95 }) {
                class_243 position = atFraction(display, fraction, now, partialTick);
                // The facing direction comes from a sample 0.03 further along, clamped at 1.0, so
                // the 0.95 ghost looks toward 0.98.
                class_243 ahead = atFraction(display, Math.min(1.0, fraction + 0.03),
                        now, partialTick);
                PredictionSilhouettes.render(living, position, ahead.method_1020(position),
                        eye, poses, partialTick, fraction == 0.95 ? 0.16F : 0.23F);
            }
        }

        // Silhouettes at teleport destinations.
        for (PredictionTeleports.Preview preview : PredictionClient.teleports()) {
            if (!(mc.field_1687.method_8469(preview.entityId()) instanceof class_1309 living)) continue;
            PredictionSilhouettes.render(living, preview.destination(), living.method_5720(),
                    eye, poses, partialTick, 0.28F);
        }

        int targetGhosts = 0;
        for (PredictionClient.DisplayPath display : paths) {
            // targetGhosts++ runs only after the earlier tests pass, so the cap counts candidates
            // whose entity lookup then fails. At most two paths get past it.
            if (display.path().motion().living()
                    || display.path().hitEntity() < 0
                    || display.path().hitEntity() == mc.field_1724.method_5628()
                    || targetGhosts++ >= 2
                    || !(mc.field_1687.method_8469(display.path().hitEntity()) instanceof class_1309 living)) {
                continue;
            }
            // The target is placed at the time the path ends. A null result draws nothing.
            class_243 target = PredictionClient.targetPosition(living.method_5628(),
                    display.path().end().seconds(), display.aimed());
            if (target != null) {
                PredictionSilhouettes.render(living, target, living.method_5720(), eye,
                        poses, partialTick, 0.35F);
            }
        }

        // At most two ghosts for entities affected by outcome events, each entity once.
        int eventGhosts = 0;
        HashSet<Integer> affectedGhosts = new HashSet<>();
        for (PredictionClient.DisplayOutcome display : outcomes) for (PredictionOutcomes.Affected affected : display.event().affected()) {
            // break leaves only the inner loop. Once two ghosts are drawn, every later inner loop
            // breaks at once.
            if (eventGhosts >= 2) break;
            // add returns false for a repeated id, so each entity is drawn once. The id is marked
            // before the entity lookup, so an id whose lookup fails stays marked.
            if (affected.entityId() == mc.field_1724.method_5628() || !affectedGhosts.add(affected.entityId())
                    || !(mc.field_1687.method_8469(affected.entityId()) instanceof class_1309 living)) continue;
            // For example, a display alpha of 1 and a strength of 0.5 give 0.12 + 0.1 = 0.22.
            PredictionSilhouettes.render(living, affected.position(), living.method_5720(), eye, poses, partialTick,
                    display.alpha() * (0.12F + 0.2F * affected.strength()),
                    display.event().explosion() ? 0xFFAAA3 : display.event().color());
            eventGhosts++;
        }
        // Must follow every silhouette render call above; the edges it produces are read near the
        // end of this method.
        PredictionSilhouettes.flush();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        // Depth is tested but not written, so overlapping translucent ribbons do not hide one
        // another.
        RenderSystem.depthMask(false);
        // Culling is off because each quad's winding depends on the side vector in ribbon, which
        // can face either way.
        RenderSystem.disableCull();
        RenderSystem.setShader(class_757::method_34540);
        // Every ribbon and fill cell adds four vertices, each carrying position and RGBA as
        // vertex() writes them.
        class_287 buffer = class_289.method_1348().method_60827(
                class_293.class_5596.field_27382, class_290.field_1576);
        Matrix4f matrix = poses.method_23760().method_23761();

        for (PredictionClient.DisplayPath display : paths) {
            PredictionEngine.Path path = display.path();
            int color = display.threat() ? 0xFFD9A1 : path.hitEntity() >= 0 ? 0xFFE3A6 : 0xFFFFFF;
            double arc = 0.0;
            for (int i = 1; i < path.points().size(); i++) {
                class_243 a = position(display, i - 1, now, partialTick), b = position(display, i, now, partialTick);
                double length = a.method_1022(b);
                if (length < 1.0E-6) continue;
                // Splits each segment into dashes of about 0.22 blocks, between 1 and 16 per
                // segment. A length of 1.0 gives ceil(4.55) = 5; a length of 10 gives 46, capped
                // to 16.
                int marks = Math.max(1, Math.min(16, (int) Math.ceil(length / 0.22)));
                for (int m = 0; m < marks; m++) {
                    // arc accumulates across segments, so phase is the distance along the whole
                    // path to the dash center and the pattern stays continuous at joints.
                    double phase = arc + length * (m + 0.5) / marks;
                    // Raising the cosine to the 10th power turns it into narrow bright pulses that
                    // slide along the path as now grows. The value stays between 0 and 1.
                    double wave = Math.pow(0.5 + 0.5 * Math.cos(phase * 2.5 - now * 0.006), 10.0);
                    boolean speculative = display.prepared() || path.motion().kind() == PredictionMotion.Kind.UNKNOWN;
                    // On speculative paths, every other quarter block of phase drops to 20%
                    // opacity, which gives a dashed look.
                    float alpha = PredictionClient.opacity() * (speculative && ((int) (phase * 4.0) & 1) != 0 ? 0.20F : 1.0F);
                    class_243 from = a.method_35590(b, (double) m / marks), to = a.method_35590(b, (double) (m + 1) / marks);
                    // A wide, faint glow (alpha 20–40) is drawn under a narrow, bright core (alpha
                    // 110–220). Living paths are drawn wider.
                    ribbon(buffer, matrix, eye, from, to, color, (int) ((20 + wave * 20) * alpha),
                            path.motion().living() ? 4.0 : 3.0);
                    ribbon(buffer, matrix, eye, from, to, color, (int) ((110 + wave * 110) * alpha),
                            path.motion().living() ? 1.5 : 1.1);
                }
                arc += length;
            }

            class_243 endpoint = position(display, path.points().size() - 1, now, partialTick);
            // No impact ring when the endpoint is within about 0.14 blocks of the current
            // position.
            if (endpoint.method_1025(path.motion().position()) < 0.02) continue;
            // Impact ring only for non-living, non-TNT paths that hit something.
            if (!path.impact() || path.motion().living()
                    || path.motion().kind() == PredictionMotion.Kind.TNT) continue;
            class_243 previous = path.points().get(Math.max(0, path.points().size() - 2)).position();
            // If the stored normal is not close to unit length, the reversed final travel
            // direction is used instead.
            class_243 normal = path.normal().method_1027() > 0.5
                    ? path.normal()
                    : path.end().position().method_1020(previous).method_1029().method_22882();
            // If the normal is nearly vertical, its cross product with up vanishes, so the x axis
            // is used as the side.
            class_243 sideAxis = normal.method_1036(new class_243(0, 1, 0));
            if (sideAxis.method_1027() < 0.01) sideAxis = new class_243(1, 0, 0);
            sideAxis = sideAxis.method_1029().method_1021(0.18);
            // Both axes are perpendicular to the normal and scaled to 0.18, the ring radius.
            class_243 upAxis = normal.method_1036(sideAxis).method_1029().method_1021(0.18);
            // The ring is lifted 0.015 along the normal so it does not sit exactly in the hit
            // surface.
            endpoint = endpoint.method_1019(normal.method_1021(0.015));
            // Twenty steps of π/10 close the full circle.
            for (int m = 0; m < 20; m++) {
                double a0 = Math.PI * m / 10.0, a1 = Math.PI * (m + 1) / 10.0;
                ribbon(buffer, matrix, eye,
                        endpoint.method_1019(sideAxis.method_1021(Math.cos(a0))).method_1019(upAxis.method_1021(Math.sin(a0))),
                        endpoint.method_1019(sideAxis.method_1021(Math.cos(a1))).method_1019(upAxis.method_1021(Math.sin(a1))),
                        color, (int) (230 * PredictionClient.opacity()), 1.4);
            }
        }

        for (PredictionClient.DisplayOutcome display : outcomes) {
            PredictionOutcomes.Event event = display.event();
            class_243 center = event.center();
            float alpha = display.alpha();
            // Explosions brighten as their time approaches; the shimmer is purely visual.
            double proximity = event.explosion() ? Math.max(0.0, 1.0 - event.seconds() / 3.0) : 0.30;
            double shimmer = 0.5 + 0.5 * Math.sin(now * 0.008);
            int marker = event.color();
            double radius = event.radius();
            // Each channel is mixed 65% with 255 (89.25 is 0.35·255): 0 becomes 89 and 255 stays
            // 255.
            int lighter = (((int) ((marker >> 16 & 255) * .65 + 89.25) << 16)
                    | ((int) ((marker >> 8 & 255) * .65 + 89.25) << 8)
                    | (int) ((marker & 255) * .65 + 89.25));
            double markerHeight = center.field_1351 + 0.025;
            // Searches from 0.1 above the center to 2 below it. Unless the result is of type
            // field_1333, the ring sits 0.025 above the found y.
            class_3965 blockBelow = PredictionEngine.clip(mc.field_1687, center.method_1031(0, .1, 0),
                    center.method_1031(0, -2.0, 0));
            if (blockBelow.method_17783() != class_239.class_240.field_1333) markerHeight = blockBelow.method_17784().field_1351 + 0.025;
            for (int i = 0; i < 96; i++) {
                // Conditional events get a dashed ring with every fourth segment left out.
                if (event.conditional() && i % 4 == 3) continue;
                double a0 = Math.PI * i / 48.0, a1 = Math.PI * (i + 1) / 48.0;
                class_243 p0 = new class_243(center.field_1352 + Math.cos(a0) * radius, markerHeight,
                        center.field_1350 + Math.sin(a0) * radius);
                class_243 p1 = new class_243(center.field_1352 + Math.cos(a1) * radius, markerHeight,
                        center.field_1350 + Math.sin(a1) * radius);
                ribbon(buffer, matrix, eye, p0, p1, marker, (int) (alpha * 35), 4);
                ribbon(buffer, matrix, eye, p0, p1, lighter,
                        (int) (alpha * (180 + proximity * 45 + shimmer * 25)), 1.7);
                class_243 inner0 = new class_243(center.field_1352 + Math.cos(a0) * radius * .94, markerHeight,
                        center.field_1350 + Math.sin(a0) * radius * .94);
                class_243 inner1 = new class_243(center.field_1352 + Math.cos(a1) * radius * .94, markerHeight,
                        center.field_1350 + Math.sin(a1) * radius * .94);
                // This fills a band between the outer ring and 94% of its radius. Alpha runs from
                // alpha·16 at the rim to 0 inside, which gives a soft edge.
                vertex(buffer, matrix, p0.method_1020(eye), marker, (int) (alpha * 16));
                vertex(buffer, matrix, p1.method_1020(eye), marker, (int) (alpha * 16));
                vertex(buffer, matrix, inner1.method_1020(eye), marker, 0);
                vertex(buffer, matrix, inner0.method_1020(eye), marker, 0);
                // Explosions add two vertical circles, in the x–y and z–y planes, drawn with two
                // of every four segments.
                if (event.explosion()) for (int plane = 0; plane < 2; plane++) {
                    class_243 a = new class_243(plane == 0 ? Math.cos(a0) * radius : 0, Math.sin(a0) * radius,
                            plane == 1 ? Math.cos(a0) * radius : 0);
                    class_243 b = new class_243(plane == 0 ? Math.cos(a1) * radius : 0, Math.sin(a1) * radius,
                            plane == 1 ? Math.cos(a1) * radius : 0);
                    if (i % 4 < 2) ribbon(buffer, matrix, eye, center.method_1019(a), center.method_1019(b), marker, (int) (alpha * 45), .8);
                }
            }

            // Pulsing inner ring.
            double pulseRadius = radius * (0.83 + 0.03 * shimmer);
            for (int i = 0; i < 48; i++) {
                double a0 = Math.PI * i / 24.0, a1 = Math.PI * (i + 1) / 24.0;
                ribbon(buffer, matrix, eye,
                        new class_243(center.field_1352 + Math.cos(a0) * pulseRadius, markerHeight,
                        center.field_1350 + Math.sin(a0) * pulseRadius),
                        new class_243(center.field_1352 + Math.cos(a1) * pulseRadius, markerHeight,
                        center.field_1350 + Math.sin(a1) * pulseRadius), marker, (int) (alpha * 35), 1.0);
            }
        }

        // Dashed line from teleport origin to destination, with a pulsing ring at the destination.
        for (PredictionTeleports.Preview preview : PredictionClient.teleports()) {
            class_243 start = preview.origin().method_1031(0, .08, 0), end = preview.destination().method_1031(0, .08, 0);
            // Even steps 0 to 22 draw twelve dashes, each 1/24 of the distance, with equal gaps.
            for (int i = 0; i < 24; i += 2) ribbon(buffer, matrix, eye, start.method_35590(end, i / 24.0),
                    start.method_35590(end, (i + 1) / 24.0), 0xDCCAFF, 170, 1.6);
            // The destination ring radius oscillates between 0.50 and 0.60.
            double portalRadius = .55 + .05 * Math.sin(now * .009);
            for (int i = 0; i < 32; i++) {
                double a0 = Math.PI * i / 16.0, a1 = Math.PI * (i + 1) / 16.0;
                ribbon(buffer, matrix, eye, end.method_1031(Math.cos(a0) * portalRadius, 0, Math.sin(a0) * portalRadius),
                        end.method_1031(Math.cos(a1) * portalRadius, 0, Math.sin(a1) * portalRadius), 0xDCCAFF, 245, 2);
            }
        }

        // Silhouette edges are drawn with an identity matrix relative to the origin.
        Matrix4f world = new Matrix4f();
        for (PredictionSilhouettes.Edge edge : PredictionSilhouettes.edges()) {
            // With a zero eye, the near-sphere cut and the fade in ribbon measure distance from
            // the origin, so edge coordinates must already be relative to the camera.
            ribbon(buffer, world, class_243.field_1353, edge.from(), edge.to(), edge.color(), edge.alpha(), 0.65);
        }

        class_9801 mesh = buffer.method_60794();
        // The mesh is drawn only when the buffer returned one.
        if (mesh != null) class_286.method_43433(mesh);
        // This undoes the cull, depth-write and blend changes made before the buffer; the shader
        // is left as set.
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
    }

    private static class_243 position(PredictionClient.DisplayPath display, int index, long now, float partialTick) {
        class_243 position = display.path().points().get(index).position();
        // Living paths are lifted 0.06 so their ribbon is not drawn at ground height.
        return display.path().motion().living() ? position.method_1031(0, .06, 0) : position;
    }

    private static class_243 atFraction(PredictionClient.DisplayPath display, double fraction, long now, float partialTick) {
        // fraction scales the end time itself, not the span from the first point.
        return display.path().positionAt(fraction * display.path().end().seconds());
    }

    /**
     * Emits one quad that faces the camera. pixels scales a width that grows with distance, so
     * lines keep a similar on-screen thickness.
     */
    private static void ribbon(class_287 buffer, Matrix4f matrix, class_243 eye,
                               class_243 start, class_243 end, int color, int alpha, double pixels) {
        double nearRadius = .30;
        // A segment that enters the sphere is cut from its other end (quads are drawn unculled).
        if (end.method_1025(eye) < nearRadius * nearRadius && start.method_1025(eye) >= nearRadius * nearRadius) {
            class_243 swap = start;
            start = end;
            end = swap;
        }
        if (start.method_1025(eye) < nearRadius * nearRadius) {
            if (end.method_1025(eye) < nearRadius * nearRadius) return;
            // Move the start to where the segment leaves the sphere around the eye.
            class_243 direction = end.method_1020(start);
            class_243 origin = start.method_1020(eye);
            double a = direction.method_1027();
            double b = 2.0 * origin.method_1026(direction);
            double c = origin.method_1027() - nearRadius * nearRadius;
            // A zero-length segment would divide by zero in the root.
            if (a < 1.0E-12) return;
            // The larger root of |origin + t·direction|² = r² is where the segment leaves the
            // sphere. For example, starting at the eye and moving 1 block along x gives a=1, b=0,
            // c=−0.09, so root = 0.3.
            double root = (-b + Math.sqrt(Math.max(0.0, b * b - 4.0 * a * c))) / (2.0 * a);
            start = start.method_35590(end, Math.max(0.0, Math.min(1.0, root)));
        }
        class_243 along = end.method_1020(start);
        class_243 middle = start.method_35590(end, 0.5);
        // Fade segments close to the camera.
        alpha = (int)(alpha * Math.max(0.0, Math.min(1.0,
                (middle.method_1022(eye) - nearRadius) / (2.0 - nearRadius))));
        if (alpha <= 0) return;
        // The side vector is perpendicular to both the segment and the line of sight, so the quad
        // faces the viewer. It vanishes when looking straight along the segment.
        class_243 side = along.method_1036(eye.method_1020(middle));
        if (side.method_1027() < 1.0E-10) return;
        // Width grows with distance, clamped.
        double width = Math.max(.0003, Math.min(.3, middle.method_1022(eye) * .0009)) * pixels;
        side = side.method_1029().method_1021(width);
        // The four corners go around the quad in order: start+side, start−side, end−side,
        // end+side.
        vertex(buffer, matrix, start.method_1019(side).method_1020(eye), color, alpha);
        vertex(buffer, matrix, start.method_1020(side).method_1020(eye), color, alpha);
        vertex(buffer, matrix, end.method_1020(side).method_1020(eye), color, alpha);
        vertex(buffer, matrix, end.method_1019(side).method_1020(eye), color, alpha);
    }

    /**
     * color is unpacked as 0xRRGGBB, and the separate alpha a completes RGBA.
     */
    private static void vertex(class_287 b, Matrix4f m, class_243 p, int color, int a) {
        b.method_22918(m, (float) p.field_1352, (float) p.field_1351, (float) p.field_1350)
                .method_1336(color >> 16 & 255, color >> 8 & 255, color & 255, a);
    }
}
