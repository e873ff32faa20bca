// Stand-in for Minecraft 1.21.1's ProjectileUtil (class_1675): the block-then-entity hit search along
// a projectile's path for this tick.
package net.minecraft;

import java.util.Optional;
import java.util.function.Predicate;

public final class class_1675 {
    private class_1675() {
    }

    public static class_239 method_49997(class_1297 entity, Predicate<class_1297> predicate) {
        class_243 velocity = entity.method_18798();
        class_1937 world = entity.method_37908();
        class_243 start = entity.method_19538();
        class_243 end = start.method_1019(velocity);
        // The game raycasts with the projectile's own shape context; this stub passes the absent
        // context, so block shapes that depend on the entity are not taken into account.
        class_239 hit = world.method_17742(new class_3959(start, end, class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348, class_3726.method_16194()));
        if (hit.method_17783() != class_239.class_240.field_1333) end = hit.method_17784();
        class_239 entityHit = method_18077(world, entity, start, end,
                entity.method_5829().method_18804(velocity).method_1014(1.0), predicate);
        return entityHit != null ? entityHit : hit;
    }

    /** The nearest entity whose box, grown by 0.3, the segment from start to end passes through. */
    public static class_3966 method_18077(class_1937 world, class_1297 entity, class_243 start, class_243 end,
                                          class_238 box, Predicate<class_1297> predicate) {
        double nearest = Double.MAX_VALUE;
        class_1297 found = null;
        class_243 foundAt = null;
        for (class_1297 other : world.method_8333(entity, box, predicate)) {
            Optional<class_243> at = other.method_5829().method_1014(0.3).method_992(start, end);
            if (at.isPresent()) {
                double distance = start.method_1025(at.get());
                if (distance < nearest) {
                    nearest = distance;
                    found = other;
                    foundAt = at.get();
                }
            }
        }
        return found == null ? null : new class_3966(found, foundAt);
    }
}
