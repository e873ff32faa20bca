// Stand-in for Minecraft 1.21.1's EntityRenderDispatcher (class_898): a living-entity renderer for
// living entities, a plain one for the rest, and the camera rotation.
package net.minecraft;

import org.joml.Quaternionf;

public class class_898 {
    private static final class_922<class_1309> LIVING = new class_922<>();
    private static final class_897<class_1297> OTHER = new class_897<>() {};
    private final Quaternionf field_21794 = new Quaternionf();

    @SuppressWarnings("unchecked")
    public <T extends class_1297> class_897<? super T> method_3953(T entity) {
        return entity instanceof class_1309 ? (class_897<? super T>) (class_897<?>) LIVING : OTHER;
    }

    public Quaternionf method_24197() {
        return field_21794;
    }
}
